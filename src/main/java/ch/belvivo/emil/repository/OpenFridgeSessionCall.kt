/*
 * Asks for the open session of the fridge given at construction and emits the reply through
 * SingleNetworkCallRx without saving it.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse
import resource.Resource
import retrofit2.Response

class OpenFridgeSessionCall(
        mutableLiveData: SingleEmitter<in Resource<OpenFridgeSessionResponse>>,
        fridgeId: String
) : SingleNetworkCallRx<OpenFridgeSessionResponse>(mutableLiveData) {

    private val fridgeId: String


    override fun saveCallResult(data: OpenFridgeSessionResponse) {}
    override fun createCall(): Single<Response<OpenFridgeSessionResponse>> {
        // No user id is read from SessionStore here; only fridgeId goes to getOpenFridgeSession,
        // and the Single passes through SessionExpirationHandler.
        return InjectorUtils.getApiInterface()
                .getOpenFridgeSession(fridgeId)
                .compose(SessionExpirationHandler())
    }

    init {
        this.fridgeId = fridgeId
    }

}
