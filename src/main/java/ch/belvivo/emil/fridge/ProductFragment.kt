/*
 * Shows one product, taken from the navigation arguments, as HTML rendered by HtmlParser in a
 * JavaScript-enabled WebView. The activity's progress indicator is turned on when the view is
 * created and off when the page finishes or the fragment stops. While resumed, the activity's
 * reservation button is hidden, and onStop shows it again.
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
import ch.belvivo.emil.util.HtmlParser
import app.databinding.ProductBinding
import logging.Logger2

class ProductFragment : BaseFragment() {

    private val navArgs by navArgs<ProductFragmentArgs>()

    private lateinit var binding: ProductBinding

    /**
     * Read on first use, in onViewCreated, so the arguments are only accessed once the view
     * exists.
     */
    private val product by lazy {
        navArgs.productItem
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProductBinding.inflate(layoutInflater)

        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupToolbar()

        (requireActivity() as? HomeActivity)?.apply {
            setProgressVisible(true)
        }

        val htmlParser = HtmlParser(product)
        binding.holder.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The page can finish after the fragment has left its activity;
                    // requireActivity then throws IllegalStateException, which is logged instead
                    // of crashing.
                    try {
                        (requireActivity() as? HomeActivity)?.apply {
                            setProgressVisible(false)
                        }
                    } catch (e: IllegalStateException) {
                        Logger2.error(e)
                    }
                }
            }
            // The rendered HTML is loaded as a string with neither a base URL nor a history URL.
            loadDataWithBaseURL(null, htmlParser.renderedHtml, "text/html; charset=utf-8", "UTF-8", null)
        }
        activityViewModel.setTitle(product.title)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hides the profile, cancel, favorite-fridge and delete-fridge items so none of them show
        // on the product screen.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    /**
     * Progress is cleared here too, because the page may not have finished loading before the
     * fragment stops.
     */
    override fun onStop() {
        (requireActivity() as? HomeActivity)?.apply {
            setProgressVisible(false)
        }
        (requireActivity() as HomeActivity).showReservationButton()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).hideReservationButton()
    }
}
