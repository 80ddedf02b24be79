package ch.belvivo.emil

import ch.belvivo.emil.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangeContactDataJobTest {
    @Test
    fun changedNameIsStoredAndTheScreenCloses() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        val screen = LoggedIn.open(R.id.changeContactDataFragment)
        assertEquals(LoggedIn.EMAIL, screen.requireView().findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.changeEmailInputLayout).editText!!.text.toString())
        LoggedIn.type(screen, R.id.firstNameChangeInputLayout, "Anna")
        LoggedIn.type(screen, R.id.lastNameChangeInputLayout, "Muster")
        LoggedIn.type(screen, R.id.passwordChangeInputLayout, LoggedIn.PASSWORD)
        screen.requireView().findViewById<android.view.View>(R.id.saveChangesButton).performClick()
        assertEquals(true, LoggedIn.waitFor { nav.currentDestination?.id == R.id.profileScreenFragment })
        val user = UserRepository.getUserId(LoggedIn.userId).blockingGet().data!!
        assertEquals("Anna Muster", "${user.firstName} ${user.lastName}")
    }

    @Test
    fun wrongPasswordKeepsTheScreenAndTheData() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        val screen = LoggedIn.open(R.id.changeContactDataFragment)
        LoggedIn.type(screen, R.id.firstNameChangeInputLayout, "Anna")
        LoggedIn.type(screen, R.id.passwordChangeInputLayout, "wrong")
        screen.requireView().findViewById<android.view.View>(R.id.saveChangesButton).performClick()
        val overlay = screen.requireView().findViewById<android.view.View>(R.id.changeOverlay)
        assertEquals(true, LoggedIn.waitFor { overlay.visibility == android.view.View.GONE })
        assertEquals(R.id.changeContactDataFragment, nav.currentDestination?.id)
        assertEquals("Test", UserRepository.getUserId(LoggedIn.userId).blockingGet().data!!.firstName)
    }
}
