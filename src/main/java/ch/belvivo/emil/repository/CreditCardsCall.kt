/*
 * Fetches the signed-in user's credit cards and emits them through SingleNetworkCallRx, which is
 * handed the emitter; saveCallResult keeps nothing.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.CreditCardInfo
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class CreditCardsCall(
    mutableLiveData: SingleEmitter<in Resource<List<CreditCardInfo>>>
): SingleNetworkCallRx<List<CreditCardInfo>>(mutableLiveData) {


    override fun saveCallResult(data: List<CreditCardInfo>) {}
    override fun createCall(): Single<Response<List<CreditCardInfo>>> {
        // The user id is read from SessionStore each time createCall runs, and the Single is
        // passed through SessionExpirationHandler.
        return InjectorUtils.getApiInterface()
                .getCreditCards(SessionStore.getSession().userId)
                .compose(SessionExpirationHandler())
    }

}
