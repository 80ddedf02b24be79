/*
 * Observes values for a KlarnaPaymentFragment, with the index picking the reaction. Index 0 casts
 * the value to TransactionException and reports it through onModelFailed, together with the flow's
 * transaction model. Any other index treats the value as a TextProvider and binds it as the pay
 * button's label.
 */
package app.payment5

import androidx.lifecycle.Observer
import app.extensions.bindText
import app.payment.klarna.ui.KlarnaPaymentFragment
import app.support.TextProvider
import ch.datatrans.payment.exception.TransactionException

class PaymentResultObserver(val fragment: KlarnaPaymentFragment, val index: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                val t2 = t as TransactionException
                fragment.activityViewModel.run {
                    onModelFailed(fragment.flowViewModel.transactionModel, t2)
                }
            }

            else -> {
                val t1 = t as TextProvider
                fragment.payButton.bindText(t1)
            }
        }
    }
}
