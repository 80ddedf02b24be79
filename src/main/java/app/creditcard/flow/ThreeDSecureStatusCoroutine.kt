/*
 * Asks the backend for the 3-D Secure status of the session's saved card. The transaction id from
 * the reply is stored on the session. The enrolled flag is then passed to onResult.
 */
package app.creditcard.flow

import results.StatusResult as PaymentMethods
import app.payment.core.AppServices
import app.payment.xml.Networking
import app.payment.xml.StatusCall
import app.payment3.Payment
import app.payment3.PaymentSession
import ch.datatrans.payment.paymentmethods.SavedCard

suspend fun CreditCardFlowViewModel.get3DSecureStatus(onResult: (Boolean) -> Unit) {
    val session: PaymentSession = paymentSession
    val payment: Payment = session.payment!!
    // Throws if there is no payment, or if the saved method is not a SavedCard.
    val savedCard: SavedCard = session.savedPaymentMethod as SavedCard
    val networking: Networking = AppServices.networking
    val paymentMethods: PaymentMethods = networking.execute(StatusCall(
        networking,
        is3DDirectory = payment.amount == 0,
        merchantId = payment.merchantId,
        alias = savedCard.alias,
        currencyCode = payment.currencyCode
    ), message = "Unable to request 3-D status.")
    // Overwrites the session's merchantId before the callback runs.
    session.merchantId = paymentMethods.transactionId
    onResult(paymentMethods.enrolled)
}
