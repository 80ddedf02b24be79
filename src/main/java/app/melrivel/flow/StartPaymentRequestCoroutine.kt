/*
 * Authorizes the current payment as MELRIVEL, saves the returned transaction id in paymentState
 * and posts the token to tokenLiveData.
 */
package app.melrivel.flow

import app.payment.core.AppServices
import app.payment.xml.AuthorizeCall
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal suspend fun MelrivelFlowViewModel.startPaymentRequest() {
    // paymentState.payment must be set before this call, or the !! throws.
    val tokenResult = AppServices.networking.execute(
        AuthorizeCall(
            AppServices.networking,
            paymentState.payment!!,
            PaymentMethodType.MELRIVEL,
            paymentState.paymentConfig
        ),
        "Unable to request Token."
    )
    paymentState.transactionId = tokenResult.transactionId
    tokenLiveData.value = tokenResult.token
}
