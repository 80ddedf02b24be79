package callback

import app.postfinance.PostFinanceCallback
import web.redirect.PaymentMethodHandler

/**
 * The PostFinance page's extra handler: an address that is not a web page (http or https), such as the PostFinance
 * app's own link, cannot be opened in the payment web view, so the page reports an error to [listener] instead of
 * loading it.
 */
class CallbackPaymentMethodHandler(val listener: PostFinanceCallback) : PaymentMethodHandler {

    override fun matchesUrl(url: String): Boolean {
        val scheme = url.substringBefore(':', "").lowercase()
        return scheme.isNotEmpty() && scheme != "http" && scheme != "https"
    }

    override fun shouldHandle(url: String): Boolean = true

    override fun onUrlMatched(url: String) {
        listener.onError(IllegalStateException("The PostFinance page asked for an address it cannot open here: $url"))
    }
}
