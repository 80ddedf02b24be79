package ch.belvivo.emil.repository

import io.reactivex.functions.Function

// Adapts a Kotlin function to the Rx function interface; `_code` tells the call sites apart
class MappingFunction<T1, R>(private val _code: Int, private val function: Function1<T1, R>): Function<T1, R> {
    /**
     * Every branch invokes the function the same way, so any _code value gives function(data)
     * unchanged.
     */
    override fun apply(data: T1 & Any): R {
        return when (_code) {
            0 -> function.invoke(data)
            1 -> function.invoke(data)
            2 -> function.invoke(data)
            3 -> function.invoke(data)
            4 -> function.invoke(data)
            5 -> function.invoke(data)
            6 -> function.invoke(data)
            else -> function.invoke(data)
        }
    }
}
