/*
 * Builds a Single when called, choosing one of three cases by kind. Kinds 0 and 1 wrap a String id
 * in a subscriber through SingleCreate. Any other kind treats value as a SingleNetworkCallRx and
 * runs it through a chain: createCall, then toResource, a debug log, a fallback, then saveResult,
 * a warning log and a second fallback.
 */
package ch.belvivo.emil.repository

import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import androidx.camera.core.impl.z0_2
import app.callback.Dispatcher
import ch.belvivo.emil.model.Status
import logging.Logger2
import resource.Resource
import retrofit2.Response
import java.util.concurrent.Callable

/**
 * Deferred source factory; [kind] selects which single is built from [value].
 */
class DeferredSingleCallable(val kind: Int, val value: Any) : Callable<Any> {

    override fun call(): Any {
        return when (kind) {
            0 -> {
                val purchaseId = value as String
                // Kind 1 on PurchaseRefreshSubscriber means the id goes to PurchaseDetailCall.
                SingleCreate(PurchaseRefreshSubscriber(purchaseId, 1))
            }
            1 -> {
                val orderId = value as String
                SingleCreate(Dispatcher(1, orderId))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val parcel = value as SingleNetworkCallRx<Any?>
                // The request is created at call time, so each call of this Callable gets its own
                // request.
                val call = parcel.createCall()
                val mapper = Function<Response<Any?>, Resource<Any?>> { parcel.toResource(it) }
                val mapped = SingleMap(call, mapper)
                val callback = RxLambdaAdapter(4) { Logger2.d("response: ${(it as Resource<*>).status}") }
                val withCallback = SingleDoOnSuccess(mapped, callback)
                // Errors from the request or mapping become a Resource through z0_2(2).map, so
                // saveResult still runs with that Resource instead of the chain failing.
                val withFallback = SingleOnErrorReturn(
                    withCallback,
                    Function<Throwable, Resource<Any?>> { e -> z0_2(2).map(e) as Resource<Any?> },
                    null
                )
                val flatMapper = Function<Resource<Any?>, SingleSource<Resource<Any?>>> { Single.just(parcel.saveResult(it)) }
                val flatMapped = SingleFlatMap(withFallback, flatMapper)
                // Only a Resource whose status is ERROR gets a warning with its message.
                val resultCallback = RxLambdaAdapter(5) { if ((it as Resource<*>).status == Status.ERROR) Logger2.w(it.message) }
                val withResultCallback = SingleDoOnSuccess(flatMapped, resultCallback)
                // This second fallback also maps errors thrown by saveResult or the logging steps,
                // rather than letting them reach the subscriber.
                SingleOnErrorReturn(
                    withResultCallback,
                    Function<Throwable, Resource<Any?>> { e -> z0_2(2).map(e) as Resource<Any?> },
                    null
                )
            }
        }
    }
}
