package ch.belvivo.emil.repository

import ch.belvivo.emil.model.fridge.FridgeInventoryResponse

/**
 * Adapts a Kotlin function to the consumer, success-listener and mapper interfaces; [kind] picks the result type.
 */
class RxLambdaAdapter(val kind: Int, val function: (Any?) -> Any?) :
        fa.e_2<Any?>,
        v5.f_2<Any?>,
        fa.d_2<Any?, Any?> {

    /**
     * Every kind invokes function the same way; kind only matters in apply.
     */
    override fun accept(t: Any?) {
        when (kind) {
            4 -> function.invoke(t)
            5 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    override fun apply(t: Any?): Any? {
        return when (kind) {
            // The cast checks the result type, so a kind that does not match the function throws
            // ClassCastException.
            0 -> function.invoke(t) as ca.p_2<*>
            1 -> function.invoke(t) as FridgeInventoryResponse
            else -> function.invoke(t) as o3.a_2<*>
        }
    }

    override fun b(t: Any?) {
        function.invoke(t)
    }
}
