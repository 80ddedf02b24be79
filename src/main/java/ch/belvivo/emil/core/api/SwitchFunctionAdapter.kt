/*
 * Wraps a lambda as an RxJava Function.
 */
package ch.belvivo.emil.core.api

class SwitchFunctionAdapter internal constructor(val kind: Int, private val function: (Any?) -> Any?) : io.reactivex.functions.Function<Any?, Any?> {
    override fun apply(t: Any): Any? {
        // When kind is 0, the result must be a SingleSource, or the cast throws
        // ClassCastException.
        return if (kind != 0) function(t) else function(t) as io.reactivex.SingleSource<*>
    }
}
