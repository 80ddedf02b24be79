package app.callback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.support.TrackingLiveData
import app.ui.listener.PaymentAction
import app.payment.web.WebProcess

/**
 * Screen state observed by the UI. Setters write through k on each holder.
 */
class ScreenViewModel : ViewModel() {
  @JvmField
  val loading: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

  @JvmField
  val refreshing: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
  @JvmField
  val enabled: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
  @JvmField
  val error: MutableLiveData<RegistrationException?> = MutableLiveData<RegistrationException?>()

  @JvmField
  val toolbarTitle: MutableLiveData<ToolbarTitle?> = MutableLiveData<ToolbarTitle?>()
  @JvmField
    var toolbar: PaymentAction? = null

  /** The payment page that the web dialog shows next. */
  @JvmField
  var webProcess: WebProcess? = null

  /** Whether the sheet's toolbar is shown. */
  @JvmField
  val toolbarVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

  /** True while a method screen runs a payment of its own (Klarna), so the sheet keeps it open. */
  @JvmField
  val paymentInProgress: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

  /** Whether a method screen is in front; while it is, the sheet's own selection is not shown. */
  @JvmField
  val screenActive: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

  fun setScreenActive(active: Boolean) {
    screenActive.setValue(active)
  }

  @JvmField
  val retryEvent: TrackingLiveData<Unit?> = TrackingLiveData<Unit?>()
  @JvmField
    val dismissEvent: TrackingLiveData<Unit?> = TrackingLiveData<Unit?>()

  /**
   * centered defaults to true. Callers must pass false for an uncentered title.
   */
  fun showTitle(title: CharSequence, centered: Boolean = true, contentDescription: String? = null) {
    this.toolbarTitle.setValue(ToolbarTitle(title, centered, contentDescription))
  }

  /**
   * Null means no error is shown.
   */
  fun clearError() {
    error.setValue(null)
  }

  fun showError(model: RegistrationException) {
    error.setValue(model)
  }

  /**
   * Resets the retry event to null.
   */
  fun clearRetry() {
    this.retryEvent.setValue(null)
  }

  fun setRefreshing(enabled: Boolean) {
    refreshing.setValue(enabled)
  }

  data class ToolbarTitle(val title: CharSequence, val centered: Boolean, val contentDescription: String?) {
    override fun toString(): String {
      return "ToolbarTitleModel(title=" + title + ", centered=" + centered + ", contentDescription=" + contentDescription + ')'
    }
  }
}
