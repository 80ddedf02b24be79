/*
 * Calls the API's deleteFridge endpoint for the session user and the fridge id given at
 * construction, and emits the raw ResponseBody through SingleNetworkCallRx without storing it.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import resource.Resource
import okhttp3.ResponseBody
import retrofit2.Response
import app.session2.SessionStore

class FridgeActionCall(
    mutableLiveData: SingleEmitter<in Resource<ResponseBody>>,
    fridgeId: String
): SingleNetworkCallRx<ResponseBody>(mutableLiveData) {

    private val fridgeId: String


    override fun saveCallResult(data: ResponseBody) {}
    /**
     * No SessionExpirationHandler is composed here, and the user id is read when createCall runs.
     */
    override fun createCall(): Single<Response<ResponseBody>> {
        return InjectorUtils.getApiInterface().deleteFridge(
                SessionStore.getSession().userId,
                fridgeId
        )
    }

    init {
        this.fridgeId = fridgeId
    }

}
