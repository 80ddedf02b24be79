package ch.belvivo.emil

import ec.a_2
import fa.d_2
import fa.e_2
import fa.f_2
import resource.Resource
import ya.l_2

/**
 * Serves three single-method interfaces. Every call forwards the item to the wrapped function, and
 * type only changes the cast that apply puts on the result.
 */
class LambdaAdapter(
    private val type: Int,
    private val function: l_2,
)  : d_2, f_2, e_2 {
    override fun accept(item: Any?) {
        when (type) {
            0 -> {
                function.k(item)
            }
            3 -> {
                function.k(item)
            }
            4 -> {
                function.k(item)
            }
            5 -> {
                function.k(item)
            }
            6 -> {
                function.k(item)
            }
            7 -> {
                function.k(item)
            }
            9 -> {
                function.k(item)
            }
            else-> function.k(item)
        }
    }

    override fun test(item: Any?): Boolean {
        // The function must return a Boolean here, or the cast throws ClassCastException.
        return function.k(item) as Boolean
    }

    override fun apply(item: Any?): Any? {
        // Type 2 expects an a_2 result and every other type a Resource. A mismatch throws
        // ClassCastException.
        return when (type) {
            2-> function.k(item) as a_2
            else-> function.k(item) as Resource
        }
    }
}
