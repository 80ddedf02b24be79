/*
 * Delivers each set value at most once. setValue raises a shared flag, which starts false, and
 * each observer wrapper passes the value on only if it clears that flag first.
 */
package app.support

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class TrackingLiveData<T> : MutableLiveData<T?>() {
    internal val hasValue = AtomicBoolean(DEFAULT_STATE != 0)

    override fun setValue(value: T?) {
        hasValue.set(true)
        super.setValue(value)
    }

    /** Sends [value] to the next observer once. */
    fun trigger(value: T?) = setValue(value)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // Deliver each new value only once
        super.observe(owner) {
            // With several observers, only the first to run receives the value; later registrants
            // get nothing until the next set.
            if (hasValue.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
