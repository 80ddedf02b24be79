/*
 * Calls the API's createFridge endpoint with the session user id and the fridge id given at
 * construction, and emits the Fridge reply through SingleNetworkCallRx; saveCallResult keeps
 * nothing.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class FetchFridgeCall(
    mutableLiveData: SingleEmitter<in Resource<Fridge>>,
    fridgeId: String
): SingleNetworkCallRx<Fridge>(mutableLiveData) {

    private val fridgeId: String


    override fun saveCallResult(data: Fridge) {}
    /**
     * Unlike the credit and purchase calls, this Single is not passed through
     * SessionExpirationHandler.
     */
    override fun createCall(): Single<Response<Fridge>> {
        return InjectorUtils.getApiInterface().createFridge(
                SessionStore.getSession().userId,
                fridgeId
        )
    }

    init {
        this.fridgeId = fridgeId
    }

}
