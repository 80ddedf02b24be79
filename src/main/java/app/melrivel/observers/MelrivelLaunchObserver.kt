package app.melrivel.observers

import androidx.lifecycle.Observer
import app.callback.RegistrationException
import app.melrivel.flow.PaymentConfirmFragment

/**
 * Observer for [PaymentConfirmFragment]; [kind] selects which of the two observed values it handles.
 */
class MelrivelLaunchObserver(
    @JvmField val fragment: PaymentConfirmFragment,
    @JvmField val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // A kind of 0 treats the value as a code; any other kind treats it as an error, and a
        // value of the wrong type throws ClassCastException.
        when (kind) {
            0 -> {
                // Opens the MELRIVEL fragment for a payment with the received code
                val code = value as String?
                val handler = fragment.melrivelHandler()
                // Throws IllegalStateException if the fragment is not attached to an activity.
                val activity = fragment.requireActivity()
                val melrivelFragment = fragment.melrivelFragment
                // All fields are set before the transaction, so the MELRIVEL fragment has them once
                // the commit runs.
                melrivelFragment.handler = handler
                melrivelFragment.code = code
                melrivelFragment.hostActivity = activity
                melrivelFragment.isPayment = true
                // Added by tag only, with no container view; commit() runs later, not immediately.
                activity.fragmentManager.beginTransaction().add(melrivelFragment, "melrivel_fragment").commit()
            }
            else -> {
                // Shows the received error, or hides it when there is none
                val error = value as RegistrationException?
                val viewModel = fragment.screenViewModelDelegate.value
                if (error != null) {
                    viewModel.showError(error)
                } else {
                    viewModel.hideError()
                }
            }
        }
    }
}
