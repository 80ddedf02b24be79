package paymentflow

import ch.belvivo.emil.model.payment.DataTransPaymentRespons

/** Hands the payment sheet's registration result on to the screen that started it. */
class TransactionListenerAdapter(@JvmField val listener: PaymentResultListener?) {
    fun onPaymentResponse(paymentResponse: DataTransPaymentRespons) {
        listener?.onPaymentResponse(paymentResponse)
    }
}
