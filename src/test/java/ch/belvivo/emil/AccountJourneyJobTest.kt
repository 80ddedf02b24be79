/*
 * Drives two account journeys through the real screens under Robolectric. One registers a new
 * user, then logs out and back in. The other changes a preset user's password and then logs in
 * with the new one. Each test starts from a launched home activity and moves on by clicks and
 * typed text through AccountScreen. After each step it polls with waitUntil until the session
 * store and the shown destination agree. The logOut and logIn helpers both end on the home
 * fragment, so they chain. The session store is emptied around each test.
 */
package ch.belvivo.emil

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.session2.SessionStore
import ch.belvivo.emil.model.session.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Account jobs end to end from the start: a new account logs out and in again; a changed password is the one the next login takes. */
@RunWith(RobolectricTestRunner::class)
class AccountJourneyJobTest {
    /**
     * Runs both before and after each test because SessionStore is a singleton that outlives a
     * test; without the reset a token from one test would make the next one start logged in.
     */
    @Before @After
    fun loggedOut() { SessionStore.session = Session() }

    /** On the profile screen: log out and confirm. */
    private fun logOut(home: Activity) {
        // Precondition: the profile screen is shown. The click opens a confirmation dialog rather
        // than logging out at once, so the positive button must be pressed next.
        AccountScreen.click(home, R.id.profileLogoutTextView)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout counts only once the token is gone and home is shown; waitUntil polls because
        // both may settle after the click returns.
        assertTrue(AccountScreen.waitUntil { !SessionStore.hasAccessToken() && AccountScreen.at(home) == R.id.homeFragment })
    }

    /**
     * Expects a logged-out state, in which openLogin leads to the login screen; the first assert
     * checks that before anything is typed.
     */
    private fun logIn(home: Activity, email: String, password: String) {
        AccountScreen.openLogin(home)
        assertEquals(R.id.loginFragment, AccountScreen.at(home))
        AccountScreen.type(home, R.id.emailTextInputLayout, email)
        AccountScreen.type(home, R.id.passwordTextInputLayout, password)
        AccountScreen.click(home, R.id.loginButton)
        assertTrue(AccountScreen.waitUntil { SessionStore.hasAccessToken() && AccountScreen.at(home) == R.id.homeFragment })
        // Checks that the session's user carries the typed email, which shows that the login also
        // loaded the user, not only a token.
        assertEquals(email, SessionStore.session.user.email)
    }

    @Test
    fun newAccountLogsOutAndLogsInAgain() {
        val home = AppStart.launchFromLauncher()
        AccountScreen.openLogin(home)
        AccountScreen.click(home, R.id.profileButton)
        // The later login with secret123 relies on this registration giving the address that
        // password.
        AccountScreen.register(home, "Ben", "Muster", "ben@example.ch")
        // A fresh registration lands logged in on the payment step, not on home.
        assertTrue(AccountScreen.waitUntil { SessionStore.hasAccessToken() && AccountScreen.at(home) == R.id.registrationPaymentFragment })
        AccountScreen.click(home, R.id.registrationPaymentLaterTextView) // the payment method later
        assertTrue(AccountScreen.waitUntil { AccountScreen.at(home) == R.id.homeFragment })
        AccountScreen.openLogin(home) // the profile item opens the profile screen for a logged-in user
        logOut(home)
        logIn(home, "ben@example.ch", "secret123")
    }

    @Test
    fun changedPasswordIsConfirmedAndTakenByTheNextLogin() {
        // LoggedIn.start adds a user to the back-end stub and logs in through the repository, so
        // no login screen is passed.
        LoggedIn.start()
        val home = LoggedIn.home
        AccountScreen.openLogin(home) // the profile screen, as above
        AccountScreen.click(home, R.id.changePasswordTextView)
        AccountScreen.type(home, R.id.oldPasswordChangeInputLayout, LoggedIn.PASSWORD)
        AccountScreen.type(home, R.id.newPasswordChangeInputLayout, "better456")
        AccountScreen.type(home, R.id.newPasswordRepeatChangeInputLayout, "better456")
        AccountScreen.click(home, R.id.savePasswordChangesButton)
        assertTrue(AccountScreen.waitUntil { AccountScreen.at(home) == R.id.profileScreenFragment })
        // The success dialog is dismissed so that the logout click reaches the profile screen, and
        // so that logOut's getLatestDialog picks the confirmation dialog.
        assertEquals(home.getString(R.string.ChangePassword_SuccessAlert_Message), AccountScreen.dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        logOut(home)
        logIn(home, LoggedIn.EMAIL, "better456")
    }
}
