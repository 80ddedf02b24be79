/*
 * Checks that the account forms refuse bad input on the device, with one dialog per refusal and no
 * change of screen. It also checks that the login, save and settings buttons turn on only when
 * their inputs allow. Tests start logged out from the launcher or through LoggedIn.start, then
 * navigate with AccountScreen clicks. submit clears the recorded dialogs before each click, so the
 * message it reads belongs to that click. Where the refusal comes from the back end, as with a
 * wrong old password, the dialog is awaited with LoggedIn.waitFor. The shared session store is
 * reset around every test.
 */
package ch.belvivo.emil

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.session2.SessionStore
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.session.Session
import ch.belvivo.emil.profile.ChangeNotificationPreferencesFragment
import ch.belvivo.emil.repository.UserRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The validation branches of the account screens, each refused with its dialog and without leaving the screen. */
@RunWith(RobolectricTestRunner::class)
class AccountValidationJobTest {
    @Before @After
    fun loggedOut() { SessionStore.session = Session() }

    /** Clicks [button] of the shown screen and returns the message of the dialog that click shows (null: none). */
    private fun submit(home: android.app.Activity, button: Int): String? {
        // Without the reset, the message read after a click that shows no dialog could come from
        // an earlier click.
        ShadowDialog.reset()
        AccountScreen.click(home, button)
        return AccountScreen.dialogMessage()
    }

    @Test
    fun registrationChecksItsFieldsInOrderOneDialogEach() {
        val home = AppStart.launchFromLauncher()
        AccountScreen.openLogin(home)
        AccountScreen.click(home, R.id.profileButton)
        AccountScreen.click(home, R.id.registrationRadioButton)
        // Each step fills the field the previous dialog asked for; the next rule in the order speaks up.
        val steps = listOf(
            Triple(R.string.Validation_FirstName_Error, R.id.firstNameTextInputLayout, "Ben"),
            Triple(R.string.Validation_LastName_Error, R.id.lastNameTextInputLayout, "Muster"),
            Triple(R.string.Validation_Email_Error, R.id.registrationEmailInputLayout, "ben@example"),
            Triple(R.string.Validation_Email_Error, R.id.registrationEmailInputLayout, "ben@example.ch"),
            Triple(R.string.Validation_Password_Error, R.id.registrationPasswordTextInputLayout, "seven77"),
            Triple(R.string.Validation_Password_Error, R.id.registrationPasswordTextInputLayout, "secret123"),
            Triple(R.string.Validation_NewPassword_Error, R.id.registrationRepeatPasswordTextInputLayout, "secret123"))
        for ((message, field, value) in steps) {
            assertEquals(home.getString(message), submit(home, R.id.registrationButton))
            AccountScreen.type(home, field, value)
        }
        // With every field valid, the next refusal concerns the country in the terms. So the form
        // never reaches the back end: no token, same screen.
        assertEquals(home.getString(R.string.Terms_NotChosenCountry_Message), submit(home, R.id.registrationButton))
        assertEquals(R.id.registrationFragment, AccountScreen.at(home))
        assertEquals(false, SessionStore.hasAccessToken())
    }

    @Test
    fun loginButtonIsEnabledOnlyWhileBothFieldsHoldText() {
        val home = AppStart.launchFromLauncher()
        AccountScreen.openLogin(home)
        val button = AccountScreen.view(home).findViewById<View>(R.id.loginButton)
        assertEquals(false, button.isEnabled)
        // The button follows both fields on each change: email alone keeps it off, both turn it
        // on, and whitespace-only email turns it off again, so blank text counts as empty.
        AccountScreen.type(home, R.id.emailTextInputLayout, "anna@example.ch")
        assertEquals(false, button.isEnabled)
        AccountScreen.type(home, R.id.passwordTextInputLayout, "secret123")
        assertEquals(true, button.isEnabled)
        AccountScreen.type(home, R.id.emailTextInputLayout, "   ")
        assertEquals(false, button.isEnabled)
    }

