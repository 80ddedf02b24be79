package web.redirect

import app.ui.listener.PaymentListener
import ch.datatrans.payment.exception.BackendException

/** Catches the error address: the payment failed with the error the address carries. */
class FailUrlInterceptor(val failUrl: String, val listener: PaymentListener) : PaymentMethodHandler {

    override fun matchesUrl(url: String): Boolean = url.startsWith(failUrl, ignoreCase = true)

    override fun shouldHandle(url: String) = true

    override fun onUrlMatched(url: String) {
        val params = UrlParams.f(url)
        listener.onError(BackendException(params["errorCode"]?.toIntOrNull() ?: 0, params["errorMessage"], params["errorDetail"], params["uppTransactionId"], emptyMap()))
    }
}
