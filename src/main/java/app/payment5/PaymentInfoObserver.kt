package app.payment5

import androidx.lifecycle.Observer
import app.payment.klarna.ui.KlarnaPaymentFragment

/**
 * Index 0 requires the PaymentParameters of Klarna's token request and starts Klarna's view with them. Every other
 * index ignores the value and authorizes in Klarna's view (the pay button was tapped).
 */
class PaymentInfoObserver(val fragment: KlarnaPaymentFragment, val index: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> fragment.onPaymentInfoReceived(t as PaymentParameters)
            else -> fragment.onPayClicked()
        }
    }
}
