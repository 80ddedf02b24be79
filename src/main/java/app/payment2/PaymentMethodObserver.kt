package app.payment2

import android.widget.Toast
import androidx.lifecycle.Observer
import app.creditcard.flow.CardResultFragment
import app.creditcard.flow.CardSelectionFragment
import ch.belvivo.emil.R

/**
 * Kind 0 gets whether the card form is shown (a Boolean) and puts the form into the flow's
 * container when it is not there yet. Other kinds get a message (a String, null for none) and show
 * it briefly.
 */
class PaymentMethodObserver(private val fragment: CardSelectionFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val show = value as Boolean? ?: false
                val manager = fragment.childFragmentManager
                if (show && manager.findFragmentById(R.id.dtpl_flow_container) == null) {
                    manager.beginTransaction()
                        .replace(R.id.dtpl_flow_container, CardResultFragment())
                        .commit()
                }
            }
            else -> {
                val message = value as String? ?: return
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
