package app.payment2

import androidx.lifecycle.Observer
import app.creditcard.flow.CardSelectionFragment
import payment.PaymentCard

/**
 * Kind 0 gets the card entered in the form (a PaymentCard, null before) and starts its
 * registration. Other kinds get the flow's loading flag (a Boolean) and show it on the sheet.
 */
class CardListObserver(private val fragment: CardSelectionFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val card = value as PaymentCard? ?: return
                fragment.creditCardViewModel.onCardEntered(card)
            }
            else -> {
                val loading = value as Boolean? ?: false
                fragment.paymentMethodViewModel.loading.value = loading
            }
        }
    }
}
