/*
 * Starts a MELRIVEL registration for the aliasRequest merchant, saves the transaction id and posts
 * the token to registrationLiveData.
 */
package app.melrivel.flow

import app.payment.core.AppServices
import app.payment.xml.StartRegistrationCall

internal suspend fun MelrivelFlowViewModel.startRegistrationRequest() {
    // aliasRequest must be set first, or the !! throws.
    val tokenResult = AppServices.networking.execute(
        StartRegistrationCall(
            AppServices.networking,
            paymentState.aliasRequest!!.merchantId,
            paymentState.paymentConfig.extras
        ), "Unable to start MELRIVEL registration."
    )
    paymentState.transactionId = tokenResult.transactionId
    registrationLiveData.value = tokenResult.token
}
