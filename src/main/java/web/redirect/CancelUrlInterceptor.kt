/*
 * Handles redirects to the payment cancel URL by notifying the listener's onCancel.
 */
package web.redirect

import app.ui.listener.PaymentListener

class CancelUrlInterceptor(
    val cancelUrl: String,
    val listener: PaymentListener
): PaymentMethodHandler {

    override fun matchesUrl(url: String): Boolean {
        // A prefix match also accepts the cancel URL with a query string or a path appended.
        return url.startsWith(cancelUrl, ignoreCase = true)
    }

    override fun shouldHandle(url: String) = true

    override fun onUrlMatched(url: String) {
        listener.onCancel()
    }
}
