/*
 * Clears the pending checkout result and reports the stored SSLException as a Klarna
 * TechnicalException, reusing its message and keeping it as the cause. StartTokenRequestReference
 * builds it when an SSL failure occurs.
 */
package app.payment.klarna.ui

import app.payment5.PaymentViewModel
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException

class SslErrorAction(
    private val viewModel: PaymentViewModel,
    private val sslError: SSLException
) : () -> Unit {
    override fun invoke() {
        viewModel.checkoutResult.value = null

        val error = TechnicalException(
            sslError.message,
            sslError,
            PaymentMethodType.KLARNA,
            viewModel.transactionModel.transactionId
        )
        viewModel.errorEvent.value = error
    }
}
