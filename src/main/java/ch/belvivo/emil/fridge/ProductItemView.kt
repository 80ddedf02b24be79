/*
 * Shows one fridge product as a list row. init inflates the layout and caches its child views, and
 * setData fills them from a ProductItem: image, name, price, click handler and discount labels,
 * then dietary icons through setProductAttributes and stock labels through setStockText. setData
 * must run after construction, and it can run again to rebind the view, though the stock views
 * only change when the item has a stock value.
 */
package ch.belvivo.emil.fridge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ClickHandler
import image.RoundedTransformation
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.fridge.ProductMasterData
import ch.belvivo.emil.model.fridge.ProductMasterDataAttribute
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso

class ProductItemView(context: Context?) : LinearLayout(context)
{
    lateinit var productImage : SquareImageView
    lateinit var soldOutImage: ShapeableImageView
    lateinit var soldOutBadge: ImageView
    lateinit var productNameText : TextView
    lateinit var priceText : TextView
    lateinit var discountedPriceText : TextView
    lateinit var amountText : TextView
    lateinit var itemContainer : LinearLayout
    lateinit var discountContainer : FrameLayout
    lateinit var discountPercentText : TextView
    lateinit var attribute1Image : ImageView
    lateinit var attribute2Image : ImageView
    lateinit var attribute3Image : ImageView

    init
    {
        // Passing this as root attaches the layout's children to this view, so the findViewById
        // lookups below can find them.
        val view = inflate(context, R.layout.product_item_view, this)

        productImage = view.findViewById(R.id.ivProduct)
        soldOutImage = view.findViewById(R.id.ivProductSoldOut)
        soldOutBadge = view.findViewById(R.id.ivSoldOutBadge)
        productNameText = view.findViewById(R.id.tvProductName)
        priceText = view.findViewById(R.id.tvProductPrice)
        discountedPriceText = view.findViewById(R.id.tvProductPriceDiscounted)
        amountText = view.findViewById(R.id.tvAmount)
        itemContainer = view.findViewById(R.id.llProductItemContainer)
        discountContainer = view.findViewById(R.id.flDiscount)
        discountPercentText = view.findViewById(R.id.discountPercentProductTextView)
        attribute1Image = view.findViewById(R.id.attribute1)
        attribute2Image = view.findViewById(R.id.attribute2)
        attribute3Image = view.findViewById(R.id.attribute3)
    }

    private fun setProductAttributes(masterData: ProductMasterData?)
    {
        // The icons are hidden first so that rebinding to an item with fewer attributes leaves no
        // stale icons.
        attribute1Image.visibility = GONE
        attribute2Image.visibility = GONE
        attribute3Image.visibility = GONE

        if (masterData == null || masterData.attributes.isEmpty()) return

        // Attributes are grouped by whether they are vegan or vegetarian, and mutableMapOf keeps
        // insertion order, so the group seen first is listed first.
        val attributeMap = mutableMapOf<Boolean, MutableList<ProductMasterDataAttribute>>()

        masterData.attributes.asSequence().forEach { attribute ->
            val isVeg = attribute.isVegan || attribute.isVegetarian
            attributeMap.getOrPut(isVeg) { mutableListOf() }.add(attribute)
        }

        val attributes = mutableListOf<ProductMasterDataAttribute>()

        // When both a vegan and a vegetarian attribute are present, only the vegan one is shown
        attributeMap.forEach {
            // Example: vegan, vegetarian and organic give true to [vegan, vegetarian], which is
            // cut to [vegan], and false to [organic]. The cut applies only when the group has
            // exactly two entries.
            attributes.addAll(if (it.key && it.value.size == 2) {
                it.value.filter {item -> item.isVegan}
            } else it.value)
        }

        // Indexes above 2 also map to attribute3Image, so the third slot ends up showing the last
        // attribute, because Picasso cancels the earlier request for the same target.
        attributes.forEachIndexed { i, va ->
            val imageView = when (i) {
                0 -> attribute1Image
                1 -> attribute2Image
                else -> attribute3Image
            }

            imageView.visibility = VISIBLE

            Picasso.get()
                .load(va.image).apply {
                    placeholder(R.drawable.rounded_shape_gray)
                    error(R.drawable.rounded_shape_gray)
                    transform(RoundedTransformation())
                }.into(imageView)
        }
    }

    /**
     * "%.2f" uses the default locale, so the decimal separator follows the device settings.
     */
    @SuppressLint("DefaultLocale")
    fun setData(productItem: ProductItem)
    {
        Picasso.get()
            .load(productItem.image).apply {
                placeholder(R.drawable.placesvg)
                noFade()
                error(R.drawable.placesvg)
            }.into(productImage)

        productNameText.text = productItem.name
        // The name stays invisible until the runnable posted on the main looper shows it 100 ms
        // later. Each call posts its own runnable.
        productNameText.visibility = INVISIBLE

        Handler(Looper.getMainLooper()).postDelayed({
            productNameText.visibility = VISIBLE
        }, 100)

        // Example: currency "CHF" and price 3.5 give "CHF 3.50".
        val price = "${productItem.currency} ${"%.2f".format(productItem.price)}"
        priceText.text = price

        itemContainer.setOnClickListener(
            ClickHandler(
                2,
                productItem
            )
        )

        if (productItem.discountPercent != null)
        {
            // Example: a discountPercent of 15 shows "15%" and strikes through listPrice 4.0 as
            // "4.00", next to the current price in priceText. Zero or null hides both views.
            if (productItem.discountPercent!! > ZERO)
            {
                discountContainer.visibility = VISIBLE
                discountPercentText.text = "${productItem.discountPercent}%"

                val listPrice = "%.2f".format(productItem.listPrice)
                discountedPriceText.text = listPrice
                // This assignment replaces all of the TextView's paint flags rather than adding
                // one.
                discountedPriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                discountedPriceText.visibility = VISIBLE
            }
            else
            {
                discountContainer.visibility = GONE
                discountedPriceText.visibility = GONE
            }
        }
        else
        {
            discountContainer.visibility = GONE
            discountedPriceText.visibility = GONE
        }

        setProductAttributes(productItem.dietaryProductMasterData)

        // When stock is null, the amount and sold-out views keep whatever state they had before.
        productItem.stock?.let { setStockText(it.toInt()) }
    }

    private fun setStockText(stockAmount: Int)
    {
        // Example: 0 gives the not-in-stock string, 2 gives the running-out string formatted with
        // 2, and 7 gives "7".
        val stockText = when (stockAmount)
        {
            0 -> amountText.context.getString(R.string.Inventory_NotInStock_Title)
            1, 2 -> amountText.context.getString(R.string.Inventory_StockRunningOut_Title, stockAmount)
            else -> stockAmount.toString()
        }

        amountText.text = stockText

        // The text is set in every case, but the label is shown only for 1 or 2.
        amountText.visibility = if (stockAmount == 1 || stockAmount == 2) VISIBLE else GONE

        // The sold-out image and badge appear only at exactly zero stock.
        if (stockAmount == 0)
        {
            soldOutImage.visibility = VISIBLE
            soldOutBadge.visibility = VISIBLE
        }
        else
        {
            soldOutImage.visibility = GONE
            soldOutBadge.visibility = GONE
        }
    }

    companion object
    {
        // The threshold a discountPercent must exceed before the discount views are shown.
        const val ZERO = 0
    }
}
