package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleObserveOn

class FlushFirebaseTokenTransformer(val enabled: Boolean) : ca.q_2<Any?, Any?> {
    override fun a(upstream: ca.l_2<Any?>): ca.p_2<Any?> {
        // The flat map below runs on the scheduler passed to e, not on the upstream thread.
        val observed: SingleObserveOn<Any?> = upstream.e(ma.a_2.b)
        val flush = `UserRepository$flushFirebaseTokenTransformer$1$1`(enabled)
        val mapper = RxFlatMapperAdapter(5, flush)
        return SingleFlatMap(observed, mapper)
    }
}
