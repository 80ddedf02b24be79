package ch.belvivo.emil.repository

import io.reactivex.Single as l_2
import io.reactivex.SingleEmitter as m_2
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.CreditCardInfo
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

/**
 * Lists credit cards for the session's user.
 */
class CreditCardsCall(
    mutableLiveData: m_2<in Resource<List<CreditCardInfo>>>
): SingleNetworkCallRx<List<CreditCardInfo>>(mutableLiveData) {


    override fun saveCallResult(data: List<CreditCardInfo>) {}
    override fun createCall(): l_2<Response<List<CreditCardInfo>>> {
        // The user id is read when the call is created. The card list is not stored.
        return InjectorUtils.getApiInterface()
                .getCreditCards(SessionStore.getSession().userId)
                .compose(SessionExpirationHandler())
    }

}
