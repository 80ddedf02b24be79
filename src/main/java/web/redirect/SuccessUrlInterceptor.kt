/*
 * Handles redirects to the payment success URL. It parses the URL's query parameters and passes
 * them to the listener along with the transaction id.
 */
package web.redirect

import app.ui.listener.PaymentListener
import web.redirect.UrlParams

class SuccessUrlInterceptor(
    val successUrl: String,
    val listener: PaymentListener
) : PaymentMethodHandler {

    override fun matchesUrl(url: String): Boolean {
        return url.startsWith(successUrl, ignoreCase = true)
    }

    override fun shouldHandle(url: String) = true

    override fun onUrlMatched(url: String) {
        // Query parameters of the redirect URL
        val params = UrlParams.f(url)

        // The cast is to a nullable String, so onSuccess receives null when the lookup yields
        // nothing.
        val transactionId = params.get("uppTransactionId") as String?
        listener.onSuccess(transactionId, params)
    }
}
