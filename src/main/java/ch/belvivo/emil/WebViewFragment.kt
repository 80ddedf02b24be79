/*
 * Shows a terms-and-conditions HTML page from the app's assets in a WebView. The view is inflated
 * by hand and wrapped in a WebViewHolder binding. onViewCreated picks an asset file from the
 * navigation argument country and the current language code, reads it as UTF-8, passes it through
 * resolveAssetUrl with the stylesheet path, and loads it. The host HomeActivity's progress
 * indicator is shown while the page loads. It is hidden again when the page finishes or the
 * fragment stops.
 */
package ch.belvivo.emil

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
import androidx.navigation.fragment.navArgs
import app.databinding.WebViewHolder
import app.ui.util.resolveAssetUrl
import ch.belvivo.emil.core.InjectorUtils
import logging.Logger2
import okio.buffer
import okio.source
import androidx.viewbinding.ViewBindings

class WebViewFragment : TrackedFragment() {
    private val args by navArgs<WebViewFragmentArgs>()
    private lateinit var binding: WebViewHolder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = layoutInflater.inflate(R.layout.fragment_web_view, null, false)
        // If the inflated layout lacks termsWebView, this fails at once, naming the missing id,
        // rather than failing later on the binding.
        val termsWebView = ViewBindings.findChildViewById<WebView>(root, R.id.termsWebView)
        if (termsWebView == null) {
            val missingId = root.resources.getResourceName(R.id.termsWebView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        binding = WebViewHolder(root as FrameLayout, termsWebView, 1)
        return root
    }

    /**
     * Hides the progress indicator even when the page never finished loading.
     */
    override fun onStop() {
        (requireActivity() as? HomeActivity)?.setProgressVisible(false)
        super.onStop()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        (requireActivity() as? HomeActivity)?.setProgressVisible(true)
        // Example: country "CH" with language "fr" opens terms_conditions_CH_fr.html. "DE" opens
        // terms_conditions_DE_de.html for every language. Any other country gets the same choice
        // as "CH", with German used for unknown languages.
        val t = InjectorUtils.context.assets.open(
            when (args.country) {
                "CH" -> {
                    when (InjectorUtils.languageCode) {
                        "de" -> "terms_conditions_CH_de.html"
                        "fr" -> "terms_conditions_CH_fr.html"
                        "en" -> "terms_conditions_CH_en.html"
                        else -> "terms_conditions_CH_de.html"
                    }
                }
                "DE" -> {
                    when (InjectorUtils.languageCode) {
                        "de" -> "terms_conditions_DE_de.html"
                        "fr" -> "terms_conditions_DE_de.html"
                        else -> "terms_conditions_DE_de.html"
                    }
                }
                else -> {
                    when (InjectorUtils.languageCode) {
                        "de" -> "terms_conditions_CH_de.html"
                        "fr" -> "terms_conditions_CH_fr.html"
                        "en" -> "terms_conditions_CH_en.html"
                        else -> "terms_conditions_CH_de.html"
                    }
                }
            }
        )

        // use closes the asset stream after reading, and the stylesheet path is resolved before
        // the HTML is loaded.
        val termsHtml = t.source().buffer().use { it.readUtf8() }.resolveAssetUrl("./terms_conditions_privacy_policy.css")

        binding.webView.settings.javaScriptEnabled = true
        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // If the page finishes after the fragment is detached, requireActivity throws
                // IllegalStateException; here that is only logged.
                try {
                    (requireActivity() as? HomeActivity)?.setProgressVisible(false)
                } catch (e: IllegalStateException) {
                    Logger2.e(e)
                }
            }
        }
        binding.webView.webViewClient = webViewClient
        // The page is loaded from the string rather than from a URL, and it is declared as UTF-8
        // to match readUtf8 above.
        binding.webView.loadDataWithBaseURL(null, termsHtml, "text/html; charset=utf-8", "UTF-8", null)
    }

    /**
     * Runs because setHasOptionsMenu(true) is set in onViewCreated. It hides the profile, cancel,
     * favourite and delete toolbar items while the terms are shown.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }
}
