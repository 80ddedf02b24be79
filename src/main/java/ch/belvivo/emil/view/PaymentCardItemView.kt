/*
 * Shows one payment method as a clickable row with a brand image and a name, and reports taps to a
 * registered callback. The constructor inflates card_item_view, checks that each required child
 * exists and wraps them in a ScreenLayoutHolder. setCardData picks the image and label for a
 * PaymentMethodType and stores that type in the root view's tag. onClick reads the tag back and
 * passes it to the callback from setCardSelectedCallback, so setCardData has to run before the row
 * is tapped.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.PaymentMethodType
import app.databinding.ScreenLayoutHolder
import logging.Logger2 as Logger

class PaymentCardItemView(context: Context) : ConstraintLayout(context, null, 0), View.OnClickListener {

    val binding: ScreenLayoutHolder
    /**
     * Null until setCardSelectedCallback runs; taps before that are dropped by the ?. call in
     * onClick.
     */
    private var cardSelectedCallback: PaymentMethodCallback? = null

    init {
        // Passing this as parent but false for attachToRoot gives the inflated root layout params
        // from this view while returning it unattached, so addView can add it as the child.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.card_item_view, this, false)
        addView(view)
        // Each required child is looked up by ID; a missing one fails construction at once with
        // its resource name in the message, instead of failing later on first use.
        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.cardImageView)
        if (imageView == null) {
            val missingId = view.resources.getResourceName(R.id.cardImageView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val guideline = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline3)
        if (guideline == null) {
            val missingId = view.resources.getResourceName(R.id.guideline3)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val paymentcardnametextview =
                ViewBindings.findChildViewById<TextView>(view, R.id.paymentCardNameTextView)
        if (paymentcardnametextview == null) {
            val missingId = view.resources.getResourceName(R.id.paymentCardNameTextView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val paymentdividerview = ViewBindings.findChildViewById<View>(view, R.id.paymentDividerView)
        if (paymentdividerview == null) {
            val missingId = view.resources.getResourceName(R.id.paymentDividerView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val paymentIconImageView =
                ViewBindings.findChildViewById<ImageView>(view, R.id.paymentIconImageView)
        if (paymentIconImageView == null) {
            val missingId = view.resources.getResourceName(R.id.paymentIconImageView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        binding = ScreenLayoutHolder(
                view as ConstraintLayout, imageView, guideline, paymentcardnametextview,
                paymentdividerview, paymentIconImageView
        )
        (binding.rootLayout as View).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        // Requires the tag written by setCardData; v is the root view, the only view given this
        // listener.
        val method = v.tag as PaymentMethodType
        cardSelectedCallback?.onPaymentMethodSelected(method)
    }

    fun setCardData(brandPaymentMethod: PaymentMethodType) {
        // Each supported type maps to a drawable and a fixed display name; POSTCARD and
        // POSTFINANCE share one entry.
        val (imageResource, nameResource) = when (brandPaymentMethod) {
            PaymentMethodType.VISA -> {
                R.drawable.visa to "Visa"
            }

            PaymentMethodType.MASTERCARD -> {
                R.drawable.mastercard to "MasterCard"
            }

            PaymentMethodType.AMEX -> {
                R.drawable.amex to "American Express"
            }

            PaymentMethodType.POSTCARD,
            PaymentMethodType.POSTFINANCE,
                -> {
                R.drawable.postfinancecard to "PostFinance Card"
            }

            PaymentMethodType.BONCARD -> {
                R.drawable.ic_lunchcheck to "Lunch-Check"
            }

            PaymentMethodType.REKA -> {
                R.drawable.reka to "Reka"
            }

            PaymentMethodType.MELRIVEL -> {
                R.drawable.melrivel to "MELRIVEL"
            }

            else -> {
                // Other types are logged and the method returns before touching the views, so the
                // row keeps its previous image, name and tag.
                Logger.e("Unsupported payment method $brandPaymentMethod")
                return
            }
        }
        (binding.imageView as ImageView).setImageResource(imageResource)
        (binding.titleView as TextView).text = nameResource
        (binding.rootLayout as View).tag = brandPaymentMethod
    }

    fun setCardSelectedCallback(callback: PaymentMethodCallback?) {
        cardSelectedCallback = callback
    }

    interface PaymentMethodCallback {
        fun onPaymentMethodSelected(paymentMethodType: PaymentMethodType)
    }
}
