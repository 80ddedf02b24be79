/*
 * Shows one ProductItem, received as a navigation argument, as HTML rendered by HtmlParser in a
 * WebView titled with the product's title. The host HomeActivity's progress indicator is shown
 * while the page loads and is hidden when loading finishes or the fragment pauses. The reservation
 * button is hidden on resume and shown again on pause.
 */
package ch.belvivo.emil.fridge

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.navArgs
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.util.HtmlParser
import app.databinding.ProductBinding
import logging.Logger2

class FavoriteFridgeProductFragment : BaseFragment() {
    lateinit var binding: ProductBinding

    private val navArgs by navArgs<ProductFragmentArgs>()
    /**
     * Read from the navigation arguments on first use, which is in onViewCreated.
     */
    private val product: ProductItem by lazy {
        navArgs.productItem
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProductBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onPause() {
        val activity: HomeActivity? = requireActivity() as? HomeActivity
        activity?.setProgressVisible(false)
        (requireActivity() as HomeActivity).showReservationButton()
        super.onPause()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBase()
        val activity: HomeActivity? = requireActivity() as? HomeActivity
        activity?.setProgressVisible(true)
        val template = HtmlParser(product)
        // JavaScript is turned on for the rendered template page.
        binding.holder.settings.javaScriptEnabled = true
        binding.holder.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The page can finish after the fragment has left its activity; requireActivity
                // then throws IllegalStateException, which is caught and logged.
                try {
                    val activity = requireActivity() as? HomeActivity
                    activity?.setProgressVisible(false)
                } catch (e: IllegalStateException) {
                    Logger2.e(e)
                }
            }
        }
        // Loads the rendered HTML as UTF-8 text with no base URL and no history URL.
        binding.holder.loadDataWithBaseURL(null, template.renderedHtml, "text/html; charset=utf-8", "UTF-8", null)
        activityViewModel.title = product.title

    }

    /**
     * Hides the profile, cancel, favourite and delete toolbar actions while a product is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).hideReservationButton()
    }
}
