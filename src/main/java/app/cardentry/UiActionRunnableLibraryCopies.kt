// Library-internal kinds of UiActionRunnable, moved out of the build: the library artifact's own copy is the one built.
// (appcompat Toolbar's overflow-menu runnable, a dispatcher and a ref-counted camera resource of the
// camera libraries, Firebase Messaging's sync start.)
package app.cardentry

import androidx.appcompat.widget.Toolbar
import app.dispatch.Dispatcher
import app.scan.RefCountedResource
import com.google.firebase.messaging.FirebaseMessaging

class UiActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            3 -> (target as Toolbar).m()
            4 -> (target as Dispatcher).dispatch()
            5 -> {
                val target = target as RefCountedResource

                synchronized(target.lock) {
                    // The flag and the signal are set under the lock; close() runs here only when
                    // nothing holds the resource open.
                    target.closeRequested = true
                    target.closeSignal.signal()
                    if (target.openCount == 0) {
                        target.close()
                    }
                }
            }
            else -> {
                val target = target as FirebaseMessaging

                if (target.f()) {
                    target.h()
                }
            }
        }
    }
}
