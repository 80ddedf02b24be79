/*
 * Forwards values to the transaction sheet activity by kind: kind 0 hands over a
 * TransactionException. Kinds other than 0 accept only Unit or null; any other value fails the
 * cast.
 */
package app.payment.ui

import androidx.lifecycle.Observer
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity
import ch.datatrans.payment.exception.TransactionException

class ActivityNavigationObserver(
  val activity: TransactionSheetActivity,
  val kind: Int
) : Observer<Any?> {

  override fun onChanged(t: Any?) {
    when (kind) {
      0 -> {
        val exception = t as TransactionException
        activity.P(exception)
      }

      1 -> {
        t as Unit?
        activity.M()
      }

      else -> {
        t as Unit?
        ch.belvivo.emil.R()
      }
    }
  }
}
