/*
 * Tests the fridge screen reached from the locations list, and holds companion helpers that other
 * tests import. openFridge launches the app, optionally adds and logs in a user, grants location
 * permissions and simulates a device position, then clicks the list row for the given location.
 * waitFor advances the main looper's clock in steps until a condition holds. viewWithText searches
 * the shown view tree depth first. The single test checks the toolbar title, the product and
 * category texts and the banner, and that a category chip filters the products.
 */
package ch.belvivo.emil

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FridgeInventoryJobTest {
    @Test
    fun fridgeFromTheLocationListShowsCategoryChipsProductsAndBanner() {
        val home = openFridge("Bahnhof Halle")
        val root = home.window.decorView
        waitFor(home) { "Green salad" in AppStart.shownTexts(root) }
        val texts = AppStart.shownTexts(root)
        // The toolbar's title is the fridge's name.
        assertTrue(root.findViewById<TextView>(R.id.toolbarTitle).let { it.isShown && it.text.toString() == "Bahnhof" })
        assertTrue(texts.toString(), texts.containsAll(listOf("Mineral water", "Orange juice", "Green salad", "Drinks", "Salads", "15% off juices")))
        // The chip of one category shows only its products.
        viewWithText(root, "Salads")!!.let { (it.parent as View).performClick() }
        waitFor(home) { "Mineral water" !in AppStart.shownTexts(root) }
        assertTrue("Green salad" in AppStart.shownTexts(root))
    }

    companion object {
        fun host(home: FragmentActivity) = home.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment

        /** From the home screen to the locations list, then a click on the fridge at [location]. */
        fun openFridge(location: String, email: String? = null): FragmentActivity {
            val home = AppStart.launchFromLauncher() as FragmentActivity
            if (email != null) {
                BackendStub.addUser(email, "secret123")
                // Getting a token logs this user in before the fridge is opened, so the fridge
                // screen sees a logged-in user.
                assertEquals(Status.SUCCESS, UserRepository.refreshToken(email, "secret123").blockingGet().status)
            }
            // A user who shares the location, standing at Zürich main station.
            shadowOf(AppStart.app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
            // The locations screen is opened before the position is simulated, so the screen
            // exists when the position update arrives.
            host(home).navController.navigate(R.id.locationFragment)
            val locations = shadowOf(AppStart.app().getSystemService(LocationManager::class.java))
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.378; longitude = 8.54 })
            val root = home.window.decorView
            waitFor(home) { viewWithText(root, location) != null }
            var item = viewWithText(root, location)!!
            // Climbs from the matching text up to the view whose parent is the RecyclerView, so
            // the click goes to the list row itself and not to its inner text.
            while (item.parent !is androidx.recyclerview.widget.RecyclerView) item = item.parent as View
            item.performClick()
            AppStart.idle()
            assertEquals(R.id.fridgeFragment, host(home).navController.currentDestination?.id)
            return home
        }

        fun waitFor(home: FragmentActivity, cond: () -> Boolean) {
            // The clock runs too: product names appear 100 ms after their row is bound.
            repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); if (cond()) return; Thread.sleep(25) }
            error("timed out; screen shows " + AppStart.shownTexts(home.window.decorView))
        }

        fun viewWithText(view: View, text: String): View? {
            // Only shown views count, so hidden text with the same label is skipped; the first
            // match in depth-first child order wins.
            if (view is TextView && view.isShown && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) viewWithText(view.getChildAt(i), text)?.let { return it }
            return null
        }
    }
}
