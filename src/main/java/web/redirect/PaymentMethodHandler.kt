package web.redirect

/** Catches one kind of address a payment page loads. */
interface PaymentMethodHandler {
    fun matchesUrl(url: String): Boolean

    fun shouldHandle(url: String): Boolean

    fun onUrlMatched(url: String)
}
