/*
 * Wraps a one-argument lambda as an RxJava Consumer or Function, with type choosing the result
 * cast.
 */
package ch.belvivo.emil.usecase

import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import resource.Resource
import status.ButtonTag

class RxConsumerMapper(val type : Int, val function : Function1<Any?, Any?>) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {
    /**
     * Any return value is discarded.
     */
    override fun accept(p0 : Any?) {
        function(p0)
    }

    override fun apply(p0: Any): Any? {
        // A value that does not match the chosen type throws ClassCastException here.
        return when (type) {
            0 -> function(p0) as SingleSource<*>?
            1 -> function(p0) as ObservableSource<*>?
            2 -> function(p0) as ObservableSource<*>?
            3 -> function(p0) as ButtonTag?
            else -> function(p0) as Resource<*>?
        }
    }
}
