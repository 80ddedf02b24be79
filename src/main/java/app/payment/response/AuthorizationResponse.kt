package app.payment.response

/** The answer of an authorization: its transaction ([merchantId]), the new [alias], and its fields. */
interface AuthorizationResponse {
    val merchantId: String?
    val alias: String?
    val paymentMethodData: Map<String, String>
}
