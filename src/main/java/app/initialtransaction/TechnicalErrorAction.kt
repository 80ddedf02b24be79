/*
 * When invoked, clears the view model's state and reports the exception on its error event,
 * wrapped in a TechnicalException that carries its message.
 */
package app.initialtransaction

import ch.datatrans.payment.exception.TechnicalException

private class TechnicalErrorAction(private val viewModel: InitialTransactionViewModel, private val exception: Exception) : () -> Unit {
    override fun invoke() {
        viewModel.state.value = null
        viewModel.errorEvent.value = TechnicalException(exception.message, exception)
    }
}
