/*
 * Adapts one lambda to RxJava's Predicate, Function and Consumer, with type choosing the result
 * cast for apply.
 */
package ch.belvivo.emil.usecase

import io.reactivex.ObservableSource
import io.reactivex.SingleSource

class RxPredicateMapper(val type : Int, val function : Function1<Any?, Any?>) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Predicate<Any?>,
    io.reactivex.functions.Consumer<Any?> {
    override fun test(p0: Any): Boolean {
        // The lambda must return a non-null Boolean; null or any other type throws when the
        // predicate is tested.
        return function(p0) as Boolean
    }

    override fun apply(p0: Any): Any? {
        // Types 0 and 1 cast alike, and all others cast to SingleSource.
        return when (type) {
            0 -> {
                function(p0) as ObservableSource<*>?
            }
            1 -> {
                function(p0) as ObservableSource<*>?
            }
            else -> {
                function(p0) as SingleSource<*>?
            }
        }
    }

    override fun accept(p0: Any?) {
        // The lambda's result is ignored.
        function(p0)
    }
}
