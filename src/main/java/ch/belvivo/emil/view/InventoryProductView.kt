/*
 * Renders one product tile in a fridge category. The constructor inflates the item layout into
 * this ConstraintLayout, checks that every expected child exists and keeps the discount and
 * old-price views in binding; the other children are looked up lazily on first use. setData is the
 * single entry point: it fills title, prices, currency and image, then hands off to private
 * helpers for the dietary attribute icons, the stock badge and the discount label. Each helper
 * sets visibility in every case, so a later setData call for another product leaves no visibility
 * from the previous one.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.databinding.TextViewTriple
import image.RoundedTransformation as RoundedCornersTransformation
import app.ui.util.formatPrice
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.fridge.ProductMasterData
import ch.belvivo.emil.model.fridge.ProductMasterDataAttribute
import com.squareup.picasso.Picasso

class InventoryProductView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

	/**
	 * These lazy lookups run only after init has inflated the layout, and init has already
	 * verified that each of these IDs exists.
	 */
	private val stockEmptyTextView by lazy {
		findViewById<TextView>(R.id.stockEmptyTextView)
	}

	private val stockFullTextView by lazy {
		findViewById<TextView>(R.id.stockFullTextView)
	}

	private val productImageView by lazy {
		findViewById<ImageView>(R.id.productImageView)
	}

	private val attribute1 by lazy {
		findViewById<ImageView>(R.id.attribute1)
	}

	private val attribute2 by lazy {
		findViewById<ImageView>(R.id.attribute2)
	}

	private val attribute3 by lazy {
		findViewById<ImageView>(R.id.attribute3)
	}

	private val priceTextView by lazy {
		findViewById<TextView>(R.id.priceTextView)
	}

	private val currencyTextView by lazy {
		findViewById<TextView>(R.id.creditCurrencyTextView)
	}

	private val titleTextView by lazy {
		findViewById<TextView>(R.id.titleTextView)
	}

	/**
	 * Set once in init from the three views passed in; third is used as the struck-through list
	 * price, first and second as the discount label.
	 */
	lateinit var binding: TextViewTriple

	init {
		// Attaches the inflated children directly to this view, so findViewById on this finds
		// them.
		LayoutInflater.from(context).inflate(R.layout.item_fridge_category_product, this)

		// Every view of the layout is required, the first missing one is reported
		fun <T : View> requireView(id: Int): T =
			ViewBindings.findChildViewById<T>(this, id)
				?: throw NullPointerException(
					"Missing required view with ID: " + resources.getResourceName(id)
				)

		// Fails at construction with an NPE naming the first missing ID instead of a null at first
		// use; only the three discount views keep their result.
		requireView<ImageView>(R.id.attribute1)
		requireView<ImageView>(R.id.attribute2)
		requireView<ImageView>(R.id.attribute3)
		requireView<TextView>(R.id.creditCurrencyTextView)
		val discountPercentSignTextView = requireView<TextView>(R.id.discountPercentSignTextView)
		val discountTextView = requireView<TextView>(R.id.discountTextView)
		requireView<ConstraintLayout>(R.id.linearLayout2)
		val priceOldTextView = requireView<TextView>(R.id.priceOldTextView)
		requireView<TextView>(R.id.priceTextView)
		requireView<ImageView>(R.id.productImageView)
		requireView<TextView>(R.id.stockEmptyTextView)
		requireView<TextView>(R.id.stockFullTextView)
		requireView<Guideline>(R.id.stockGuidelineHorizontal)
		requireView<Guideline>(R.id.stockGuidelineVertical)
		requireView<TextView>(R.id.titleTextView)

		this.binding = TextViewTriple(
			discountPercentSignTextView,
			discountTextView,
			priceOldTextView
		)
	}

	private fun setProductAttributes(data: ProductMasterData?) {
		// All three icons start INVISIBLE, so slots this product does not use stay hidden but keep
		// their layout space.
		attribute1.visibility = View.INVISIBLE
		attribute2.visibility = View.INVISIBLE
		attribute3.visibility = View.INVISIBLE
		if ((data?.attributes ?: listOf()).isNotEmpty()) {
			val attributes = data!!.attributes

			// groupBy keeps keys in first-occurrence order, e.g. [vegan, vegetarian, organic]
			// groups into veggie [vegan, vegetarian], reduced to [vegan], then [organic], so the
			// icons show vegan then organic; the reduction applies only when exactly two veggie
			// attributes are present.
			attributes.groupBy { it.isVegan || it.isVegetarian }
				.flatMap { (isVeggie, items) ->
					//We filter only for Type of Vegan if both vegan and vegetarian are present
					if (isVeggie && items.size == 2) {
						items.filter { it.isVegan }
					} else {
						items
					}
				}.forEachIndexed { index, productMasterDataAttribute ->
					//We can only display 3 icons
					val view = when (index) {
						0 -> attribute1
						1 -> attribute2
						2 -> attribute3
						else -> attribute3
					}
					view?.visibility = View.VISIBLE
					// Placeholder and error both use the gray rounded shape, so a missing or
					// failed image still shows a slot.
					Picasso.get()
						.load(productMasterDataAttribute.image)
						.placeholder(R.drawable.rounded_shape_gray)
						.error(R.drawable.rounded_shape_gray)
						.transform(RoundedCornersTransformation())
						.into(view)
				}
		}
	}

	private fun setStockText(stockAmount: Int) {
		val stockAmountMessage = when (stockAmount) {
			0 -> resources.getString(R.string.Inventory_NotInStock_Title)
			1, 2 -> resources.getString(R.string.Inventory_StockRunningOut_Title, stockAmount)
			else -> stockAmount.toString()
		}

		stockFullTextView.visibility = GONE
		stockEmptyTextView.visibility = GONE
		// Counts above 2 use the full badge; 0, 1 and 2 use the empty badge, red only for 0, e.g.
		// 2 shows the running-out text with 2 on black, 5 shows "5".
		val stockTextView = if (stockAmount > 2) stockFullTextView else stockEmptyTextView
		stockTextView.visibility = View.VISIBLE
		val shapeColor =
			if (stockAmount == 0) R.drawable.rounded_shape_red else R.drawable.rounded_shape_black

		stockTextView.background = ContextCompat.getDrawable(context, shapeColor)
		stockTextView.text = stockAmountMessage
	}

	fun setData(productItem: ProductItem) {
		titleTextView.text = productItem.name
		// A null list price counts as 0, so the old price shows only when it is positive; OR-ing
		// the flag keeps the existing paint flags.
		if ((productItem.listPrice ?: 0.0) > 0.0) {
			this.binding.third.visibility = View.VISIBLE
			this.binding.third.paintFlags =
				this.binding.third.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
			this.binding.third.text = formatPrice(productItem.listPrice!!)
		} else {
			this.binding.third.visibility = View.GONE
		}
		// A null price or currency clears the text rather than keeping the previous product's
		// value.
		priceTextView.text = productItem.price?.run {
			formatPrice(this)
		} ?: ""
		currencyTextView.text = productItem.currency ?: ""
		Picasso.get()
			.load(productItem.image)
			.placeholder(R.drawable.rounded_shape_gray)
			.error(R.drawable.rounded_shape_gray)
			.transform(RoundedCornersTransformation())
			.into(productImageView)
		setProductAttributes(productItem.dietaryProductMasterData)
		setStockText(productItem.stockAmount)
		setProductPromotions(productItem.discountPercent)
	}

	private fun setProductPromotions(discountPercent: Int?) {

		// Null, zero or negative discounts hide both views; e.g. 15 shows "15" in second.
		if (discountPercent != null && discountPercent > 0) {
			this.binding.second.visibility = View.VISIBLE
			this.binding.first.visibility = View.VISIBLE
			this.binding.second.text = discountPercent.toString()
		} else {
			this.binding.second.visibility = View.GONE
			this.binding.first.visibility = View.GONE
		}
	}
}
