/*
 * Checks the terms link in the registration text. With Switzerland chosen, the link opens the web
 * view screen holding that country's terms HTML. With no country chosen, the app stays on
 * registration and shows a dialog asking for one.
 */
package ch.belvivo.emil

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TermsJobTest {
    /**
     * Taps the link by calling onClick on the first ClickableSpan in the text, as a touch on the
     * link would. It then idles so the resulting navigation or dialog happens.
     */
    private fun tapTermsLink(home: android.app.Activity) {
        val text = AccountScreen.view(home).findViewById<TextView>(R.id.registrationTermsConditionsTextView)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).first().onClick(text)
        AppStart.idle()
    }

    @Test
    fun termsLinkOfTheRegistrationShowsTheTermsOfTheChosenCountry() {
        val home = AppStart.launchFromLauncher()
        AccountScreen.nav(home).navigate(R.id.registrationFragment, android.os.Bundle())
        AppStart.idle()
        AccountScreen.chooseSwitzerland(home)
        tapTermsLink(home)
        assertEquals(R.id.webViewFragment, AccountScreen.at(home))
        // The HTML is read from what Robolectric's WebView shadow recorded for
        // loadDataWithBaseURL, so the check needs no rendering.
        val html = shadowOf(AccountScreen.view(home).findViewById<WebView>(R.id.termsWebView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<h1>Terms and conditions (Switzerland)</h1>"))
    }

    @Test
    fun termsLinkWithoutCountryAsksToChooseOne() {
        val home = AppStart.launchFromLauncher()
        AccountScreen.nav(home).navigate(R.id.registrationFragment, android.os.Bundle())
        AppStart.idle()
        tapTermsLink(home)
        assertEquals(R.id.registrationFragment, AccountScreen.at(home))
        assertEquals(home.getString(R.string.Terms_NotChosenCountry_Message), AccountScreen.dialogMessage())
    }
}
