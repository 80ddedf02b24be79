package app.payment2

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.cardnumber.CardNumberFragment
import app.creditcard.entry.CardEntryFragment
import app.creditcard.flow.CardFormViewModel.CardField
import app.creditcard.flow.CardResultFragment
import ch.belvivo.emil.R

/**
 * Kind 0 gets the field of the card form that takes the focus (a CardField) and shows its step:
 * the card number, or the expiry date and CVV.
 */
class FocusObserver(private val kind: Int, private val fragment: CardResultFragment) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val field = value as CardField? ?: return
                val manager = fragment.childFragmentManager
                val current = manager.findFragmentById(R.id.dtpl_flow_container)
                val step: Fragment = when (field) {
                    CardField.CARD_NUMBER -> if (current is CardNumberFragment) return else CardNumberFragment()
                    CardField.DATE_CVV -> if (current is CardEntryFragment) return else CardEntryFragment()
                }
                manager.beginTransaction()
                    .replace(R.id.dtpl_flow_container, step)
                    .commit()
            }
            else -> throw IllegalArgumentException("Unknown observer kind $kind")
        }
    }
}
