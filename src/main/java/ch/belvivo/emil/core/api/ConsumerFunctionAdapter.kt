package ch.belvivo.emil.core.api

/**
 * One function backs both interfaces; accept discards the result.
 */
class ConsumerFunctionAdapter internal constructor(private val function: (Any?) -> Any?) : fa.e_2, fa.d_2 {
    override fun apply(t: Any?): ca.p_2 {
        // Throws ClassCastException unless the function returns ca.p_2.
        return function(t) as ca.p_2
    }

    override fun accept(t2: Any?) {
        function(t2)
    }

}
