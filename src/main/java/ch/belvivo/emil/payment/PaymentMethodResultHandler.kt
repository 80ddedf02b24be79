/*
 * Shows the first stored payment method of a loaded Resource on the payment method screen and
 * wires up its clicks. PaymentMethodResultHandler is the lifecycle Observer that casts each update
 * and calls onPaymentMethodsLoaded. On success, the card text, expiry and brand image are set. The
 * change button opens the chooser, and the row opens the detail screen with the CreditCardInfo in
 * its bundle. A failure with the message "no_internet_connection" shows the retry state; any other
 * failure goes to the general error handler.
 */
package ch.belvivo.emil.payment

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.Navigation
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.CreditCardInfo
import ch.belvivo.emil.model.user.PaymentMethodType
import resource.Resource
import logging.Logger2.logWarning
import app.ui.util.notifyWith

fun PaymentMethodFragment.onPaymentMethodsLoaded(paymentMethodState: Resource<List<CreditCardInfo>>) {
    // The state layout is hidden first and is shown again only in the offline case.
    binding.stateLayout.isVisible = false

    if (paymentMethodState.status.isSuccess()) {

        // A null or empty list returns here, leaving the earlier texts, images and listeners as
        // they were.
        val paymentMethodWithBrand = paymentMethodState.data?.firstOrNull() ?: return

        val paymentMethodType = paymentMethodWithBrand.brandPaymentMethod
        // MELRIVEL shows its type name in place of a card number and never shows an expiry date.
        if(paymentMethodType == PaymentMethodType.MELRIVEL){
            binding.creditCardNumber.text = paymentMethodType.name
            binding.expirationDate.isVisible = false
            binding.melrivelImage.isVisible = false
        }else{
            binding.melrivelImage.isVisible = false
            binding.creditCardNumber.text = paymentMethodWithBrand.displayText
            // An expiry of "0/0" counts as absent and hides the date field; any other text is
            // shown unchanged.
            if (paymentMethodWithBrand.expiryDate != "0/0") {
                binding.expirationDate.isVisible = true
                binding.expirationDate.text = paymentMethodWithBrand.expiryDate
            }
            else
                binding.expirationDate.isVisible = false
        }
        // A brand without a mapped image keeps whatever image the view already had and only logs a
        // warning.
        when(paymentMethodType){
            PaymentMethodType.VISA -> binding.cardImage.setImageResource(R.drawable.visa)
            PaymentMethodType.MASTERCARD -> binding.cardImage.setImageResource(R.drawable.mastercard)
            PaymentMethodType.AMEX -> binding.cardImage.setImageResource(R.drawable.amex)
            PaymentMethodType.JCB -> binding.cardImage.setImageResource(R.drawable.ic_icon_jcb)
            PaymentMethodType.POSTCARD -> binding.cardImage.setImageResource(R.drawable.postfinancecard)
            PaymentMethodType.POSTFINANCE -> binding.cardImage.setImageResource(R.drawable.postfinancecard)
            PaymentMethodType.MELRIVEL -> binding.cardImage.setImageResource(R.drawable.melrivel)
            PaymentMethodType.BONCARD -> binding.cardImage.setImageResource(R.drawable.ic_lunchcheck)
            PaymentMethodType.REKA -> binding.cardImage.setImageResource(R.drawable.reka)
            else -> logWarning("Unsupported payment method $paymentMethodType")
        }

        binding.changePayment.setOnClickListener(PaymentMethodClickListener(this))
        // the shown method's row opens its detail
        for (row in listOf(binding.cardImage, binding.creditCardNumber, binding.expirationDate, binding.disclosureImage)) row.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.paymentMethodDetailFragment, bundleOf("creditCardInfo" to paymentMethodWithBrand))
        }

    }else if (paymentMethodState.message == "no_internet_connection") {
        binding.stateLayout.isVisible = true
        binding.stateLayout.setErrorState(retryConnectionWork)
    }
    else {
        paymentMethodState.notifyWith(generalErrorHandler)
    }
}

/** Observes the stored payment methods for [fragment]. */
@Suppress("UNCHECKED_CAST")
class PaymentMethodResultHandler(private val fragment: PaymentMethodFragment) : androidx.lifecycle.Observer<Any?> {
    /**
     * Only the Resource type is checked at runtime because the list element types are erased; a
     * null value makes the cast throw.
     */
    override fun onChanged(value: Any?) = fragment.onPaymentMethodsLoaded(value as Resource<List<CreditCardInfo>>)
}
