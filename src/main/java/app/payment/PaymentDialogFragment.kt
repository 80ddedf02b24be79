package app.payment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import app.ui.listener.WebViewDialog

/**
 * The payment dialog, written from its callers (ClickDispatcher kind 0, WebViewDialog): it shows the payment page in
 * [webView]; cancelling the payment closes the dialog, and Back first walks the page history.
 */
class PaymentDialogFragment : DialogFragment() {
    lateinit var webView: WebView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = WebViewDialog(this, requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        return webView
    }

    fun cancelPayment() {
        dismiss()
    }
}
