package app.auth

/** A registered alias. */
data class AliasResult(val alias: String)

/** A started transaction. */
data class TransactionResult(val transactionId: String)
