package app.callback

import androidx.lifecycle.Observer
import app.creditcard.flow.CardResultFragment
import payment.PaymentCard

/**
 * Kind 1 gets the card entered in the card form (a PaymentCard) and hands it to the flow around the
 * form.
 */
class CardBrandObserver(private val kind: Int, private val target: Any) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> {
                val fragment = target as CardResultFragment
                val card = value as PaymentCard? ?: return
                fragment.cardViewModel.selectedCard.value = card
            }
            else -> throw IllegalArgumentException("Unknown observer kind $kind")
        }
    }
}