    @Test
    fun forgotPasswordRefusesAnInvalidAddressWithoutARequest() {
        val home = AppStart.launchFromLauncher()
        AccountScreen.openLogin(home)
        AccountScreen.click(home, R.id.loginForgotPasswordText)
        // anna@ has nothing after the at sign, so the email rule refuses it on the device.
        AccountScreen.type(home, R.id.forgotEmailTextInputLayout, "anna@")
        assertEquals(home.getString(R.string.Validation_Email_Error), submit(home, R.id.forgotPasswordButton))
        // The overlay stays hidden, which the test takes as the sign that no request began.
        assertEquals(View.GONE, AccountScreen.view(home).findViewById<View>(R.id.forgotOverlay).visibility)
        assertEquals(R.id.forgotPasswordFragment, AccountScreen.at(home))
    }

    @Test
    fun changePasswordRefusesABlankAndAWrongOldPassword() {
        LoggedIn.start()
        val home = LoggedIn.home
        AccountScreen.openLogin(home) // the profile item opens the profile screen for a logged-in user
        AccountScreen.click(home, R.id.changePasswordTextView)
        assertEquals(R.id.changePasswordFragment, AccountScreen.at(home))
        // The old-password field stays empty while both new ones match, so the only rule left to
        // refuse is the blank old password.
        AccountScreen.type(home, R.id.newPasswordChangeInputLayout, "better456")
        AccountScreen.type(home, R.id.newPasswordRepeatChangeInputLayout, "better456")
        assertEquals(home.getString(R.string.Validation_Password_Error), submit(home, R.id.savePasswordChangesButton))
        AccountScreen.type(home, R.id.oldPasswordChangeInputLayout, "wrong-one")
        // Reset again, because this refusal comes from the back end after a request, and waitFor
        // must see the new dialog, not the earlier one.
        ShadowDialog.reset()
        AccountScreen.click(home, R.id.savePasswordChangesButton)
        assertEquals(true, LoggedIn.waitFor { AccountScreen.dialogMessage() != null })
        // A wrong old password gets the Error_000 text, not a validation text.
        assertEquals(home.getString(R.string.Error_000_Message), AccountScreen.dialogMessage())
        assertEquals(R.id.changePasswordFragment, AccountScreen.at(home))
        // The stored password is unchanged: the original one still gets a token.
        assertEquals(Status.SUCCESS, UserRepository.refreshToken(LoggedIn.EMAIL, LoggedIn.PASSWORD).blockingGet().status)
    }

    @Test
    fun contactDataSavesOnlyOnceThePasswordIsEntered() {
        LoggedIn.start()
        val home = LoggedIn.home
        AccountScreen.openLogin(home) // the profile screen, as above
        AccountScreen.click(home, R.id.changeContactTextView)
        assertEquals(R.id.changeContactDataFragment, AccountScreen.at(home))
        val save = AccountScreen.view(home).findViewById<View>(R.id.saveChangesButton)
        // waitFor polls because the disabled state may only be set after the main looper has run.
        assertEquals(true, LoggedIn.waitFor { !save.isEnabled })
        AccountScreen.type(home, R.id.passwordChangeInputLayout, LoggedIn.PASSWORD)
        save.rootView.requestLayout() // the keyboard closing lays the window out again
        assertEquals(true, LoggedIn.waitFor { save.isEnabled })
    }

    @Test
    fun notificationSettingsSaveOnlyAfterAChange() {
        LoggedIn.start()
        val home = LoggedIn.home
        AccountScreen.openLogin(home) // the profile screen, as above
        AccountScreen.click(home, R.id.notificationsTextView)
        // The screen's binding is reached through the nav host's primary navigation fragment,
        // which is the screen currently shown.
        val screen = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as ChangeNotificationPreferencesFragment
        assertEquals(false, screen.binding.buttonFirst.isEnabled)
        // Toggling the switch turns save on, and toggling it back turns save off again. So the
        // button reflects a difference from the starting settings, not just any click.
        screen.binding.switchSecond.performClick(); AppStart.idle()
        assertEquals(true, screen.binding.buttonFirst.isEnabled)
        screen.binding.switchSecond.performClick(); AppStart.idle()
        assertEquals(false, screen.binding.buttonFirst.isEnabled)
    }
}
