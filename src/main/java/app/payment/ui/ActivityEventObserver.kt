/*
 * Forwards LiveData values to the transaction sheet activity by kind. Kind 0 reacts to a Unit
 * event and kind 1 passes a TransactionException on. Kind 2 opens a WebProcess URL through
 * ExternalProcessRelayActivity, and other kinds show or clear an error. Each branch casts t, so
 * the observer must watch a LiveData of the matching type.
 */
package app.payment.ui

import android.content.Intent
import androidx.lifecycle.Observer
import app.callback.RegistrationException as ErrorInfo
import app.payment.web.WebProcess
import ch.datatrans.payment.ExternalProcessRelayActivity
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity
import ch.datatrans.payment.exception.TransactionException

class ActivityEventObserver(
  val activity: TransactionSheetActivity,
  val kind: Int
) : Observer<Any?> {

  override fun onChanged(t: Any?) {
    when (kind) {

      0 -> {
        t as Unit?
        activity.M()
      }

      1 -> {
        val exception = t as TransactionException
        activity.P(exception)
      }

      2 -> {
        val webProcess = t as WebProcess
        activity.Q(true)
        val intent = Intent(activity, ExternalProcessRelayActivity::class.java)
        intent.putExtra("extra_custom_tabs_url", webProcess.url())
        // SINGLE_TOP reuses a relay activity already on top of the stack instead of adding a
        // second one. The result returns with request code 1111.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivityForResult(intent, 1111)
      }

      else -> {
        val error = t as ErrorInfo?
        val screenViewModel = activity.N()
        if (error != null) {
          screenViewModel.showError(error)
        } else {
          screenViewModel.clearError()
        }
      }
    }
  }
}
