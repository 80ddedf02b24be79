package results

import app.payment.response.AuthorizationResponse

/** An authorization answer: the card alias, the transaction and the response and request values. */
class AuthorizationResult(override val alias: String?, val transactionId: String?, val data: Map<String, String>) : AuthorizationResponse {
    /** The transaction the back end gave the authorization; the session keeps it as its merchantId. */
    override val merchantId: String? get() = transactionId

    /** The answer's fields, from which the saved payment method is built. */
    override val paymentMethodData: Map<String, String> get() = data
}

/** A card alias answer. */
class CardAliasResult(val alias: String, val maskedNumber: String, val transactionId: String?)

/** A 3-D Secure status answer. */
class StatusResult(val transactionId: String, val enrolled: Boolean)
