package ch.belvivo.emil

import android.os.Looper
import android.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.platform.app.InstrumentationRegistry
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.fridge.LocationFragment
import ch.belvivo.emil.repository.FridgeRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** From the home screen's Locations tab: the fridge list, and the search box narrowing it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // tall enough for every row
class LocationsSearchJobTest {
    private val names = listOf("ALL FRIDGES", "Bahnhof Halle", "Campus Mensa", "Office Tower", "No fridges")
    private lateinit var home: FragmentActivity

    @Before
    fun noFridgeOpenedYet() = InjectorUtils.getPreferenceStore().remove("persist_key_open_fridges_id_with_timestamp")

    /** Closes the app, so its observers of the process-wide device location do not outlive the test. */
    @After
    fun closeApp() {
        if (!::home.isInitialized) return
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnStop(home); callActivityOnDestroy(home) }
    }

    /** Starts the app and taps the bottom navigation's Locations tab; the screen it shows. */
    private fun tapLocationsTab(): LocationFragment {
        FridgeRepository.fridges.clear() // the fridge cache outlives the test's app
        home = AppStart.launchFromLauncher() as FragmentActivity
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).findViewById<android.view.View>(R.id.locationFragment).performClick()
        AppStart.idle()
        val host = home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as LocationFragment
    }

    /** The fridge texts the screen shows once [cond] holds for them (or after about 6 s). */
    private fun waitFor(screen: LocationFragment, cond: (List<String>) -> Boolean): List<String> {
        val texts = { AppStart.shownTexts(screen.requireView()).filter { it in names } }
        for (i in 0 until 400) {
            if (cond(texts())) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
        return texts()
    }

    @Test
    fun theLocationsTabOpensTheFridgeList() {
        val expected = listOf("ALL FRIDGES", "Bahnhof Halle", "Campus Mensa")
        assertEquals(expected, waitFor(tapLocationsTab()) { it == expected })
    }

    @Test
    fun aSubmittedSearchKeepsOnlyTheMatchingFridgesAndNoMatchShowsTheNoFridgesState() {
        val screen = tapLocationsTab()
        waitFor(screen) { "Bahnhof Halle" in it }
        val search = screen.requireView().findViewById<SearchView>(R.id.locationSearchView)
        search.setQuery("bern", true) // Campus Mensa is in Bern
        assertEquals(listOf("Campus Mensa"), waitFor(screen) { it == listOf("Campus Mensa") })
        search.setQuery("Genève", true)
        assertEquals(listOf("No fridges"), waitFor(screen) { it == listOf("No fridges") })
    }
}
