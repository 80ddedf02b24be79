/*
 * Shows the bundled privacy policy as HTML in a WebView. The file is chosen by the app language,
 * its CSS reference is adjusted, and the text is loaded as a string. The activity's progress
 * indicator is turned on when the view is created and turned off once the page finishes loading or
 * the fragment pauses.
 */
package ch.belvivo.emil.profile

import androidx.viewbinding.ViewBindings
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.TrackedFragment
import ch.belvivo.emil.core.InjectorUtils
import logging.Logger2
import okio.buffer
import okio.source
import app.databinding.WebViewHolder
import app.ui.util.resolveAssetUrl

class PrivacyWebViewFragment : TrackedFragment() {
    lateinit var binding : WebViewHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The WebView is the only view checked; when it is missing, the exception names its
        // resource id.
        val view = layoutInflater.inflate(R.layout.fragment_privacy_web_view, null, false)
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.privacyWebView)
        if (webView == null) {
            val resourceName = view.resources.getResourceName(R.id.privacyWebView)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        val root = view as FrameLayout
        binding = WebViewHolder(root, webView, 0)
        return root
    }

    /**
     * Turns the progress indicator off in case the page never finished loading before the fragment
     * paused.
     */
    override fun onPause() {
        (requireActivity() as? HomeActivity)?.setProgressVisible(false)
        super.onPause()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        (requireActivity() as? HomeActivity)?.setProgressVisible(true)
        val assets = InjectorUtils.context.assets
        val language = InjectorUtils.getLanguage()
        // "en" and "fr" get their own files; every other language code falls back to the German
        // file.
        val stream = assets.open(
            when (language) {
                "en" -> "privacy_policy_EN.html"
                "fr" -> "privacy_policy_FR.html"
                else -> "privacy_policy_DE.html"
            }
        )
        // Read the asset's whole content into a string
        val source = stream.source().buffer()
        // use closes the buffered source, and with it the asset stream, after reading.
        val html = source.use { it.readUtf8() }.resolveAssetUrl("./terms_conditions_privacy_policy.css")

        binding.webView.settings.javaScriptEnabled = true
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // requireActivity throws IllegalStateException once the fragment is detached,
                    // which can happen when loading ends after leaving the screen; the error is
                    // logged instead.
                    try {
                        (requireActivity() as? HomeActivity)?.setProgressVisible(false)
                    } catch (e: IllegalStateException) {
                        Logger2.e(e)
                    }
                }
            }
        // The page is loaded from the string with no base URL, so the HTML is not fetched from any
        // address.
        binding.webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null)
    }

    /**
     * Hides all four toolbar items while the policy is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }
}
