package app.callback

import androidx.lifecycle.g0_2
import androidx.lifecycle.i0_2
import app.payment.transaction.TransactionViewModel
import app.session.LoginLayoutHolder
import app.util.AppUtils
import lifecycleextras.ModelExtras
import tabs.CustomTabsLauncher

class ViewModelFactory (@JvmField val repository: LoginLayoutHolder, @JvmField val savedState: CustomTabsLauncher, @JvmField val useCache: Boolean) : i0_2.b_2 {

  /**
   * Only TransactionViewModel or a supertype is accepted. Any other class fails check with
   * IllegalStateException.
   */
  override fun <T : g0_2> a(modelClass: Class<T>): T {
    check(modelClass.isAssignableFrom(TransactionViewModel::class.java));
    return TransactionViewModel(repository, savedState, useCache) as T
  }

  override fun b(modelClass: Class<*>, extras: ModelExtras): g0_2 {
      // The extras path delegates to AppUtils with this factory.
      return AppUtils.createViewModel(this, modelClass, extras)
  }
}
