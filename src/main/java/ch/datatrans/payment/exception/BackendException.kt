package ch.datatrans.payment.exception

/** An error answer of the payment back end: [b] its detail. */
class BackendException(
    @JvmField val errorCode: Int,
    message: String?,
    @JvmField val b: String?,
    @JvmField val uppTransactionId: String?,
    additionalData: Map<String, Any>,
) : Exception(message) {
    @JvmField
    val additionalData: MutableMap<String, Any> = LinkedHashMap(additionalData)
    val details: String? get() = b
}
