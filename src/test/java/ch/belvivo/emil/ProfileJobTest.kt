/*
 * Checks the profile screen of a logged-in user. After a voucher is redeemed, the credit line
 * shows its amount. Deleting the account returns to home with an empty user id and makes the old
 * credentials fail. Logging out removes the access token. Both actions pass through a confirmation
 * dialog, which confirm accepts.
 */
package ch.belvivo.emil

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.session2.SessionStore
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {
    /**
     * Presses the positive button of the most recently shown AlertDialog, then idles so the
     * confirmed action runs; it only works after the click that opened the dialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
    }

    @Test
    fun profileShowsTheCreditAndDeletesTheAccount() {
        val nav = LoggedIn.start()
        // The voucher is redeemed through the repository before the profile opens, so the screen
        // loads a credit that already includes it.
        assertEquals(Status.SUCCESS, UserRepository.redeemVoucherOrPair(VoucherRedeemData(null, "WELCOME10")).blockingGet().status)
        val screen = LoggedIn.open(R.id.profileScreenFragment)
        val credit = screen.requireView().findViewById<TextView>(R.id.creditTransactionTextView)
        assertEquals(true, LoggedIn.waitFor { credit.text.contains("10.0") })
        assertEquals("Test User", LoggedIn.text(screen, R.id.profileNameTextView))
        screen.requireView().findViewById<View>(R.id.profileDeleteTextView).performClick()
        confirm()
        assertEquals(true, LoggedIn.waitFor { nav.currentDestination?.id == R.id.homeFragment })
        assertEquals("", SessionStore.session.userId)
        // A token refresh with the deleted account's credentials must return ERROR, which shows
        // the account is gone from the backend and not only signed out locally.
        assertEquals(Status.ERROR, UserRepository.refreshToken(LoggedIn.EMAIL, LoggedIn.PASSWORD).blockingGet().status)
    }

    @Test
    fun logoutEndsTheSession() {
        LoggedIn.start()
        val screen = LoggedIn.open(R.id.profileScreenFragment)
        screen.requireView().findViewById<View>(R.id.profileLogoutTextView).performClick()
        confirm()
        assertEquals(true, LoggedIn.waitFor { !SessionStore.hasAccessToken() })
    }
}
