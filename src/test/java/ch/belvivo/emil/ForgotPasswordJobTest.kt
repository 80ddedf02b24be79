/*
 * Tests the forgot-password flow from the login screen against the stub back end, where only one
 * address is registered. requestReset launches the app, adds that user, walks from the login
 * screen to the forgot-password screen and submits the given address. A known address returns to
 * the login screen with the reset alert; an unknown one stays on the screen with an error dialog.
 */
package ch.belvivo.emil

import ch.belvivo.emil.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordJobTest {
    private fun requestReset(email: String): android.app.Activity {
        val home = AppStart.launchFromLauncher()
        BackendStub.addUser("anna@example.ch", "secret123")
        AccountScreen.openLogin(home)
        AccountScreen.click(home, R.id.loginForgotPasswordText)
        assertEquals(R.id.forgotPasswordFragment, AccountScreen.at(home))
        AccountScreen.type(home, R.id.forgotEmailTextInputLayout, email)
        AccountScreen.click(home, R.id.forgotPasswordButton)
        return home
    }

    @Test
    fun resetMailIsRequestedAndTheLoginScreenConfirmsIt() {
        val home = requestReset("anna@example.ch")
        assertTrue(AccountScreen.waitUntil { AccountScreen.at(home) == R.id.loginFragment })
        assertEquals(home.getString(R.string.ForgotPassword_Alert_Message), AccountScreen.dialogMessage())
    }

    @Test
    fun unknownAddressStaysOnTheScreenWithAnError() {
        val home = requestReset("nobody@example.ch")
        // This only waits until some dialog message appears; the test then checks the screen, not
        // the message text.
        assertTrue(AccountScreen.waitUntil { AccountScreen.dialogMessage() != null })
        assertEquals(R.id.forgotPasswordFragment, AccountScreen.at(home))
    }
}
