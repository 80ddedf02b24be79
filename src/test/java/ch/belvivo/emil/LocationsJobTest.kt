package ch.belvivo.emil

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.platform.app.InstrumentationRegistry
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.fridge.LocationFragment
import ch.belvivo.emil.repository.FridgeRepository
import ch.belvivo.emil.stub.BackendStub
import ch.belvivo.emil.view.StateView
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import p3.OpenFridgeInfo
import java.time.Duration
import java.io.File
import java.util.Date

/** The fridge locations screen: known and all sections, distance order, error state and retry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // tall enough for every row
class LocationsJobTest {
    private val OPENED = "persist_key_open_fridges_id_with_timestamp"
    private val names = listOf("YOUR FRIDGES", "ALL FRIDGES", "Bahnhof Halle", "Campus Mensa", "Office Tower", "Retry", "No fridges")

    /** Starts the app and opens the locations screen. */
    private fun openLocations(beforeOpen: () -> Unit = {}): LocationFragment {
        FridgeRepository.fridges.clear() // the fridge cache outlives the test's app; each test starts afresh
        home = AppStart.launchFromLauncher() as FragmentActivity
        beforeOpen()
        val host = home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.locationFragment)
        AppStart.idle()
        return host.childFragmentManager.primaryNavigationFragment as LocationFragment
    }

    /** The texts of interest the screen shows once [cond] holds for them (or after about 6 s). */
    private fun waitFor(screen: LocationFragment, cond: (List<String>) -> Boolean): List<String> {
        val texts = { AppStart.shownTexts(screen.requireView()).filter { it in names || it.endsWith(" km") } }
        for (i in 0 until 400) {
            if (cond(texts())) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
        return texts()
    }

    private lateinit var home: FragmentActivity

    @Before
    fun noFridgeOpenedYet() = InjectorUtils.getPreferenceStore().remove(OPENED) // the store outlives the test's app

    /** Closes the app, so its observers of the process-wide device location do not outlive the test. */
    @After
    fun closeApp() {
        if (!::home.isInitialized) return
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnStop(home); callActivityOnDestroy(home) }
    }

    @Test
    fun knownFridgesComeFirstThenAllFridgesWithoutTheInRangeOnlyOne() {
        InjectorUtils.getPreferenceStore().write(InjectorUtils.gson.toJson(listOf(OpenFridgeInfo("fridge-campus", Date()))), OPENED)
        val expected = listOf("YOUR FRIDGES", "Campus Mensa", "ALL FRIDGES", "Bahnhof Halle", "Campus Mensa")
        assertEquals(expected, waitFor(openLocations()) { it == expected })
    }

    @Test
    fun withTheDeviceLocationTheNearestFridgeComesFirstWithItsDistance() {
        // The app reads the device location through the context it kept from its first start in this JVM.
        val device = InjectorUtils.getContext().applicationContext as Application
        listOf(AppStart.app(), device).forEach { shadowOf(it).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION) }
        val manager = device.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.95; longitude = 7.44 })
        val shown = waitFor(openLocations()) { it.any { t -> t.endsWith(" km") } }
        // Nearest first, each with its distance (Campus's 150 m is not among the texts read). With a location and no
        // known fridge the repository sets no section header (FridgeRepository: titles[1] only when two headers).
        assertEquals(listOf("Campus Mensa", "Bahnhof Halle", "96.0 km"), shown)
    }

    @Test
    fun unreachableBackendShowsRetryThatLoadsTheFridgesOnceItIsBack() {
        val screen = openLocations {
            // the start's own fridge load lands first, so it cannot fill the cache after the back end is gone
            for (i in 0 until 500) { if (FridgeRepository.fridges.isNotEmpty()) break; AppStart.idle(); Thread.sleep(20) }
            BackendStub.stop(); FridgeRepository.shouldRefresh = true
        }
        assertEquals(listOf("Retry"), waitFor(screen) { "Retry" in it })
        BackendStub.start()
        screen.requireView().findViewById<StateView>(R.id.stateLayout).purchaseButton.performClick()
        assertEquals(listOf("ALL FRIDGES", "Bahnhof Halle", "Campus Mensa"), waitFor(screen) { "Bahnhof Halle" in it })
    }

    @Test
    fun aBackendWithoutFridgesShowsTheNoFridgesState() {
        val seed = File.createTempFile("no-fridges", ".json").apply { writeText("""{"fridges":[],"promotions":[],"vouchers":[]}""") }
        val screen = openLocations {
            FridgeRepository.shouldRefresh = true
            System.setProperty("emil.stub.seed", seed.path)
            try { BackendStub.start() } finally { System.clearProperty("emil.stub.seed") }
        }
        assertEquals(listOf("No fridges"), waitFor(screen) { "No fridges" in it })
    }
}
