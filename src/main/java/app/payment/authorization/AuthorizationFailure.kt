package app.payment.authorization

import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException

/**
 * Dismissal of the secure-connection error dialog: the shown result is cleared, then the failure is
 * published as a technical error of [paymentMethodType] with the TLS error as its cause.
 */
internal class AuthorizationFailure(
    private val viewModel: AuthorizationViewModel,
    private val exception: SSLException,
    private val paymentMethodType: PaymentMethodType,
) : () -> Unit {
    override fun invoke() {
        viewModel.authorizationResult.value = null
        viewModel.authorizationException.value = TechnicalException(exception.message, exception, paymentMethodType, null as String?)
    }
}
