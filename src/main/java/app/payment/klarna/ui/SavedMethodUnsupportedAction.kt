/*
 * Clears the pending checkout result and publishes a Klarna TechnicalException saying that
 * registering a saved method is unsupported. The exception has no cause and carries the
 * transaction model's current id.
 */
package app.payment.klarna.ui

import app.payment5.PaymentViewModel
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class SavedMethodUnsupportedAction(private val viewModel: PaymentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.checkoutResult.value = null
        val error = TechnicalException(
            "Registering a Klarna saved payment method is not supported.",
            null,
            PaymentMethodType.KLARNA,
            viewModel.transactionModel.transactionId
        )
        viewModel.errorEvent.value = error
    }
}
