package app.payment

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.callback.ScreenViewModel
import app.ui.listener.PaymentAction
import app.ui.listener.WebViewDialog

/**
 * The payment dialog, written from its callers (ClickDispatcher kind 0, WebViewDialog, the sheet's web process): it
 * posts the payment page's form in [webView] and hands each address the page loads to the page's handlers (success,
 * cancel, fail); a caught address ends the dialog. Cancelling the payment closes the dialog, and Back first walks the
 * page history.
 */
class PaymentDialogFragment : DialogFragment() {
    lateinit var webView: WebView

    private val screenViewModel: ScreenViewModel by activityViewModels()

    /** The payment page this dialog shows: the sheet's web process. */
    private val action: PaymentAction? get() = screenViewModel.webProcess as? PaymentAction

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = WebViewDialog(this, requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handle(url)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                handle(url)
            }
        }
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = action ?: return dismiss()
        if (savedInstanceState == null) webView.postUrl(page.config.url, page.config.body)
    }

    /** Hands [url] to the first handler that catches it; true when one did (the dialog then closes). */
    fun handle(url: String): Boolean {
        val handler = action?.itemList?.firstOrNull { it.matchesUrl(url) && it.shouldHandle(url) } ?: return false
        dismiss()
        handler.onUrlMatched(url)
        return true
    }

    fun cancelPayment() {
        dismiss()
        action?.listener?.onCancel()
    }
}
