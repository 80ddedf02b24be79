/*
 * Works like RxConsumerMapper but with its own type-to-cast table, covering Resource, SingleSource
 * and ObservableSource results.
 */
package ch.belvivo.emil.usecase

import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import resource.Resource

class RxFunctionMapper(val type : Int, val function : Function1<Any?, Any?>) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
    /**
     * The cast only checks the value, which is passed on unchanged, so a wrong type fails here
     * rather than further downstream.
     */
    override fun apply(p0: Any): Any? {
        // Types 0 and 2 both cast to Resource. 3 and any unlisted type fall through to SingleSource.
        return when (type) {
            0 -> {
                function(p0) as Resource<*>?
            }
            1 -> {
                function(p0) as SingleSource<*>?
            }
            2 -> {
                function(p0) as Resource<*>?
            }
            4 -> {
                // Only type 4 yields an ObservableSource.
                function(p0) as ObservableSource<*>?
            }
            else -> {
                function(p0) as SingleSource<*>?
            }
        }
    }

    /**
     * As a Consumer, the lambda runs only for its side effects and its result is dropped.
     */
    override fun accept(p0: Any?) {
        function(p0)
    }
}
