package app.cardentry

import android.os.Build
import android.os.HandlerThread
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import app.cardnumber.CardNumberFragment
import app.creditcard.entry.CardEntryFragment
import app.dispatch.Dispatcher
import app.insets.WindowInsetsHelper
import app.scan.RefCountedResource
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.purchase.ClaimFragment
import ch.belvivo.emil.view.BackEditText
import com.google.firebase.messaging.FirebaseMessaging

/**
 * kind picks the action. Any kind outside 0..7 treats target as FirebaseMessaging.
 */
class UiActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val target = target as CardEntryFragment

                target.dateInput.requestFocus()
            }
            1 -> {
                val target = target as CardNumberFragment

                val window = target.requireActivity().window
                val insets = window.decorView.run {
                    when {
                        // API 30+, API 26 to 29, and older levels each get their own insets
                        // helper.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> WindowInsetsHelper.ApiInsetsHelper30(window)
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowInsetsHelper.ApiInsetsHelper(window, this)
                        else -> WindowInsetsHelper.LegacyInsetsHelper(window, this)
                    }
                }
                insets.applyInsets()
            }
            2 -> {
                val target = target as ComponentActivity

                target.invalidateOptionsMenu()
            }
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
            // quitSafely() lets messages that are already due run before the looper stops.
            6 -> (target as HandlerThread).quitSafely()
            7 -> {
                val target = target as ClaimFragment

                (target.binding.claimRequestText as BackEditText).clearFocus()
                (target.requireActivity() as HomeActivity).showBottomNav()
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
