/*
 * Renders a ProductItem through HtmlParser and checks the resulting HTML text: the name, the price
 * with two decimals, the rating as stars, the rating count and the stylesheet link. The stars
 * helper counts the full, half and empty star entities, in that order. The two cases show the
 * rating rounded to one decimal before the stars are chosen, and the count hidden below five
 * ratings.
 */
package ch.belvivo.emil.util

import android.app.Application
import ch.belvivo.emil.model.fridge.ProductItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The product page rendered from the product_detail.html asset. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlParserTest {
    @Before
    fun context() {
        ProjectCoreInitProvider.appContext = ApplicationProvider.getApplicationContext()
    }

    /**
     * Splitting gives one more piece than there are matches: "a&#9733;b&#9733;" splits into a, b
     * and an empty tail, which is 3 pieces, so 2 full stars.
     */
    private fun stars(html: String) =
        listOf("&#9733;", "&#11242;", "&#9734;").map { html.split(it).size - 1 }

    @Test
    fun rendersNamePriceAndHalfStarRating() {
        val html = HtmlParser(
            ProductItem(name = "Birchermüesli", price = 4.5, currency = "CHF", averageRating = 3.74, numberOfRatings = 7)
        ).renderedHtml
        assertTrue(html.contains("Birchermüesli"))
        assertTrue(html.contains(String.format("CHF %.2f", 4.5)))
        // 3.74 -> 3.7 -> three full stars and a half one.
        assertEquals(listOf(3, 1, 1), stars(html))
        assertTrue(html.contains("(7)"))
        assertTrue(html.contains("file:///android_asset/product_detail.css"))
    }

    @Test
    fun roundsHighDecimalsUpAndHidesCountBelowFiveRatings() {
        // 4.85 rounds up to five full stars, so no half or empty star is left. Two ratings is
        // below five, so the count is omitted and the No reviews yet text is shown instead.
        val html = HtmlParser(ProductItem(name = "Wasser", averageRating = 4.85, numberOfRatings = 2)).renderedHtml
        assertEquals(listOf(5, 0, 0), stars(html))
        assertFalse(html.contains("(2)"))
        assertTrue(html.contains("No reviews yet"))
    }
}
