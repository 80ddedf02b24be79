/*
 * Observes values for a KlarnaPaymentFragment: index 0 ignores the value and reports cancellation
 * to the activity view model, while any other index casts it to Boolean to enable or disable the
 * pay button.
 */
package app.payment5

import androidx.lifecycle.Observer
import app.payment.klarna.ui.KlarnaPaymentFragment

class PaymentStateObserver(val fragment: KlarnaPaymentFragment, val index: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                fragment.activityViewModel.onCancel()
            }

            else -> {
                val t2 = t as Boolean
                fragment.payButton.isEnabled = t2
            }
        }
    }
}
