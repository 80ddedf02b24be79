/*
 * Handles LiveData values for the transaction sheet activity, with kind choosing the branch. Kind
 * 0 shows the emitted error, or clears it when the value is null. Any other kind ignores the value
 * and, depending on the payment method type and card info, either takes a separate path or starts
 * authorization of the current model.
 */
package app.payment.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity
import app.callback.RegistrationException as ErrorInfo
import kotlinx.coroutines.launch

class ActivityActionObserver(
  val activity: TransactionSheetActivity,
  val kind: Int
) : Observer<Any?> {

  override fun onChanged(t: Any?) {
    when (kind) {
      0 -> {
        val error = t as ErrorInfo?
        val screenViewModel = activity.N()
        if (error != null) {
          screenViewModel.showError(error)
        } else {
          screenViewModel.clearError()
        }
      }

      else -> {
        t as Unit?
        val paymentModel = activity.U().model
        // paymentMethodType must already be set when this fires, or the !! throws.
        val paymentMethodType = paymentModel.paymentMethodType!!
        if (!paymentMethodType.g() && paymentModel.cardInfo != null) {
          ch.belvivo.emil.R()
        } else {
          activity.N().setRefreshing(true)
          val processViewModel = activity.S()
          val model = activity.U().model
          // Launching in viewModelScope ties authorize to the process view model's lifetime rather
          // than the activity's, so an activity recreation does not cancel it.
          processViewModel.viewModelScope.launch {
            processViewModel.authorize(model)
          }
        }
      }
    }
  }
}
