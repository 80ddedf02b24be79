package app.support

import androidx.lifecycle.n_2
import androidx.lifecycle.t_2
import androidx.lifecycle.u_2
import java.util.concurrent.atomic.AtomicBoolean

class TrackingLiveData<T> : t_2<T?>() {
    /**
     * A zero DEFAULT_STATE means no pending value exists until k is called.
     */
    private val hasValue = AtomicBoolean(DEFAULT_STATE != 0)

    override fun k(value: T?) {
        hasValue.set(true)
        super.k(value)
    }

    override fun e(owner: n_2, observer: u_2<in T?>) {
        // Deliver each new value only once
        super.e(owner) {
            // compareAndSet clears the flag, so each value reaches at most one observer call
            // across all observers.
            if (hasValue.compareAndSet(true, false)) {
                observer.a(it)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
