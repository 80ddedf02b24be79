package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge
import resource.Resource
import retrofit2.Response

class FridgeListCall(
    mutableLiveData: SingleEmitter<in Resource<List<Fridge>>>
): SingleNetworkCallRx<List<Fridge>>(mutableLiveData) {

    override fun saveCallResult(data: List<Fridge>) {
        // An empty result leaves the cached fridges and shouldRefresh untouched, so a refresh
        // stays pending.
        if (data.isNotEmpty()) {
            val modifiedFridges = FridgeRepository.fridges
            // The list is replaced in place, so every holder of FridgeRepository.fridges sees the
            // new contents; two loads that land at once replace it one after the other.
            synchronized(modifiedFridges) { modifiedFridges.clear(); modifiedFridges.addAll(data) }
            FridgeRepository.shouldRefresh = false
        }
    }
    override fun createCall(): Single<Response<List<Fridge>>> {
        return InjectorUtils.getApiInterface().getFridges()
    }

}
