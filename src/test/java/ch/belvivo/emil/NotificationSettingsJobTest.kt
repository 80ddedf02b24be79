package ch.belvivo.emil

import ch.belvivo.emil.profile.ChangeNotificationPreferencesFragment
import ch.belvivo.emil.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsJobTest {
    @Test
    fun switchedOnPushesAreStored() {
        val nav = LoggedIn.start()
        nav.navigate(R.id.profileScreenFragment); AppStart.idle()
        val screen = LoggedIn.open(R.id.changeNotificationPreferencesFragment) as ChangeNotificationPreferencesFragment
        assertEquals(false, screen.binding.switchSecond.isChecked)
        screen.binding.switchSecond.performClick()
        screen.binding.switchThird.performClick()
        AppStart.idle()
        screen.binding.buttonFirst.performClick()
        assertEquals(true, LoggedIn.waitFor { nav.currentDestination?.id == R.id.profileScreenFragment })
        val user = UserRepository.getUserId(LoggedIn.userId).blockingGet().data!!
        assertEquals(listOf(true, true), listOf(user.promotionPushes, user.productPushes))
    }
}
