/*
 * When invoked, clears both the state and the success event of the view model.
 */
package app.initialtransaction

private class ResetStateAction(private val viewModel: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.state.value = null
        viewModel.successEvent.value = null
    }
}
