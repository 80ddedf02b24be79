/*
 * Wraps doAuthorize so that every outcome reaches the view model's LiveData. loading is posted
 * true first and false in finally on all paths, and each failure type becomes a different event in
 * authorizationResult. The order of the catch blocks matters, because SSLException and
 * FlowException must be matched before the general Exception branch.
 */
package app.payment.authorization

import app.callback.CallbackEvent
import app.callback.DismissibleMessage
import app.payment3.PaymentSession
import app.payment.xml.FlowException
import ch.datatrans.payment.exception.AuthorizationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionListenerOnSuccessException
import ch.belvivo.emil.R
import app.callback.ErrorDialogs
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException

internal suspend fun AuthorizationViewModel.authorizeCoroutine(session: PaymentSession) {
    try {
        loading.postValue(true)
        doAuthorize(session)
    } catch (ex: SSLException) {
        val paymentMethodType = session.paymentMethodType!!
        authorizationResult.setValue(
            ErrorDialogs.d(AuthorizationFailure(this, ex, paymentMethodType)),
        )
    } catch (e: FlowException) {
        authorizationResult.postValue(CallbackEvent(AuthorizationObserver(this, session)))
    } catch (ex: Exception) {
        // Coroutine cancellation is rethrown, so the caller's scope stops instead of showing an
        // error dialog.
        if (ex is CancellationException) throw ex
        val paymentMethodType = session.paymentMethodType!!
        val merchantId = session.merchantId
        if (ex is TransactionListenerOnSuccessException) throw ex.cause
        // The merchant id is b of a BackendException when that is non-null, otherwise the
        // session's merchantId.
        val exception = AuthorizationException(ex, paymentMethodType, (ex as? BackendException)?.b ?: merchantId)

        // Both dialog variants clear authorizationResult before publishing the exception, so the
        // dialog event is gone before observers handle the failure.
        val dialogMessage =
            if (session.paymentContext != null) {
                ErrorDialogs.a {
                    authorizationResult.setValue(null)
                    authorizationException.setValue(exception)
                }
            } else {
                DismissibleMessage(
                    titleRes = R.string.error_title_payment,
                    messageRes = R.string.error_message_authorize_failed,
                    onDismiss = {
                        authorizationResult.setValue(null)
                        authorizationException.setValue(exception)
                    },
                )
            }
        authorizationResult.setValue(dialogMessage)
    } finally {
        loading.postValue(false)
    }
}
