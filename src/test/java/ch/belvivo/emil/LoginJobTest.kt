/*
 * Drives the app's login screen under Robolectric and checks where it lands and what the shared
 * SessionStore holds. AccountScreen reaches the shown screen through the home activity's
 * navigation host, types into its views and clicks them, and idles the main looper after each
 * click so posted work runs. Its waitUntil and dialogMessage let a test wait for asynchronous
 * answers from BackendStub. Both tests launch the app, add a user, open login from the toolbar and
 * then check the destination, the dialog and the access token.
 */
package ch.belvivo.emil

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.session.Session
import ch.belvivo.emil.stub.BackendStub
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Screen helpers of the account jobs: the home host's navigation, the shown screen, typing, waiting for the back end. */
internal object AccountScreen {
    /**
     * Casts [home] to FragmentActivity and its main_host_fragment to NavHostFragment; another kind
     * of activity, or a missing host, makes these casts throw.
     */
    private fun host(home: Activity) =
        (home as FragmentActivity).supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment
    fun nav(home: Activity) = host(home).navController
    fun at(home: Activity) = nav(home).currentDestination?.id
    /**
     * The root view of the host's primary navigation fragment, which is the screen shown now; the
     * !! fails when the host has none.
     */
    fun view(home: Activity): View = host(home).childFragmentManager.primaryNavigationFragment!!.requireView()
    /**
     * Sets the text of the EditText inside the TextInputLayout with [id]; unlike click, it does
     * not idle the looper afterwards.
     */
    fun type(home: Activity, id: Int, text: String) = view(home).findViewById<TextInputLayout>(id).editText!!.setText(text)
    fun click(home: Activity, id: Int) { view(home).findViewById<View>(id).performClick(); AppStart.idle() }
    fun openLogin(home: Activity) { shadowOf(home).clickMenuItem(R.id.toolbarProfile); AppStart.idle() }
    fun waitUntil(cond: () -> Boolean): Boolean {
        // Makes up to 750 tries, each idling the main looper, checking [cond] and sleeping 20 ms,
        // so false comes back only after at least 15 s of sleep.
        repeat(750) { AppStart.idle(); if (cond()) return true; Thread.sleep(20) }
        return false
    }
    /**
     * Null when no dialog has been shown yet, so waiting for a non-null result waits for any
     * alert's message.
     */
    fun dialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as AlertDialog?)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The country chooser of the registration screen, as a user picks Switzerland in it. */
    fun chooseSwitzerland(home: Activity) {
        // The next step looks for the flag in the latest dialog, so focusing the country field has
        // to bring up the chooser first.
        view(home).findViewById<TextInputLayout>(R.id.registrationCountryTextInputLayout).editText!!.requestFocus()
        AppStart.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.textViewUnicodeSwisFlag).performClick()
        AppStart.idle()
    }

    /** Fills the registration screen (open on [home]) for [email] with password secret123 and Switzerland, and registers. */
    fun register(home: Activity, first: String, last: String, email: String) {
        type(home, R.id.firstNameTextInputLayout, first)
        type(home, R.id.lastNameTextInputLayout, last)
        type(home, R.id.registrationEmailInputLayout, email)
        type(home, R.id.registrationPasswordTextInputLayout, "secret123")
        type(home, R.id.registrationRepeatPasswordTextInputLayout, "secret123")
        chooseSwitzerland(home)
        click(home, R.id.registrationRadioButton)
        click(home, R.id.registrationButton)
    }

    /** Opens [link] as a tapped link does (the launcher activity gets it), with the back end already started; returns home. */
    fun launchWithLink(link: String): Activity {
        // Written before the launch, so the value is already in the preference store when the
        // launched activities start.
        InjectorUtils.getPreferenceStore().write(false, "persist_key_should_show_intro_screen")
        // An explicit VIEW intent carrying the link goes to SplashScreenActivity, the way a tapped
        // link reaches the launcher activity.
        AppStart.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClassName(AppStart.app(), SplashScreenActivity::class.java.name))
        // Whatever the splash activity started next is launched and returned as home; if it
        // started nothing, the test fails with the given message.
        return AppStart.launch(shadowOf(AppStart.app()).nextStartedActivity ?: error("the link opened nothing"))
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    /**
     * Runs before and after each test and puts a new Session() into the shared SessionStore, so a
     * login from one test cannot reach the next.
     */
    @Before @After
    fun loggedOut() { SessionStore.session = Session() }

    @Test
    fun userLogsInOnTheLoginScreenAndReturnsHome() {
        val home = AppStart.launchFromLauncher()
        BackendStub.addUser("anna@example.ch", "secret123")
        AccountScreen.openLogin(home)
        assertEquals(R.id.loginFragment, AccountScreen.at(home))
        AccountScreen.type(home, R.id.emailTextInputLayout, "anna@example.ch")
        AccountScreen.type(home, R.id.passwordTextInputLayout, "secret123")
        AccountScreen.click(home, R.id.loginButton)
        // The login answer arrives asynchronously, so the test polls for the home destination
        // instead of checking right after the click.
        assertTrue(AccountScreen.waitUntil { AccountScreen.at(home) == R.id.homeFragment })
        assertEquals("anna@example.ch", SessionStore.session.user.email)
        assertTrue(SessionStore.hasAccessToken())
    }

    @Test
    fun wrongPasswordKeepsTheLoginScreenAndTellsTheUser() {
        val home = AppStart.launchFromLauncher()
        BackendStub.addUser("anna@example.ch", "secret123")
        AccountScreen.openLogin(home)
        AccountScreen.type(home, R.id.emailTextInputLayout, "anna@example.ch")
        AccountScreen.type(home, R.id.passwordTextInputLayout, "wrong-one")
        AccountScreen.click(home, R.id.loginButton)
        // Any dialog message counts; its text is not checked, only that the screen stays on login
        // and no token is stored.
        assertTrue(AccountScreen.waitUntil { AccountScreen.dialogMessage() != null })
        assertEquals(R.id.loginFragment, AccountScreen.at(home))
        assertTrue(!SessionStore.hasAccessToken())
    }
}
