package app.ui.listener

/** Hears the outcome of a payment page (web redirect or custom tab). */
interface PaymentListener {
    fun onCancel()

    fun onError(e: Exception?)

    /** The page's success: [merchantId] the transaction, [alias] the values the success address carried. */
    fun onResponse(merchantId: String?, alias: Map<String, String>?)

    /** The success address was reached with [params]. */
    fun onSuccess(transactionId: String?, params: Map<String, String>) = onResponse(transactionId, params)
}
