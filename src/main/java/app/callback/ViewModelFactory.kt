/*
 * Builds the TransactionViewModel from the repository, savedState and useCache it holds. create
 * only accepts classes TransactionViewModel can be assigned to; any other request fails check with
 * an IllegalStateException.
 */
package app.callback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.transaction.TransactionViewModel
import app.session.LoginLayoutHolder
import app.postfinance.CustomTabsLauncher

class ViewModelFactory (@JvmField val repository: LoginLayoutHolder, @JvmField val savedState: CustomTabsLauncher, @JvmField val useCache: Boolean) : ViewModelProvider.Factory {

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    check(modelClass.isAssignableFrom(TransactionViewModel::class.java));
    return TransactionViewModel(repository, savedState, useCache) as T
  }
}
