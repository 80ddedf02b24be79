/*
 * Tests the contact-data screen for a user logged in through LoggedIn. A valid name change is
 * saved to the back-end stub and shown on the profile. An invalid email or a wrong password is
 * refused without saving. The screen is opened on top of the profile screen, so a successful save
 * has that destination to return to. Results are checked in the UI and also by reading the user
 * back through UserRepository.
 */
package ch.belvivo.emil

import ch.belvivo.emil.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChangeContactDataJobTest {
    @Test
    fun changedNameIsStoredAndTheScreenCloses() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        val screen = LoggedIn.open(R.id.changeContactDataFragment)
        // The form starts prefilled with the logged-in user's email.
        assertEquals(LoggedIn.EMAIL, screen.requireView().findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.changeEmailInputLayout).editText!!.text.toString())
        LoggedIn.type(screen, R.id.firstNameChangeInputLayout, "Anna")
        LoggedIn.type(screen, R.id.lastNameChangeInputLayout, "Muster")
        LoggedIn.type(screen, R.id.passwordChangeInputLayout, LoggedIn.PASSWORD)
        screen.requireView().findViewById<android.view.View>(R.id.saveChangesButton).performClick()
        // Returning to the profile screen is the sign that the save finished; waitFor polls
        // because the request runs off the main thread.
        assertEquals(true, LoggedIn.waitFor { nav.currentDestination?.id == R.id.profileScreenFragment })
        val user = UserRepository.getUserId(LoggedIn.userId).blockingGet().data!!
        assertEquals("Anna Muster", "${user.firstName} ${user.lastName}")
        assertEquals("Anna Muster", AccountScreen.view(LoggedIn.home).findViewById<android.widget.TextView>(R.id.profileNameTextView).text.toString())
    }

    @Test
    fun invalidEmailOrWrongPasswordGetsItsMessageAndKeepsTheData() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        val screen = LoggedIn.open(R.id.changeContactDataFragment)
        LoggedIn.type(screen, R.id.firstNameChangeInputLayout, "Anna")
        // Both cases keep the typed first name Anna. The final check that the stored first name is
        // still Test therefore shows that neither attempt saved anything.
        for ((email, password, message) in listOf(
                Triple("ida.widmer@", LoggedIn.PASSWORD, R.string.Validation_Email_Error),
                Triple(LoggedIn.EMAIL, "wrong-password", R.string.Validation_WrongPassword_Error))) {
            LoggedIn.type(screen, R.id.changeEmailInputLayout, email)
            LoggedIn.type(screen, R.id.passwordChangeInputLayout, password)
            ShadowDialog.reset()
            screen.requireView().findViewById<android.view.View>(R.id.saveChangesButton).performClick(); AppStart.idle()
            assertEquals(screen.getString(message), AccountScreen.dialogMessage())
        }
        // The hidden overlay and the unchanged destination show the screen left ready for another
        // try.
        assertEquals(android.view.View.GONE, screen.requireView().findViewById<android.view.View>(R.id.changeOverlay).visibility)
        assertEquals(R.id.changeContactDataFragment, nav.currentDestination?.id)
        val user = UserRepository.getUserId(LoggedIn.userId).blockingGet().data!!
        assertEquals(listOf("Test", LoggedIn.EMAIL), listOf(user.firstName, user.email))
    }
}
