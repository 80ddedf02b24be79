/*
 * Shows one purchased item as a row with category, name, price and a link to rate the product. The
 * constructor inflates purchase_detail_layout, checks that its four text views exist and holds
 * them in a MonitorRegistrationXml; setData then fills them from a PurchaseItem. A storno item
 * gets its name and price struck through and the rate link hidden, any other item gets the strike
 * cleared and the link shown, so a reused view ends in the state of the last item set.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.PurchaseItem
import databinding.MonitorRegistrationXml
import app.ui.util.formatPrice
import app.payment5.ClickListener

class PurchaseDetailView(context: Context) : ConstraintLayout(context, null, 0) {
    companion object {
        const val INITIAL_VALUE = 0
    }

    val binding: MonitorRegistrationXml

    init {
        // Inflated with this as parent but not attached, then added as the only child.
        var view = LayoutInflater.from(context)
                .inflate(R.layout.purchase_detail_layout, this, false)
        addView(view)

        val purchasecategorytextview =
                ViewBindings.findChildViewById<TextView>(view, R.id.purchaseCategoryTextView)
        // A missing child fails construction at once and names the missing ID in the message.
        if (purchasecategorytextview == null) {
            val missingId = view.resources.getResourceName(R.id.purchaseCategoryTextView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val purchasenametextview =
                ViewBindings.findChildViewById<TextView>(view, R.id.purchaseNameTextView)
        if (purchasenametextview == null) {
            val missingId = view.resources.getResourceName(R.id.purchaseNameTextView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val purchasepricetextview =
                ViewBindings.findChildViewById<TextView>(view, R.id.purchasePriceTextView)
        if (purchasepricetextview == null) {
            val missingId = view.resources.getResourceName(R.id.purchasePriceTextView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val rateproducttextview =
                ViewBindings.findChildViewById<TextView>(view, R.id.rateProductTextView)
        if (rateproducttextview == null) {
            val missingId = view.resources.getResourceName(R.id.rateProductTextView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        binding = MonitorRegistrationXml(
                view as ConstraintLayout, purchasecategorytextview, purchasenametextview,
                purchasepricetextview, rateproducttextview
        )
    }

    fun setData(item: PurchaseItem) {
        binding.categoryTextView.text = item.category
        binding.nameTextView.text = item.name
        // Currency and price are joined with one space; the number format comes from formatPrice.
        binding.priceTextView.text = "${item.currency} ${formatPrice(item.price)}"

        if (item.storno) {
            // Only the strike-through bit is OR-ed in, so other paint flags already on the text
            // view keep their values.
            var stornoFlag = binding.priceTextView.getPaintFlags()
            stornoFlag = stornoFlag or Paint.STRIKE_THRU_TEXT_FLAG
            binding.priceTextView.setPaintFlags(stornoFlag)

            var stornoFlagName = binding.nameTextView.getPaintFlags()
            stornoFlagName = stornoFlagName or Paint.STRIKE_THRU_TEXT_FLAG
            binding.nameTextView.setPaintFlags(stornoFlagName)

            binding.rateProductTextView.visibility = View.GONE
        } else {
            var nonStornoFlag = binding.priceTextView.getPaintFlags()
            // ANDing with the inverted bit clears only strike-through, undoing a storno left by an
            // earlier setData on the same view.
            nonStornoFlag = nonStornoFlag and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.priceTextView.setPaintFlags(nonStornoFlag)
            var nonStornoFlagName = binding.nameTextView.getPaintFlags()
            nonStornoFlagName = nonStornoFlagName and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.nameTextView.setPaintFlags(nonStornoFlagName)
            binding.rateProductTextView.visibility = View.VISIBLE

            val content = context.resources.getString(R.string.Rate_Product_Title)
            val spanString = SpannableString(content)
            // The underline spans the whole title, from index 0 to its length.
            spanString.setSpan(UnderlineSpan(), 0, content.length, 0)
            binding.rateProductTextView.text = spanString

            // A new listener is attached on every non-storno call and replaces the previous one,
            // so a reused row acts on the current item.
            binding.rateProductTextView.setOnClickListener(
                    ClickListener(
                            9,
                            item
                    )
            )
        }
    }
}
