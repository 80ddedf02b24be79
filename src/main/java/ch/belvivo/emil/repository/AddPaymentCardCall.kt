/*
 * Creating the object starts the call: the base class runs createCall on the io scheduler after
 * this constructor returns, then emits the mapped Resource.
 */
package ch.belvivo.emil.repository

import app.session2.SessionStore
import card.PaymentCard
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.ResponseBody
import resource.Resource
import retrofit2.Response

/** Stores [card] as a payment method of the session's user; nothing is kept locally. */
class AddPaymentCardCall(private val card: PaymentCard, emitter: SingleEmitter<in Resource<ResponseBody>>) :
    SingleNetworkCallRx<ResponseBody>(emitter) {

    override fun saveCallResult(data: ResponseBody) {}

    /**
     * SessionStore is read each time createCall runs, so the user id of the session current at
     * that moment is sent.
     */
    override fun createCall(): Single<Response<ResponseBody>> =
        InjectorUtils.getApiInterface().addCreditCard(SessionStore.getSession().userId, card)
            .compose(SessionExpirationHandler())
}
