package ch.belvivo.emil

import fa.d_2
import fa.e_2
import v5.f_2
import ya.l_2

/**
 * Every accept branch forwards to f in the same way. Only apply casts, so f must return a String
 * there.
 */
class FunctionWrapper(
    private val type: Int,
    private val f: l_2,
) : d_2, e_2, f_2 {
    override fun accept(item: Any?) {
        when (type) {
            0 -> {
                f.k(item)
            }
            1 -> {
                f.k(item)
            }

            3->{
                f.k(item)
            }

            4->{
                f.k(item)
            }
            5-> {
                f.k(item)
            }
            7->{
                f.k(item)
            }
            else-> f.k(item)
        }
    }

    override fun apply(t: Any?): String {
        return f.k(t) as String
    }

    override fun b(result: Any?) {
        // The return value of f is dropped.
        f.k(result)
    }
}
