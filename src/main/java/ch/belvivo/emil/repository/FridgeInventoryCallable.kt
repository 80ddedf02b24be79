/*
 * Each subscription builds a fresh anonymous call object, and its construction alone starts the
 * request; the object is not kept here, and the task it scheduled holds it until it emits.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.FridgeInventoryResponse
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import resource.Resource
import retrofit2.Response

/** Loads the inventory of [fridgeId]. */
class FridgeInventoryCallable(private val fridgeId: String) : SingleOnSubscribe<Resource<FridgeInventoryResponse>> {
    /**
     * Unlike the other calls here, the inventory request is not composed with
     * SessionExpirationHandler.
     */
    override fun subscribe(emitter: SingleEmitter<Resource<FridgeInventoryResponse>>) {
        object : SingleNetworkCallRx<FridgeInventoryResponse>(emitter) {
            override fun saveCallResult(data: FridgeInventoryResponse) {}
            override fun createCall(): Single<Response<FridgeInventoryResponse>> =
                InjectorUtils.getApiInterface().getFridgeInventory(fridgeId)
        }
    }
}
