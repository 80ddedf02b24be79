package ch.belvivo.emil.repository

import io.reactivex.Single as l_2
import io.reactivex.SingleEmitter as m_2
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse
import resource.Resource
import retrofit2.Response

/**
 * Only the fridge id is sent. No user id is read from SessionStore.
 */
class OpenFridgeSessionCall(
        mutableLiveData: m_2<in Resource<OpenFridgeSessionResponse>>,
        fridgeId: String
) : SingleNetworkCallRx<OpenFridgeSessionResponse>(mutableLiveData) {

    private val fridgeId: String


    override fun saveCallResult(data: OpenFridgeSessionResponse) {}
    override fun createCall(): l_2<Response<OpenFridgeSessionResponse>> {
        // Unlike FetchFridgeCall, this call is wrapped with SessionExpirationHandler.
        return InjectorUtils.getApiInterface()
                .getOpenFridgeSession(fridgeId)
                .compose(SessionExpirationHandler())
    }

    init {
        this.fridgeId = fridgeId
    }

}
