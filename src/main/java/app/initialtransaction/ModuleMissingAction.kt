/*
 * When invoked, clears the view model's state and then publishes the given missing-module
 * exception on its error event.
 */
package app.initialtransaction

import ch.datatrans.payment.exception.ModuleMissingException

private class ModuleMissingAction(private val viewModel: InitialTransactionViewModel, private val moduleMissingException: ModuleMissingException) :
    () -> Unit {
    override fun invoke() {
        viewModel.state.value = null
        viewModel.errorEvent.value = moduleMissingException
    }
}
