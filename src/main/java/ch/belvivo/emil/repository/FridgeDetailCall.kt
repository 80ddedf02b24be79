package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.fridge.Fridge
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/**
 * Reads one of the user's fridges, [fridgeId] among the fridges of [userId]. Nothing is cached
 * here; the fridge only reaches the emitter.
 */
class FridgeDetailCall(
    emitter: SingleEmitter<in Resource<Fridge>>,
    private val userId: String,
    private val fridgeId: String
) : SingleNetworkCallRx<Fridge>(emitter) {

    override fun saveCallResult(data: Fridge) {}

    override fun createCall(): Single<Response<Fridge>> =
        InjectorUtils.getApiInterface().getUserFridge(userId, fridgeId).compose(SessionExpirationHandler())
}
