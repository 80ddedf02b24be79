package app.paypal.flow

/** Hears the end of a PayPal page: finished with its result, cancelled, or failed. */
interface PayPalResultListener {
    fun onFinished(transactionId: String, result: Map<String, String>)

    fun onCancelled()

    fun onError(exc: Exception)
}
