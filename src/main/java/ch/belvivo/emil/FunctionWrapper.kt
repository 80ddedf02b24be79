/*
 * Adapts one Kotlin function to RxJava's Consumer and Function and to the Tasks success listener,
 * so the same lambda can be handed to either API.
 */
package ch.belvivo.emil

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class FunctionWrapper(
    private val type: Int,
    private val f: (Any?) -> Any?,
) : Consumer<Any?>, Function<Any?, String>, OnSuccessListener<Any?> {
    /**
     * Every type code, listed or not, just calls f with the item, so type never changes what
     * accept does.
     */
    override fun accept(item: Any?) {
        when (type) {
            0 -> {
                f(item)
            }
            1 -> {
                f(item)
            }

            3->{
                f(item)
            }

            4->{
                f(item)
            }
            5-> {
                f(item)
            }
            7->{
                f(item)
            }
            else-> f(item)
        }
    }

    override fun apply(t: Any): String {
        // Throws if f returns null or a value that is not a String.
        return f(t) as String
    }

    override fun onSuccess(result: Any?) {
        f(result)
    }
}
