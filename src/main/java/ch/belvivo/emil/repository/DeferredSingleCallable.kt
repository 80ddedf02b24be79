package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleFlatMap
import java.util.concurrent.Callable

/**
 * Deferred source factory; [kind] selects which single is built from [value].
 */
class DeferredSingleCallable(val kind: Int, val value: Any) : Callable<Any> {

    /**
     * Nothing runs until call(); each invocation builds a new single, so the work happens per
     * subscription rather than at construction.
     */
    override fun call(): Any {
        return when (kind) {
            0 -> {
                // For kinds 0 and 1 value must be a String; any other type throws
                // ClassCastException.
                val purchaseId = value as String
                SingleCreate(PurchaseRefreshSubscriber(purchaseId, 1))
            }
            1 -> {
                val orderId = value as String
                SingleCreate(c.b_2(1, orderId))
            }
            else -> {
                // Every kind other than 0 and 1 lands here, so value must be a
                // SingleNetworkCallRx.
                val parcel = value as SingleNetworkCallRx<*>
                val call = parcel.createCall()
                val mapper = RxMapperAdapter(5, `SingleNetworkCallRx$processRemoteData$1$1`(parcel))
                // Each operator wraps the previous one, so the order decides what each mapper,
                // callback and fallback sees.
                val mapped = io.reactivex.internal.operators.single.i_2(call, mapper)
                val callback = RxLambdaAdapter(4, `SingleNetworkCallRx$processRemoteData$1$2`.c)
                val withCallback = io.reactivex.internal.operators.single.c_2(mapped, callback)
                val withFallback = io.reactivex.internal.operators.single.j_2(
                    withCallback,
                    androidx.camera.core.impl.z0_2(2),
                    null
                )
                val flatMapper = RxFlatMapperAdapter(3, `SingleNetworkCallRx$processRemoteData$1$4`(parcel))
                val flatMapped = SingleFlatMap(withFallback, flatMapper)
                val resultCallback = RxConsumerAdapter(3, `SingleNetworkCallRx$processRemoteData$1$5`.i)
                val withResultCallback = io.reactivex.internal.operators.single.c_2(flatMapped, resultCallback)
                io.reactivex.internal.operators.single.j_2(
                    withResultCallback,
                    androidx.camera.lifecycle.b_2(1),
                    null
                )
            }
        }
    }
}
