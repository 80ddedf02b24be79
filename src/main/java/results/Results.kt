package results

/** An authorization answer: the card alias, the transaction and the response and request values. */
class AuthorizationResult(val alias: String?, val transactionId: String?, val data: Map<String, String>)

/** A card alias answer. */
class CardAliasResult(val alias: String, val maskedNumber: String, val transactionId: String?)

/** A 3-D Secure status answer. */
class StatusResult(val transactionId: String, val enrolled: Boolean)
