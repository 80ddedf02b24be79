/*
 * Runs the card flow request and maps its failures to dialogs held in errorEvent. It catches
 * SSLException first, then FlowException, then any other Exception. Each handler uses
 * errorEvent.value, the LiveData setter, which must be called on the main thread.
 */
package app.creditcard.flow

import app.payment.core.AppServices
import app.payment.xml.FlowException
import app.payment.xml.Networking
import app.payment3.PaymentSession
import app.callback.DismissibleMessage
import ch.datatrans.payment.exception.BackendException
import ch.belvivo.emil.R
import app.callback.ErrorDialogs
import javax.net.ssl.SSLException

suspend fun CreditCardFlowViewModel.startRequests() {
    // Not reset to false anywhere in this function.
    isLoadingLiveData.postValue(true)
    try {
        requestCardFlow()
    } catch (exception: SSLException) {
        val networking: Networking = AppServices.networking
        // Connection failures get a dialog built by ErrorDialogs around ConnectionFailure.
        errorEvent.value = ErrorDialogs.d(ConnectionFailure(this, exception))
    } catch (exception: FlowException) {
        val networking: Networking = AppServices.networking
        errorEvent.value = DismissibleMessage(
            titleRes = R.string.error_title_generic,
            messageRes = R.string.error_message_connection_retry
        ) {
            // Dismissing clears both the error and any pending message.
            errorEvent.value = null
            messageEvent.value = null
        }
    } catch (cause: Exception) {
        val session: PaymentSession = paymentSession
        // Uses b when the cause is a BackendException with a non-null b; otherwise it falls back
        // to the session's merchantId.
        val error: String? = (cause as?BackendException)?.b ?: session.merchantId
        val willRetry = PaymentFailure(this, cause, error)
        val networking: Networking = AppServices.networking
        // A saved payment method selects the payment title, and its absence selects the
        // registration-failed title. Both use the same message and retry handler.
        errorEvent.value = session.savedPaymentMethod?.let {
            DismissibleMessage(
                titleRes = R.string.error_title_payment,
                messageRes = R.string.error_message_invalid_credit_card,
                onDismiss = willRetry
            )
        } ?: DismissibleMessage(
            titleRes = R.string.error_title_registration_failed,
            messageRes = R.string.error_message_invalid_credit_card,
            onDismiss = willRetry
        )
    }
}
