package app.payment6

import androidx.lifecycle.Observer
import app.callback.ScreenError
import app.paypal.flow.PayPalFragment

/**
 * Observes model changes.
 *
 * @param owner the observing fragment.
 * @param kind the type of [Observer].
 */
class PairingObserver(val owner: PayPalFragment, val kind: Int) :
    Observer<Any?> {

    /**
     * Called when the data is changed.
     *
     * @param it The new data.
     */
    override fun onChanged(it: Any?) {
        when (kind) {
            0 -> {
                // A stored pairing id, if any, is copied into the transaction model.
                PayPalPairingStore.read(owner.requireContext())?.run {
                    // A null or empty result leaves the current currencyCode unchanged.
                    if (isNotEmpty()) {
                        owner.payPalFlowModel.transactionModel.currencyCode = this
                    }
                }
                // cancelledLive is reset to null on every kind-0 change, whether or not a value
                // was copied.
                owner.payPalFlowModel.cancelledLive.value = null
            }
            else -> {
                // This is a nullable cast: null clears the error, and any value that is not a
                // ScreenError throws.
                it as ScreenError?
                if (it != null) {
                    owner.sessionModel.showError(it)
                } else {
                    owner.sessionModel.clearError()
                }
            }
        }
    }
}
