/*
 * When invoked, clears the view model's state and reports the SSL failure on its error event,
 * wrapped in a TechnicalException that keeps its message.
 */
package app.initialtransaction

import ch.datatrans.payment.exception.TechnicalException
import javax.net.ssl.SSLException

private class SslErrorAction(private val viewModel: InitialTransactionViewModel, private val sslException: SSLException) : () -> Unit {
    override fun invoke() {
        viewModel.state.value = null
        viewModel.errorEvent.value = TechnicalException(sslException.message, sslException, null)
    }
}
