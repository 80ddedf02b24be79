/*
 * Runs one UI step picked by kind against target. target must be the class that kind casts to, or
 * run throws ClassCastException; kinds other than 0, 7 and 8 throw IllegalArgumentException.
 */
package app.cardentry

import android.view.View
import app.creditcard.entry.CardEntryFragment
import ch.datatrans.payment.bottomsheet.ErrorView
import ch.belvivo.emil.profile.CreditTransactionListFragment
import ch.belvivo.emil.model.user.CreditHistory

class MultiActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val target = target as CardEntryFragment

                target.cvvInput.requestFocus()
            }
            7 -> {
                val target = target as ErrorView

                target.messageView.sendAccessibilityEvent(8)
            }
            8 -> {
                val target = target as CreditTransactionListFragment

                target.binding.stateView.visibility = View.GONE
                val adapter = target.creditTransactionAdapter
                // Replaces the adapter's list with only the CreditHistory entries of items, in
                // order, then redraws the whole list.
                val newCreditTransactionData = target.items.filterIsInstance<CreditHistory>()
                adapter.items.clear()
                adapter.items.addAll(newCreditTransactionData)
                adapter.notifyDataSetChanged()
            }
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }
}
