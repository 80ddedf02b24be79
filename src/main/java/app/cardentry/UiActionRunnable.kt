/*
 * Performs one UI step against target per kind: focusing the date field, applying window insets,
 * refreshing the options menu, stopping a handler thread, or clearing focus on the claim form's
 * input and showing the bottom navigation.
 */
package app.cardentry

import android.os.Build
import android.os.HandlerThread
import androidx.activity.ComponentActivity
import app.cardnumber.CardNumberFragment
import app.creditcard.entry.CardEntryFragment
import app.ui.insets.WindowInsetsHelper
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.purchase.ClaimFragment
import ch.belvivo.emil.view.BackEditText

/**
 * kind picks the action; an unknown kind throws IllegalArgumentException.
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
                // Inside run, this is the decor view. API 30 and up uses a helper built from the
                // window alone, while API 26 to 29 and older versions pass the decor view as well.
                val insets = window.decorView.run {
                    when {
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
            // quitSafely lets messages that are already due run before the looper stops, and drops
            // later delayed ones.
            6 -> (target as HandlerThread).quitSafely()
            7 -> {
                // The casts fail unless backendProvider is a BackEditText and the activity is a
                // HomeActivity.
                val target = target as ClaimFragment

                (target.binding.backendProvider as BackEditText).clearFocus()
                (target.requireActivity() as HomeActivity).showBottomNav()
            }
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }
}
