/*
 * Sends the stored Google Pay wallet token with the flow's payment request to the wallet
 * transaction service and updates the view model's events from the outcome. On success, the Google
 * Pay saved method and the returned transaction id are stored, then networkErrorEvent is set.
 * Failures become a dialog, a retry offer or a call to handleError.
 */
package app.payment.googlepay

import app.callback.RetryEvent
import app.auth.TransactionResult as WalletResponse
import app.payment.core.AppServices
import app.payment.xml.FlowException
import app.payment.xml.WalletTransactionCall
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import app.callback.ErrorDialogs
import javax.net.ssl.SSLException

internal suspend fun GooglePayFlowViewModel.walletRequest() {
    try {
        // call to wallet service to start google pay
        val paymentRequest = datatransPayment.paymentRequest!!
        val networking = AppServices.networking
        val response: WalletResponse = networking.execute(
            WalletTransactionCall(networking, walletToken, paymentRequest, PaymentMethodType.GOOGLE_PAY),
            "Unable to start wallet service.",
        )
        val datatransTransactionId = response.transactionId

        // set flow model for next step
        datatransPayment.apply {
            savedPaymentMethod = SavedPaymentMethod(PaymentMethodType.GOOGLE_PAY, "")
            this.datatransTransactionId = datatransTransactionId
        }

        networkErrorEvent.value = null
    } catch (e: SSLException) {
        loadEvent.value = ErrorDialogs.d {
            loadEvent.value = null
            resultEvent.value = TechnicalException(e.message, e, PaymentMethodType.GOOGLE_PAY, datatransPayment.datatransTransactionId)
        }
    } catch (e: FlowException) {
        // offer a retry of the wallet request, or cancel the flow
        loadEvent.value = RetryEvent(this::startWalletRequest) {
            loadEvent.value = null
            cancelEvent.value = null
        }
    } catch (e: Exception) {
        handleError(e)
    }
}
