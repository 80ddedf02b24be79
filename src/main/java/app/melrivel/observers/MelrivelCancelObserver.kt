package app.melrivel.observers

import androidx.lifecycle.Observer
import app.melrivel.flow.PaymentConfirmFragment

/**
 * Observer for [PaymentConfirmFragment]; [kind] selects which of the two observed values it handles.
 */
class MelrivelCancelObserver(
    @JvmField val fragment: PaymentConfirmFragment,
    @JvmField val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Any kind other than 0 ignores the value and only reports the cancellation.
        when (kind) {
            0 -> {
                // Opens the MELRIVEL fragment for a pairing with the received code
                val code = value as String?
                val handler = fragment.melrivelHandler()
                val activity = fragment.requireActivity()
                val melrivelFragment = fragment.melrivelFragment
                melrivelFragment.handler = handler
                melrivelFragment.code = code
                melrivelFragment.hostActivity = activity
                // False marks a pairing, where the launch observer sets true for a payment.
                melrivelFragment.isPayment = false
                activity.fragmentManager.beginTransaction().add(melrivelFragment, "melrivel_fragment").commit()
            }
            else -> {
                fragment.screenViewModelDelegate.value.onCancelled()
            }
        }
    }
}
