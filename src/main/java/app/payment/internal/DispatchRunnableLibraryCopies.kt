// Library-internal kinds of DispatchRunnable, moved out of the build: the library artifact's own copy is the one built.
// Kind 1 is a camera2 internal runnable, kind 2 a play-services task queue's "run the next task" runnable.
package app.payment.internal

import androidx.camera.camera2.internal.j_2
import app.scan.u_2

class DispatchRunnable(@JvmField val id: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (id) {
            1 -> j_2.s(target as j_2?)
            2 -> {
                val type = target as u_2?
                synchronized(type!!.g) {
                    type.i = null
                    val task = type.h
                    // Taking h and clearing it under the lock on g means a waiting task is passed
                    // to d exactly once.
                    if (task != null) {
                        // Run the next Task if there is one.
                        type.h = null
                        type.d(task)
                    }
                }
            }
        }
    }
}
