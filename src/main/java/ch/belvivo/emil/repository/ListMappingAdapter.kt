package ch.belvivo.emil.repository

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

// Adapts a Kotlin function to the Rx function and consumer interfaces; `_code` tells the call sites apart
class ListMappingAdapter(
    private val _code: Int,
    private val function: Function1<Any?, Any?>
):
    Function<Any?, Any?>,
    Consumer<Any?> {

    /**
     * _code never changes what accept does. Every branch invokes the function.
     */
    override fun accept(item: Any?) {
        when (_code) {
            3 -> function.invoke(item)
            4 -> function.invoke(item)
            else -> function.invoke(item)
        }
    }

    override fun apply(data: Any): Any? {
        return when (_code) {
            // For code 0, a result that is null or not a List fails at runtime.
            0 -> function.invoke(data) as List<*>
            1 -> function.invoke(data)
            else -> function.invoke(data)
        }
    }
}
