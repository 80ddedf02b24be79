/*
 * Tests the intro slides shown on a first start and their three exits: later, close and register.
 * firstStart writes the show-intro flag to the app's preference store before launching, because
 * that store outlives each test's app. The session is reset after every test, so the register
 * test's login does not carry over to the next test.
 */
package ch.belvivo.emil

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.intro.IntroFragment
import ch.belvivo.emil.model.session.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** On the first start the intro slides show; Next walks them to the last, "later" returns home for good, Register registers. */
@RunWith(RobolectricTestRunner::class)
class IntroJobTest {
    /** A fresh install's start; the app's store outlives a test's app, so an earlier test may have marked the intro seen. */
    private fun firstStart(): FragmentActivity {
        // Writing true here undoes an earlier test's later tap, which stores false under the same
        // key.
        InjectorUtils.getPreferenceStore().write(true, "persist_key_should_show_intro_screen")
        return AppStart.launchFromLauncher(showIntro = true) as FragmentActivity
    }

    @After
    fun loggedOut() { SessionStore.session = Session() }

    @Test
    fun firstStartShowsIntroSlidesAndLaterLeadsHome() {
        val home = firstStart()
        val host = home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment
        assertEquals(R.id.introFragment, host.navController.currentDestination?.id)
        val intro = host.childFragmentManager.primaryNavigationFragment as IntroFragment
        assertTrue(AppStart.shownTexts(intro.requireView()).contains("Find a fridge near you"))
        // Four Next taps move from slide 0 to slide 4, the last one; after each tap 2 s of
        // simulated time pass so the slide change can settle.
        repeat(4) {
            intro.binding.btnNext.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        assertEquals(4, intro.currentSlide)
        // On the last slide Next is gone, which leaves the later and register choices.
        assertEquals(View.GONE, intro.binding.btnNext.visibility)
        assertTrue(AppStart.shownTexts(intro.requireView()).contains("Pay automatically. Enjoy!"))
        intro.binding.introPageLaterText.performClick()
        AppStart.idle()
        assertEquals(R.id.homeFragment, host.navController.currentDestination?.id)
        // The read uses true as its default, so getting false proves the later tap stored it and
        // the intro will not show on the next start.
        assertEquals(false, InjectorUtils.getPreferenceStore().get(true, "persist_key_should_show_intro_screen"))
    }

    @Test
    fun closingTheIntroReturnsHome() {
        val home = firstStart()
        val host = home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as IntroFragment).binding.introPageCloseButton.performClick()
        AppStart.idle()
        assertEquals(R.id.homeFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun registerOnTheLastSlideOpensTheRegistrationThatSignsUp() {
        val home = firstStart()
        val intro = (home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as IntroFragment
        repeat(4) { intro.binding.btnNext.performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        intro.binding.introPageRegistrationButton.performClick()
        AppStart.idle()
        assertEquals(R.id.registrationFragment, AccountScreen.at(home))
        AccountScreen.register(home, "Ida", "Intro", "ida@example.ch")
        // Sign-up counts as done once the session holds an access token and the app has moved on
        // to the payment step of registration.
        assertTrue(AccountScreen.waitUntil { SessionStore.hasAccessToken() && AccountScreen.at(home) == R.id.registrationPaymentFragment })
    }
}
