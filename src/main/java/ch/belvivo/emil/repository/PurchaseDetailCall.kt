/*
 * Fetches the detail of one purchase, chosen by the id given at construction, for the signed-in
 * user, and emits it through SingleNetworkCallRx without saving it.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.PurchaseDetailResponse
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class PurchaseDetailCall(
    mutableLiveData: SingleEmitter<in Resource<PurchaseDetailResponse>>,
    purchaseId: String
): SingleNetworkCallRx<PurchaseDetailResponse>(mutableLiveData) {

    private val purchaseId: String


    override fun saveCallResult(data: PurchaseDetailResponse) {}
    override fun createCall(): Single<Response<PurchaseDetailResponse>> {
        // The user id comes from SessionStore when createCall runs, and the Single is passed
        // through SessionExpirationHandler.
        return InjectorUtils.getApiInterface()
                .getPurchaseDetail(SessionStore.getSession().userId, purchaseId)
                .compose(SessionExpirationHandler())
    }

    init {
        this.purchaseId = purchaseId
    }

}
