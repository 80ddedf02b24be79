// Library-internal kinds of CallbackDispatcher, moved out of the build: the library artifact's own copy is the one built.
// (CameraX's camera lookup, Firebase transport's dropped-event store and its critical section, Crashlytics' native
// component, Remote Config's fetch-and-activate, the tasks latch and the camera image close.)
package app.callback

import android.database.Cursor
import android.util.Log
import androidx.camera.core.CameraX
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import java.util.concurrent.CountDownLatch

/**
 * One class serves several callback interfaces. Each override casts the stored target to the type
 * that method needs, so calling a method on an instance built with another kind of target throws
 * ClassCastException.
 */
class CallbackDispatcherLibraryCopies(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : h0.a_2<Any?, Any?>, v5.c_2<Any?, Any?>, j4.a_2.a_3<Any?>, i4.n_2.a_2<Any?, Any?>,
    u8.a_2.a_3<Any?>, v5.g_2<Any?, Any?> {

    /**
     * Kind 8 returns the CameraX target unchanged and ignores the argument. Every other kind
     * treats the argument as a cursor of dropped-event rows and returns null.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            8 -> {
                val cameraX = target as CameraX
                return cameraX
            }
            else -> {
                val store = target as i4.n_2
                val cursor = o as Cursor
                // Each row gives column 0 as the count and column 1 as the name. They are passed
                // to the store with MAX_RETRIES_REACHED. An empty cursor makes no calls, and the
                // cursor is left open for its owner.
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val name = cursor.getString(1)
                    store.b(count, LogEventDropped.Reason.MAX_RETRIES_REACHED, name)
                }
                return null
            }
        }
    }

    override fun c(provider: u8.b_2<Any?>) {
        val handler = target as y7.b_2
        // The debug line is written only when the tag is loggable at DEBUG; the component is
        // stored either way.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        // A provider result of any other type throws ClassCastException before anything is stored.
        val component = provider.get() as y7.a_2
        handler.b.set(component)
    }

    @Suppress("UNCHECKED_CAST")
    override fun g(o: Any?): v5.h_2<Any?> {
        val config = target as d9.d_2
        val firstTask = config.c.b()
        val secondTask = config.d.b()
        val allTasks = v5.k_2.g(firstTask, secondTask)
        // The continuation gets the config and both task objects, so it can read each one
        // directly. The unchecked cast only retypes what h returns.
        val continuation = androidx.camera.view.i_2(1, config, firstTask, secondTask)
        return allTasks.h(config.b, continuation) as v5.h_2<Any?>
    }

    /**
     * The task's outcome is never inspected: success, failure and cancellation each count the
     * latch down once.
     */
    override fun k(task: v5.h_2<Any?>): Any? {
        val latch = target as CountDownLatch
        latch.countDown()
        return null
    }

    override fun b(): Any? {
        val d = target as i4.d_2
        return d.f()
    }

    /**
     * Only kind 12 reacts, by closing its image target; every other kind ignores cancellation.
     */
    fun onCanceled() {
        when (kind) {
            12 -> {
                val image = target as q0.x
                image.close()
            }
        }
    }
}
