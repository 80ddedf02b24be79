/*
 * Signs a user in with a stored card through the repository, then checks the payment screen and
 * the card's detail screen. poll, which the sheet tests share, waits on the main looper without
 * failing, so each poll is followed by an assertion.
 */
package ch.belvivo.emil

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import card.PaymentCard
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The payment methods screen lists the stored card; tapping it opens its detail with number and expiry. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsJobTest {
    @Test
    fun storedCardIsListedAndItsDetailShown() {
        val home = AppStart.launchFromLauncher() as FragmentActivity
        loginWithCard("pm@example.com")
        val nav = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.paymentFragment)
        val number = { home.findViewById<TextView>(R.id.paymentCardNumberTextView)?.text?.toString() }
        poll { number() == "4242 xxxx xxxx 4242" }
        assertEquals("4242 xxxx xxxx 4242", number())
        assertEquals("4/27", home.findViewById<TextView>(R.id.paymentCardValidToTextView).text.toString())

        // Tapping the card number navigates to the card's detail.
        home.findViewById<TextView>(R.id.paymentCardNumberTextView).performClick()
        AppStart.idle()
        assertEquals(R.id.paymentMethodDetailFragment, nav.currentDestination?.id)
        val shown = AppStart.shownTexts(home.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("VISA", "4242 xxxx xxxx 4242", "4/27")))
    }

    companion object {
        /**
         * Each round idles the looper 20 ms and sleeps 20 ms, until [cond] holds or 60 s of wall
         * time pass; then it just returns.
         */
        fun poll(cond: () -> Boolean) {
            // the main looper's clock moves on too, so delayed posts run; up to a minute on a loaded machine
            val end = System.currentTimeMillis() + 60_000
            while (System.currentTimeMillis() < end) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); if (cond()) return; Thread.sleep(20) }
        }

        /** Signs [email] up and in, and stores a Visa card with the back-end stand-in. */
        fun loginWithCard(email: String, card: Boolean = true) {
            BackendStub.addUser(email, "Secret123!")
            val repo = InjectorUtils.getUserRepository()
            // Requests a token for the new user and saves it with the credentials before getUser
            // runs.
            repo.saveTokenResponse(repo.refreshToken(email, "Secret123!").blockingGet().data!!, email, "Secret123!")
            val user = repo.getUser().blockingGet()
            // When the fetch fails, the result's message becomes the assertion message.
            assertTrue(user.message, user.status.isSuccess)
            // Skipped with card = false, which openChooser passes.
            if (card) InjectorUtils.getUserRepository().addPaymentCard(
                PaymentCard("4242 xxxx xxxx 4242", "alias-1", "4", "Visa", "27", "424242xxxxxx4242", "VIS")).blockingGet()
            AppStart.idle()
        }
    }
}
