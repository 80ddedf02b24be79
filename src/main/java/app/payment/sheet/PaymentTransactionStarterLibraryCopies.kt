// Library-internal kinds of PaymentTransactionStarter, moved out of the build: the library artifact's own copy is the one built.
// Kind 1 is androidx.transition's TransitionValuesMaps, any other kind constraintlayout-core's Cache.
package app.payment.sheet

import android.util.SparseArray
import androidx.constraintlayout.core.SolverVariable

class PaymentTransactionStarter {
    @JvmField
    var value: Any? = null
    @JvmField
    val host: Any?
    @JvmField
    val container: Any?
    @JvmField
    val target: Any?

    constructor(kind: Int) {
        // Any kind but 1 gets three b1.b_2 and an array of 4 * 8 = 32 SolverVariable slots.
        if (kind != 1) {
            host = b1.b_2<Any?>()
            container = b1.b_2<Any?>()
            target = b1.b_2<Any?>()
            value = arrayOfNulls<SolverVariable>(4 * 8)
        } else {
            host = z0.b_2<Any?, Any?>()
            container = SparseArray<Any?>()
            target = z0.e_2<Any?>()
            value = z0.b_2<Any?, Any?>()
        }
    }
}
