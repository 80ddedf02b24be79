/*
 * Clears both the pending checkout result and the cancel event; it serves as the reset half of the
 * RetryAction built for a FlowException.
 */
package app.payment.klarna.ui

import app.payment5.PaymentViewModel

class ResetStateAction(private val viewModel: PaymentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.checkoutResult.value = null
        viewModel.cancelEvent.value = null
    }
}
