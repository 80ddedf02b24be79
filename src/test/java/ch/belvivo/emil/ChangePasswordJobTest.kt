/*
 * LoggedIn is the shared setup used by several test classes. It launches home, adds a user to the
 * back-end stub and logs in through UserRepository. It also offers helpers to open destinations,
 * fill fields and poll the main looper. ChangePasswordJobTest changes the password, then checks
 * that later automatic re-logins and the back end accept the new one. It also checks that
 * differing new passwords are refused. start sets home and userId, so it must run before nav, open
 * or any use of them.
 */
package ch.belvivo.emil

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.session2.SessionStore
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.profile.ChangeNotificationPreferencesFragment
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.stub.BackendStub
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A logged-in user's start: launcher, home, then a login through the repository as the login screen does it. */
object LoggedIn {
    const val EMAIL = "anna@example.ch"
    const val PASSWORD = "secret123"
    /**
     * These are lateinit, so reading home or userId before start throws.
     */
    lateinit var home: FragmentActivity
    lateinit var userId: String

    fun start(): NavController {
        home = AppStart.launchFromLauncher() as FragmentActivity
        // The user is added after the launch, which starts the back-end stub, and its id is kept
        // for later lookups.
        userId = BackendStub.addUser(EMAIL, PASSWORD)
        // Both repository calls must succeed, or the test stops here on a failed assert.
        assertEquals(Status.SUCCESS, UserRepository.refreshToken(EMAIL, PASSWORD).blockingGet().status)
        assertEquals(Status.SUCCESS, UserRepository.getUserId(userId).blockingGet().status)
        return nav()
    }

    fun nav(): NavController = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController

    /**
     * Returns the fragment the nav host now shows; idling first lets the navigation commit, or the
     * primary navigation fragment could still be the previous screen.
     */
    fun open(destination: Int): Fragment {
        nav().navigate(destination)
        AppStart.idle()
        return (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
    }

    /** Idles the main looper until [cond] holds (network runs on Rx io threads). */
    fun waitFor(cond: () -> Boolean): Boolean {
        // Up to 400 rounds of 50 ms of looper time plus a 20 ms real sleep, about 8 s of real
        // waiting, before it gives up and returns false. The sleep gives io threads time to post
        // their results.
        repeat(400) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); if (cond()) return true; Thread.sleep(20) }
        return false
    }

    fun type(fragment: Fragment, layoutId: Int, text: String) =
        fragment.requireView().findViewById<TextInputLayout>(layoutId).editText!!.setText(text)

    fun text(fragment: Fragment, id: Int): String = fragment.requireView().findViewById<TextView>(id).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class ChangePasswordJobTest {
    @Test
    fun newPasswordIsSavedAndTheScreenCloses() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        val screen = LoggedIn.open(R.id.changePasswordFragment)
        LoggedIn.type(screen, R.id.oldPasswordChangeInputLayout, LoggedIn.PASSWORD)
        LoggedIn.type(screen, R.id.newPasswordChangeInputLayout, "better456")
        LoggedIn.type(screen, R.id.newPasswordRepeatChangeInputLayout, "better456")
        screen.requireView().findViewById<android.view.View>(R.id.savePasswordChangesButton).performClick()
        assertEquals(true, LoggedIn.waitFor { nav.currentDestination?.id == R.id.profileScreenFragment })
        // The session keeps the new password: the re-login after all tokens expired uses it, and so does a profile update.
        val before = SessionStore.session.accessToken
        // Expiring all tokens forces the credit list's next request to obtain a new one; a changed
        // accessToken is the sign that this happened without any login screen.
        BackendStub.expireAllTokens()
        LoggedIn.open(R.id.creditTransactionListFragment)
        assertEquals(true, LoggedIn.waitFor { SessionStore.session.accessToken != before })
        // The renewed session still belongs to the same user.
        assertEquals(LoggedIn.userId, SessionStore.session.userId)
        val settings = LoggedIn.open(R.id.changeNotificationPreferencesFragment) as ChangeNotificationPreferencesFragment
        // The toggle turns buttonFirst on; its save is a profile update that must also succeed
        // after the re-login.
        settings.binding.switchSecond.performClick(); AppStart.idle()
        settings.binding.buttonFirst.performClick()
        assertEquals(true, LoggedIn.waitFor { nav.currentDestination?.id == R.id.creditTransactionListFragment })
        // productPushes being true on the stored user shows that the toggle reached the back end.
        assertEquals(true, UserRepository.getUserId(LoggedIn.userId).blockingGet().data!!.productPushes)
        // Finally, the back end accepts the new password directly.
        assertEquals(Status.SUCCESS, UserRepository.refreshToken(LoggedIn.EMAIL, "better456").blockingGet().status)
    }

    @Test
    fun differingNewPasswordsAreRefusedWithoutARequest() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        val screen = LoggedIn.open(R.id.changePasswordFragment)
        LoggedIn.type(screen, R.id.oldPasswordChangeInputLayout, LoggedIn.PASSWORD)
        LoggedIn.type(screen, R.id.newPasswordChangeInputLayout, "better456")
        LoggedIn.type(screen, R.id.newPasswordRepeatChangeInputLayout, "better457")
        screen.requireView().findViewById<android.view.View>(R.id.savePasswordChangesButton).performClick()
        // Idling lets the refusal dialog show before it is read. Here the two new passwords differ
        // by one character.
        AppStart.idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(screen.getString(R.string.Validation_NewPassword_Error), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(R.id.changePasswordFragment, nav.currentDestination?.id)
        // The old password still works, so no change reached the back end.
        assertEquals(Status.SUCCESS, UserRepository.refreshToken(LoggedIn.EMAIL, LoggedIn.PASSWORD).blockingGet().status)
    }
}
