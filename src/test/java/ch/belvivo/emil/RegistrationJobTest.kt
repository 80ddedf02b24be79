/*
 * Runs registration end to end. An invitation link opens the app, and AccountScreen helpers reach
 * the login screen and then the registration form. After sign-up, the stored user record is
 * fetched to check its email, country, newsletter state and inviter. A second test presses
 * register on an untouched form and expects the terms error dialog while the form stays open. The
 * session is reset before and after each test, so neither test relies on a login left by another.
 */
package ch.belvivo.emil

import app.session2.SessionStore
import ch.belvivo.emil.model.session.Session
import ch.belvivo.emil.stub.BackendStub
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationJobTest {
    @Before @After
    fun loggedOut() { SessionStore.session = Session() }

    @Test
    fun invitedUserRegistersWithCountryTermsAndNewsletter() {
        val url = BackendStub.start()
        // The invitedby value of this link is what must come back as inviter_id in the stored
        // user.
        val home = AccountScreen.launchWithLink("https://app.fridge-shop.example/links/invite?invitedby=abc123")
        AccountScreen.openLogin(home)
        AccountScreen.click(home, R.id.profileButton)
        assertEquals(R.id.registrationFragment, AccountScreen.at(home))
        AccountScreen.register(home, "Ben", "Muster", "ben@example.ch")
        // The new user is signed in and goes on to the payment step.
        assertTrue(AccountScreen.waitUntil { SessionStore.hasAccessToken() && AccountScreen.at(home) == R.id.registrationPaymentFragment })

        val session = SessionStore.session
        // Fetches the user from the URL that BackendStub.start returned, with the new session's
        // token. Each expected JSON field is then checked as a plain substring of the body.
        val user = OkHttpClient().newCall(Request.Builder().url(url + "/users/" + session.userId)
            .header("Authorization", "Bearer " + session.accessToken).build()).execute().body!!.string()
        for (field in listOf("\"email\":\"ben@example.ch\"", "\"country_iso\":\"CH\"",
                "\"newsletter\":\"subscribed_unconfirmed\"", "\"inviter_id\":\"abc123\"")) {
            assertTrue(user, user.contains(field))
        }
    }

    @Test
    fun termsNotAcceptedStopsTheRegistration() {
        val home = AppStart.launchFromLauncher()
        AccountScreen.nav(home).navigate(R.id.registrationFragment, android.os.Bundle())
        AppStart.idle()
        // The form is left empty, yet the dialog must carry the terms error and the screen must
        // stay on registration.
        AccountScreen.click(home, R.id.registrationButton)
        assertEquals(home.getString(R.string.Validation_AGB_Error), AccountScreen.dialogMessage())
        assertEquals(R.id.registrationFragment, AccountScreen.at(home))
    }
}
