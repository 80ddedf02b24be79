/*
 * Dialog whose back key steps back through the payment web view's history, cancelling the payment
 * only once no history remains.
 */
package app.ui.listener

import android.app.Dialog
import android.content.Context
import app.payment.PaymentDialogFragment

class WebViewDialog(val fragment: PaymentDialogFragment, context: Context?, themeResId: Int) : Dialog(context, themeResId) {
    override fun onBackPressed() {
        if (fragment.webView.canGoBack()) {
            fragment.webView.goBack()
        } else {
            fragment.cancelPayment()
        }
    }
}
