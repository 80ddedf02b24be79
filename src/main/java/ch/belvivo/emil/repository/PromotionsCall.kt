/*
 * Loads all promotions, emits them through SingleNetworkCallRx and copies them into the shared
 * FridgeRepository.cachedFridges list.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.promotions.Promotion
import resource.Resource
import retrofit2.Response

class PromotionsCall(
    mutableLiveData: SingleEmitter<in Resource<List<Promotion>>>
): SingleNetworkCallRx<List<Promotion>>(mutableLiveData) {

    override fun saveCallResult(data: List<Promotion>) {
        // Either branch leaves the cache holding exactly the contents of data. Three promotions
        // replace the old entries, while an empty reply just empties it; unlike FridgeListCall, no
        // lock is taken.
        if (data.isNotEmpty()) {
            val modifiedPromotions = FridgeRepository.cachedFridges
            modifiedPromotions.clear()
            modifiedPromotions.addAll(data)
        } else {
            FridgeRepository.cachedFridges.clear()
        }
    }
    override fun createCall(): Single<Response<List<Promotion>>> {
        return InjectorUtils.getApiInterface().getPromotions()
    }

}
