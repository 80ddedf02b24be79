package app.payment

import androidx.fragment.app.DialogFragment

/** The payment dialog, written from its callers (ClickDispatcher kind 0): cancelling the payment closes the dialog. */
class PaymentDialogFragment : DialogFragment() {
    fun cancelPayment() {
        dismiss()
    }
}
