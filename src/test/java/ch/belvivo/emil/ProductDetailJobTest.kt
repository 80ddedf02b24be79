/*
 * Drives the app from a fridge's product list to one product's page. It checks that the page's
 * WebView received HTML filled with that product's data and that the toolbar shows the product's
 * name. It uses helpers from FridgeInventoryJobTest's companion to open the fridge, wait for
 * conditions and find views by their text.
 */
package ch.belvivo.emil

import android.view.View
import android.webkit.WebView
import ch.belvivo.emil.FridgeInventoryJobTest.Companion.host
import ch.belvivo.emil.FridgeInventoryJobTest.Companion.openFridge
import ch.belvivo.emil.FridgeInventoryJobTest.Companion.viewWithText
import ch.belvivo.emil.FridgeInventoryJobTest.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductDetailJobTest {
    @Test
    fun clickOnAProductShowsItsPageRenderedFromTheTemplate() {
        val home = openFridge("Bahnhof Halle")
        val root = home.window.decorView
        waitFor(home) { viewWithText(root, "Green salad") != null }
        var item = viewWithText(root, "Green salad")!!
        // The click must reach the row container, so the loop climbs from the matched text view
        // through its parents until it finds the view with that id.
        while (item.id != R.id.llProductItemContainer) item = item.parent as View
        item.performClick()
        // Waits in two steps before reading the page: first for the navigation controller to reach
        // the product destination, then for the WebView to be in the hierarchy.
        waitFor(home) { host(home).navController.currentDestination?.id == R.id.productFragment }
        waitFor(home) { root.findViewById<WebView>(R.id.productWebView) != null }
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so data is the
        // HTML string the app built, read without rendering it.
        val page = shadowOf(root.findViewById<WebView>(R.id.productWebView)).lastLoadDataWithBaseURL.data
        for (part in listOf("<h1 id=\"name\">Green salad</h1>", "With seeds", "250 g", "<h2>Vegan</h2>", "No reviews yet")) {
            assertTrue(part, page.contains(part))
        }
        // The expected price is formatted with the same String.format, so its decimal separator
        // follows the default locale; 8.9 gives CHF 8.90 where the separator is a dot.
        assertTrue(page.contains(String.format("CHF %.2f", 8.9)))
        assertTrue(root.findViewById<android.widget.TextView>(R.id.toolbarTitle).let { it.isShown && it.text.toString() == "Green salad" })
    }
}
