package ch.belvivo.emil.repository

import io.reactivex.Single as l_2
import io.reactivex.SingleEmitter as m_2
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.PurchaseDetailResponse
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

/**
 * Fetches one purchase's detail using the session's user id and the given purchase id.
 */
class PurchaseDetailCall(
    mutableLiveData: m_2<in Resource<PurchaseDetailResponse>>,
    purchaseId: String
): SingleNetworkCallRx<PurchaseDetailResponse>(mutableLiveData) {

    private val purchaseId: String


    override fun saveCallResult(data: PurchaseDetailResponse) {}
    override fun createCall(): l_2<Response<PurchaseDetailResponse>> {
        // The result is wrapped with SessionExpirationHandler. The detail is not cached.
        return InjectorUtils.getApiInterface()
                .getPurchaseDetail(SessionStore.getSession().userId, purchaseId)
                .compose(SessionExpirationHandler())
    }

    init {
        this.purchaseId = purchaseId
    }

}
