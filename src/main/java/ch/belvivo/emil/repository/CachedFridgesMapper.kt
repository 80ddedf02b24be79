package ch.belvivo.emil.repository

import ch.belvivo.emil.model.fridge.Fridge
import io.reactivex.Single
import resource.Resource

/**
 * A successful resource is passed on after the created single finishes, whether it succeeds or
 * fails. Other resources go straight through.
 */
internal object CachedFridgesMapper : (Resource<List<Fridge>>) -> Single<Resource<List<Fridge>>> {
    override fun invoke(
        resource: Resource<List<Fridge>>
    ): Single<Resource<List<Fridge>>> = (if (resource.status.isSuccess) {
            // Pass the resource on once the created single has finished, also when it fails
            Single.create<Resource<*>> { PromotionsCall(it) }
                .map { resource }
                .onErrorReturnItem(resource)
        } else {
            Single.fromCallable { resource }
        })
}
