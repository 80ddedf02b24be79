package app.payment.xml

import app.payment.core.AppServices
import app.payment3.Payment
import app.payment3.PaymentSession
import app.postfinance.CustomTabsLauncher
import java.net.URLEncoder

/**
 * The payment page requests of the web flows: the page address and its form fields.
 */
class PaymentPage(private val urls: PaymentUrlBuilder) {
    /** The page to post the form to; [continued] when the back end already holds the transaction. */
    fun build(continued: Boolean): String =
        urls.urlFor(if (continued) "upStartMobile.jsp" else "upStart.jsp").toString()
}

/** The page that starts a payment. */
val PaymentUrlBuilder.transactionXml: PaymentPage get() = PaymentPage(this)

/**
 * The form fields of a payment page for [payment] in [session]: merchant, amount, reference, the
 * method, the token, the return addresses, and the session's extras.
 */
fun PaymentUrlBuilder.buildParams(payment: Payment, session: PaymentSession, launcher: CustomTabsLauncher?): Map<String, List<String>> {
    val fields = LinkedHashMap<String, List<String>>()
    fun put(key: String, value: String?) { if (value != null) fields[key] = listOf(value) }
    put("merchantId", payment.merchantId)
    put("amount", payment.amount.toString())
    put("currency", payment.currencyCode)
    put("refno", payment.refno)
    put("paymentmethod", session.paymentMethodType?.a_5)
    put("mobileToken", session.mobileToken)
    put("uppTransactionId", session.merchantId)
    put("language", session.paymentOptions.language)
    put("useAlias", if (session.paymentOptions.isSaveCardEnabled) "yes" else null)
    put("uppMobileMode", "on")
    AppServices.webCallbackUrls.let {
        put("cancelUrl", it.first)
        put("errorUrl", it.second)
        put("successUrl", it.third)
    }
    put("uppReturnTarget", launcher?.returnTarget)
    session.paymentOptions.extras.forEach { (key, value) -> if (key !in fields) put(key, value) }
    return fields
}

/** The address of a payment page opened outside the app: the page with its fields as the query. */
fun PaymentUrlBuilder.build(payment: Payment, session: PaymentSession): String {
    val query = buildParams(payment, session, null).entries.joinToString("&") { (key, values) ->
        values.joinToString("&") { URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(it, "UTF-8") }
    }
    return transactionXml.build(session.merchantId != null) + "?" + query
}
