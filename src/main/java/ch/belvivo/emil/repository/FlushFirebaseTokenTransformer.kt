/*
 * Moves the upstream Single onto the io scheduler, then replaces its Resource with the Single
 * returned by UserRepository.flushFirebaseToken, which is passed the enabled flag.
 */
package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import resource.Resource

class FlushFirebaseTokenTransformer(val enabled: Boolean) : SingleTransformer<Any?, Any?> {
    override fun apply(upstream: Single<Any?>): SingleSource<Any?> {
        // With observeOn in place, flushFirebaseToken is called on an io thread instead of the
        // emitting thread.
        val observed: SingleObserveOn<Any?> = SingleObserveOn(upstream, Schedulers.io())
        // An upstream value that is not a Resource fails this cast.
        val flush = { resource: Any? -> UserRepository.flushFirebaseToken(enabled, resource as Resource<Any?>) as SingleSource<Any?> }
        val mapper = Function<Any?, SingleSource<Any?>>(flush)
        return SingleFlatMap(observed, mapper)
    }
}
