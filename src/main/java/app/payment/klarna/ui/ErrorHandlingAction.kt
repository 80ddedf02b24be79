/*
 * Clears the pending checkout result and publishes a Klarna TechnicalException on the error event,
 * with the stored exception as its cause.
 */
package app.payment.klarna.ui

import app.payment5.PaymentViewModel
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class ErrorHandlingAction(
    private val viewModel: PaymentViewModel,
    private val error: Exception
) : () -> Unit {
    override fun invoke() {
        viewModel.checkoutResult.value = null

        // A BackendException supplies its own b value. Any other exception, or a null b, falls
        // back to the transaction model's current id.
        val transactionId = (error as? BackendException)?.b ?: viewModel.transactionModel.transactionId

        val errorEvent = TechnicalException(
            "An unexpected error occurred",
            error,
            PaymentMethodType.KLARNA,
            transactionId
        )
        viewModel.errorEvent.value = errorEvent
    }
}
