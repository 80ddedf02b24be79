package app.callback

import android.view.View
import androidx.lifecycle.Observer
import app.payment.transaction.BaseSheetActivity
import app.payment.PaymentDialogFragment
import ch.belvivo.emil.R
import events.Signal

// kind 0 observes the loading state, any other kind opens the web dialog on each event.
class LoadingStateObserver(val owner: BaseSheetActivity, val kind: Int) : Observer<Any> {

    override fun onChanged(value: Any) {
        when (kind) {
            0 -> {
                // Kind 0 accepts only Boolean values; anything else throws.
                val loading = value as Boolean

                owner.showLoading(loading)

                // This runs only when loading starts, so the loading text is announced while
                // loading.
                if (loading) owner.findViewById<View>(R.id.loadingBox)
                    .announceForAccessibility(owner.getText(R.string.accessibility_loading))
            }
            else -> {
                value as Signal
                // Each event creates a new dialog fragment tagged WEB_FRAGMENT.
                PaymentDialogFragment().show(this.owner.supportFragmentManager, "WEB_FRAGMENT")
            }

        }
    }
}
