/*
 * Keeps registered items in one volatile state that stateUpdater moves by compare-and-set, from
 * a6_2.f to a one-item list and then to longer lists, or to a6_2.h once f runs. register, also
 * reached through tryAdd, retries until its swap lands and answers with a code; f and invoke,
 * which forwards to it, retry the same way.
 */
package app.suspend

import app.collections.ListHelpers
import com.google.android.gms.internal.mlkit_vision_common.a6_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.f_2
import kotlinx.coroutines.h_2
import kotlinx.coroutines.internal.q_2
import kotlinx.coroutines.q1_2

class ClauseRegistry<R> : f_2(), ClauseTarget, q1_2 {

    @Volatile
    private var state: Any? = a6_2.f

    override fun tryAdd(item: Any?, extra: Any?): Boolean {
        return register(item) == 1
    }

    override fun c(segment: q_2<*>, index: Int) {
        // Nothing to release for a cancelled segment.
    }

    /**
     * Replaces whatever state is present, a stored list included, with a6_2.h; only a6_2.g is left
     * as it is. A lost swap re-reads the state and tries again.
     */
    override fun f(e: Throwable?) {
        while (true) {
            val current = stateUpdater.get(this)
            if (current === a6_2.g) {
                return
            }
            val cancelled = a6_2.h
            // Retry the swap as long as nobody else changed the state.
            do {
                if (stateUpdater.compareAndSet(this, current, cancelled)) {
                    return
                }
            } while (stateUpdater.get(this) === current)
        }
    }

    /**
     * Adds [item] to the registered items.
     * Returns 1 when it was added, 2 after cancellation and 3 when the state is already final.
     */
    fun register(item: Any?): Int {
        while (true) {
            val current = stateUpdater.get(this)
            // Spins without backoff until another thread replaces the h_2 value.
            if (current is h_2) {
                continue
            }
            if (current == a6_2.g || current is Done) {
                return 3
            }
            if (current == a6_2.h) {
                return 2
            }
            if (current == a6_2.f) {
                val list = ListHelpers.listOfOne(item)
                do {
                    if (stateUpdater.compareAndSet(this, current, list)) {
                        return 1
                    }
                } while (stateUpdater.get(this) === current)
                continue
            }
            if (current !is List<*>) {
                throw IllegalStateException("Unexpected state: $current")
            }
            // Builds a new list rather than changing the shared one: with [a] stored, register(b)
            // swaps in [a, b]; if another thread stored [a, c] first, the loop re-reads and swaps
            // in [a, c, b].
            val list = current + item
            do {
                if (stateUpdater.compareAndSet(this, current, list)) {
                    return 1
                }
            } while (stateUpdater.get(this) === current)
        }
    }

    override fun invoke(cause: Throwable?) {
        f(cause)
    }

    inner class Done

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(ClauseRegistry::class.java, Any::class.java, "state")
    }
}
