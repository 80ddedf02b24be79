/*
 * Loads the signed-in user's fridges through getUserFridges and emits them through
 * SingleNetworkCallRx; unlike FridgeListCall, saveCallResult leaves FridgeRepository.fridges
 * untouched.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class FridgesCall(
    mutableLiveData: SingleEmitter<in Resource<List<Fridge>>>,
): SingleNetworkCallRx<List<Fridge>>(mutableLiveData) {

    override fun saveCallResult(data: List<Fridge>) {}
    /**
     * No SessionExpirationHandler is composed onto this Single.
     */
    override fun createCall(): Single<Response<List<Fridge>>> {
        return InjectorUtils.getApiInterface()
            .getUserFridges(SessionStore.getSession().userId)
    }

}
