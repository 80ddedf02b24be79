/*
 * Observes values for a KlarnaPaymentFragment, with the index picking the reaction. Index 0
 * ignores the emitted value and reports the flow's transaction model as loaded. Any other index
 * expects a Boolean that shows or hides the pay button.
 */
package app.payment5

import android.view.View
import androidx.lifecycle.Observer
import app.extensions.disableFor
import app.payment.klarna.ui.KlarnaPaymentFragment

class PayButtonObserver(val fragment: KlarnaPaymentFragment, val index: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                fragment.activityViewModel.run {
                    onModelLoaded(fragment.flowViewModel.transactionModel)
                }
            }

            else -> {
                // A null value fails this cast.
                val t1 = t as Boolean
                fragment.payButton.visibility = if (t1) View.VISIBLE else View.GONE
                if (t1) {
                    // Each time the button is shown it also goes through disableFor(1500); hiding
                    // it does not.
                    fragment.payButton.disableFor(1500)
                }
            }
        }
    }
}
