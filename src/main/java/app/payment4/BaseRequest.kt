package app.payment4

/** A request on a transaction that the payment back end has already started. */
open class BaseRequest(@JvmField val uppTransactionId: String?) {
    val transactionId: String? get() = uppTransactionId
}
