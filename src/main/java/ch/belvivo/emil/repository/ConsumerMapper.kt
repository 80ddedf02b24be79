/*
 * Lets one Kotlin function serve Rx as both a mapper and a consumer: accept runs it and drops the
 * result, while apply runs it and casts the result according to `_code`.
 */
package ch.belvivo.emil.repository

import io.reactivex.SingleSource
import api.request.DeviceUpdateRequest as DeviceUpdateRequestHolder
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

// Adapts a Kotlin function to the Rx function and consumer interfaces; `_code` tells the call sites apart
class ConsumerMapper(
    private val _code: Int,
    private val function: Function1<Any?, Any?>
): Function<Any?, Any?>,
                    Consumer<Any?> {

    override fun accept(item: Any?) {
        function.invoke(item)
    }

    override fun apply(data: Any): Any? {
        // Only code 1 skips the cast. Code 2 and any unlisted code cast like code 3, and a result
        // of the wrong type throws ClassCastException.
        return when (_code) {
            0 -> function.invoke(data) as List<*>
            1 -> function.invoke(data)
            3 -> function.invoke(data) as SingleSource<*>
            4 -> {
                function.invoke(data) as DeviceUpdateRequestHolder
            }
            else -> function.invoke(data) as SingleSource<*>
        }
    }
}
