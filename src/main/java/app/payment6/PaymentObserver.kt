package app.payment6

import androidx.lifecycle.Observer
import app.paypal.flow.PayPalFragment
import ch.datatrans.payment.exception.TransactionException

class PaymentObserver
    /**
     * Creates an observer that forwards observed values to [owner].
     *
     * @param owner the observing fragment.
     * @param kind selects how an observed value is handled.
     */
    (
    /**
     * The fragment that receives the observed values.
     */
    val owner: PayPalFragment,
    /**
     * The type of this Observer.
     */
    val kind: Int
) : Observer<Any?> {

    /**
     * Called when the data is changed.
     *
     * @param t The new data
     */
    override fun onChanged(t: Any?) {
        // Kind 0 expects a String or null. Any other kind expects a TransactionException, and a
        // value of any other type throws ClassCastException.
        when (kind) {
            0 -> {
                PayPalPairingStore.write(owner.requireContext(), t as String?)
            }
            else -> {
                // The target type is non-nullable, so a null value makes this cast throw.
                t as TransactionException
                owner.navigator.onTransactionError(owner.payPalFlowModel.transactionModel, t)
            }
        }
    }
}
