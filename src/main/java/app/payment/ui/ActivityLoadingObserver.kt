/*
 * Routes LiveData values to the transaction sheet activity by kind. Kind 0 passes a Boolean to the
 * activity, and kind 1 stores a WebProcess in the screen view model. Other kinds toggle the view
 * model's refreshing state.
 */
package app.payment.ui

import androidx.lifecycle.Observer
import app.payment.web.WebProcess
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity

class ActivityLoadingObserver(
  val activity: TransactionSheetActivity,
  val kind: Int
) : Observer<Any?> {

  override fun onChanged(t: Any?) {
    when (kind) {
      0 -> {
        val showLoader = t as Boolean
        activity.K(showLoader)
      }

      1 -> {
        val webProcess = t as WebProcess
        val screenViewModel = activity.N()
        screenViewModel.webProcess = webProcess
        // webProcess is assigned before dismissEvent is written, so code reacting to this write
        // can already read the new process.
        screenViewModel.dismissEvent.value = null
      }

      else -> {
        val showLoading = t as Boolean
        activity.N().setRefreshing(showLoading)
      }
    }
  }
}
