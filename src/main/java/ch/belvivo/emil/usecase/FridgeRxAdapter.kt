/*
 * Adapts one target object to RxJava's Function, Predicate and Action interfaces. Which interface
 * RxJava calls decides how target is used, and type picks the cast applied to apply's result.
 */
package ch.belvivo.emil.usecase

import io.reactivex.ObservableSource
import ch.belvivo.emil.model.fridge.SseEventData
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse
import resource.Resource

class FridgeRxAdapter(val type : Int, val target : Any) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Predicate<Any?>, io.reactivex.functions.Action {
    override fun apply(p0: Any): Any? {
        // Type 0 casts to OpenFridgeSessionResponse, 2 to SseEventData, 3 to Resource, and 1 or
        // any other value to ObservableSource. A mismatch throws ClassCastException, which RxJava
        // delivers as an error.
        return when (type) {
            0 -> {
                (target as Function1<Any?, Any?>).invoke(p0) as OpenFridgeSessionResponse?
            }
            2 -> {
                (target as Function1<Any?, Any?>).invoke(p0) as SseEventData?
            }
            3 -> {
                (target as Function1<Any?, Any?>).invoke(p0) as Resource<*>?
            }
            else -> {
                (target as Function1<Any?, Any?>).invoke(p0) as ObservableSource<*>?
            }
        }
    }

    override fun run() {
        (target as FridgeUseCase).sseActive.set(false)
    }

    override fun test(p0: Any): Boolean {
        // The lambda must return a non-null Boolean.
        return (target as Function1<Any?, Boolean>).invoke(p0)
    }
}
