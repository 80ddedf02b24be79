/*
 * Wraps one Kotlin function as an RxJava Consumer, Predicate and Function, casting its return
 * value to whatever each interface needs.
 */
package ch.belvivo.emil

import io.reactivex.CompletableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import resource.Resource

class LambdaAdapter(
    private val type: Int,
    private val function: (Any?) -> Any?,
)  : Consumer<Any?>, Predicate<Any?>, Function<Any?, Any?> {
    /**
     * All type codes run the same call, so type matters only in apply.
     */
    override fun accept(item: Any?) {
        when (type) {
            0 -> {
                function(item)
            }
            3 -> {
                function(item)
            }
            4 -> {
                function(item)
            }
            5 -> {
                function(item)
            }
            6 -> {
                function(item)
            }
            7 -> {
                function(item)
            }
            9 -> {
                function(item)
            }
            else-> function(item)
        }
    }

    override fun test(item: Any): Boolean {
        // Throws unless the function returns a non-null Boolean.
        return function(item) as Boolean
    }

    override fun apply(item: Any): Any? {
        // Type 2 expects a CompletableSource result and every other type a Resource. A mismatch throws
        // ClassCastException.
        return when (type) {
            2-> function(item) as CompletableSource
            else-> function(item) as Resource<*>
        }
    }
}
