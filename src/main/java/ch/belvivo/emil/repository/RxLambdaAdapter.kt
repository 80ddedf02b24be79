/*
 * Wraps one function so it can serve as an RxJava Consumer, a Tasks OnSuccessListener or an RxJava
 * Function. accept and onSuccess only invoke it, while apply also casts the result to the type
 * that kind selects.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.model.fridge.FridgeInventoryResponse
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import resource.Resource

/**
 * Adapts a Kotlin function to the consumer, success-listener and mapper interfaces; [kind] picks the result type.
 */
class RxLambdaAdapter(val kind: Int, val function: (Any?) -> Any?) :
        Consumer<Any?>,
        OnSuccessListener<Any?>,
        Function<Any?, Any?> {

    /**
     * Kinds 4, 5 and all others invoke the function in the same way, and the result is dropped.
     */
    override fun accept(t: Any?) {
        when (kind) {
            4 -> function.invoke(t)
            5 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    /**
     * Kind 0 expects a SingleSource, kind 1 a FridgeInventoryResponse, and any other kind a
     * Resource. A result of another type throws ClassCastException.
     */
    override fun apply(t: Any): Any? {
        return when (kind) {
            0 -> function.invoke(t) as SingleSource<*>
            1 -> function.invoke(t) as FridgeInventoryResponse
            else -> function.invoke(t) as Resource<*>
        }
    }

    override fun onSuccess(t: Any?) {
        function.invoke(t)
    }
}
