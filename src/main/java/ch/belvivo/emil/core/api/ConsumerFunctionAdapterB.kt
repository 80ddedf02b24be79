/*
 * Wraps one lambda so RxJava can use it both as a Function returning a SingleSource and as a
 * Consumer.
 */
package ch.belvivo.emil.core.api

class ConsumerFunctionAdapterB internal constructor(private val function: (Any?) -> Any?) : io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<*>>, io.reactivex.functions.Consumer<Any?> {
    override fun apply(t: Any): io.reactivex.SingleSource<*> {
        // Throws ClassCastException when the lambda's result is not a SingleSource.
        return function(t) as io.reactivex.SingleSource<*>
    }

    override fun accept(t2: Any?) {
        function(t2)
    }

}
