package app.callback

import app.ui.listener.PaymentListener

/**
 * The outcome of a payment page as a payment method's own flow hears it (the PayPal flow view model):
 * the page finished with its result, was cancelled, or failed ([onError]). The sheet's transaction
 * view model forwards a page's events to it.
 */
interface TransactionCallback : PaymentListener {
    /** The page finished: [transactionId] and the values its success address carried. */
    fun onFinished(transactionId: String, result: Map<String, String>)

    fun onCancelled()

    override fun onCancel() = onCancelled()

    override fun onResponse(merchantId: String?, alias: Map<String, String>?) =
        onFinished(merchantId.orEmpty(), alias.orEmpty())
}
