/*
 * Builds the voucher redeem request for the current session's user ID and passes the emitter to
 * SingleNetworkCallRx. Nothing from the answer is kept locally.
 */
package ch.belvivo.emil.repository

import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.model.user.VoucherRedeemResponse
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/** Redeems a voucher into the session user's credit. */
class VoucherRedeemCall(private val data: VoucherRedeemData, emitter: SingleEmitter<in Resource<VoucherRedeemResponse>>) :
    SingleNetworkCallRx<VoucherRedeemResponse>(emitter) {

    /**
     * Left empty, so the redeem response is not stored.
     */
    override fun saveCallResult(data: VoucherRedeemResponse) {}

    /**
     * The user ID is read from SessionStore each time a call is created. The request is then
     * wrapped by SessionExpirationHandler.
     */
    override fun createCall(): Single<Response<VoucherRedeemResponse>> =
        InjectorUtils.getApiInterface().redeemVoucher(SessionStore.getSession().userId, data)
            .compose(SessionExpirationHandler())
}
