/*
 * Lets one Kotlin lambda act as an RxJava BiFunction, Function or Consumer. The lambda's arity
 * must match the interface RxJava invokes, or the cast fails.
 */
package ch.belvivo.emil.usecase

import ch.belvivo.emil.model.fridge.SseEventData
import kotlin.jvm.internal.Lambda
import resource.Resource

class RxBiFunctionMapper(val target : Lambda<*>, val type : Int) : io.reactivex.functions.BiFunction<Any?, Any?, Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
    /**
     * As a BiFunction, target takes two arguments and must return a Resource.
     */
    override fun apply(t: Any, u: Any): Any {
        return (target as Function2<Any?, Any?, Any?>).invoke(t, u) as Resource<*>
    }

    override fun accept(p0: Any?) {
        (target as Function1<Any?, Any?>).invoke(p0)
    }

    override fun apply(p0: Any): Any? {
        // Type 0 expects SseEventData; 1 and any other value expect Resource.
        return when (type) {
            0 -> {
                (target as Function1<Any?, Any?>).invoke(p0) as SseEventData?
            }
            1 -> (target as Function1<Any?, Any?>).invoke(p0) as Resource<*>?
            else -> (target as Function1<Any?, Any?>).invoke(p0) as Resource<*>?
        }
    }
}
