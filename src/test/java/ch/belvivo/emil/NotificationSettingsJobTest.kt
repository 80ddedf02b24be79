/*
 * Switches on the second and third notification switches, presses the screen's first button and
 * checks that both flags are stored on the user and shown again when the screen reopens. LoggedIn
 * supplies the signed-in start and the navigation used throughout.
 */
package ch.belvivo.emil

import android.widget.TextView
import ch.belvivo.emil.profile.ChangeNotificationPreferencesFragment
import ch.belvivo.emil.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsJobTest {
    /**
     * Texts of the three title views that are actually shown, in newsletter, promotions, products
     * order; hidden titles drop out of the list.
     */
    private fun shownTitles(screen: ChangeNotificationPreferencesFragment) =
        listOf(R.id.newsletterTitle, R.id.promotionsTitle, R.id.productsTitle)
            .map { screen.requireView().findViewById<TextView>(it) }.filter { it.isShown }.map { it.text.toString() }

    @Test
    fun switchedOnPushesAreStored() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        var screen = LoggedIn.open(R.id.changeNotificationPreferencesFragment) as ChangeNotificationPreferencesFragment
        // Notifications are enabled (no channel blocked), so all three switches show.
        assertEquals(listOf("Newsletter", "Promotions", "Product updates"), shownTitles(screen))
        assertEquals(false, screen.binding.switchSecond.isChecked)
        screen.binding.switchSecond.performClick()
        screen.binding.switchThird.performClick()
        AppStart.idle()
        // After buttonFirst the test waits for the profile screen, and only then reads the stored
        // user.
        screen.binding.buttonFirst.performClick()
        assertEquals(true, LoggedIn.waitFor { nav.currentDestination?.id == R.id.profileScreenFragment })
        val user = UserRepository.getUserId(LoggedIn.userId).blockingGet().data!!
        // Read back through UserRepository, the two switched-on switches show as promotionPushes
        // and productPushes, both true.
        assertEquals(listOf(true, true), listOf(user.promotionPushes, user.productPushes))
        screen = LoggedIn.open(R.id.changeNotificationPreferencesFragment) as ChangeNotificationPreferencesFragment
        assertEquals(listOf(true, true), listOf(screen.binding.switchSecond.isChecked, screen.binding.switchThird.isChecked))
    }
}
