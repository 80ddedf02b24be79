/*
 * Drives the transaction sheet activity from LiveData, with kind selecting the stream. Kind 0
 * installs a new PaymentSession, keeps the stored language in sync and chooses the first payment
 * screen. Kind 1 turns a PaymentScreen into its fragment and navigates to it. Kind 2 opens a URL
 * in an external app, and other kinds pass a TransactionException to the activity. Kind 0 posts
 * PaymentScreen values to paymentScreen, the same type that kind 1 renders.
 */
package app.payment.ui

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.payment.transaction.BaseSheetActivity as TransactionSheetActivity
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import app.payment.internal.LanguagePreferences
import app.payment.transaction.TransactionViewModel.PaymentScreen
import app.payment3.PaymentSession
import app.payment.selection.SavedPaymentMethodSelectionFragment
import app.payment.selection.PaymentMethodSelectionFragment
import app.creditcard.flow.CardSelectionFragment
import app.paypal.flow.PayPalFragment
import app.payment.googlepay.GooglePayFragment
import app.payment.options.PaymentOptionFragment
import app.melrivel.flow.PaymentConfirmFragment
import app.payment.klarna.ui.KlarnaPaymentFragment
import app.ui.util.navigate

class ActivityStateObserver(
  val activity: TransactionSheetActivity,
  val kind: Int
) : Observer<Any?> {

  override fun onChanged(t: Any?) {
    when (kind) {
      0 -> {
        val session = t as PaymentSession
        val transactionViewModel = activity.U()
        // The session is stored first, so every later model read in this branch sees it.
        transactionViewModel.model = session
        val language = session.paymentOptions.language
        var languagePreferences = activity.b0
        // The LanguagePreferences object is created on first use and kept on the activity, so
        // later emissions reuse it.
        if (languagePreferences == null) {
          languagePreferences = LanguagePreferences(activity)
          activity.b0 = languagePreferences
        }
        // Store the session language and restart the activity when it changed
        if ((languagePreferences.preferences as SharedPreferences).getString("language", null) != language) {
          var cachedPreferences = activity.b0
          if (cachedPreferences == null) {
            cachedPreferences = LanguagePreferences(activity)
            activity.b0 = cachedPreferences
          }
          val editor = cachedPreferences.editor as SharedPreferences.Editor
          // A null language removes the key, so the next getString returns null and matches, which
          // avoids a second restart.
          if (language != null) {
            editor.putString("language", language)
          } else {
            editor.remove("language")
          }
          // apply writes to disk asynchronously, but the in-memory preferences already hold the
          // new value for the next comparison.
          editor.apply()
          // recreate does not stop this call, so the screen selection below still runs before the
          // activity restarts.
          activity.recreate()
        }

        val transactionViewModel1 = activity.U()
        // Selection order: a saved method wins first. Next, when isPaymentAvailable is false, a
        // preset paymentMethodType starts directly, and without one the method list is shown.
        // Otherwise the alias selection screen appears. For example, no saved method, not
        // available and no type gives PAYMENT_METHOD_SELECTION.
        if (transactionViewModel1.model.availablePaymentMethods.isNotEmpty()) {
          val model = transactionViewModel1.model
          if (model.savedPaymentMethod != null) {
            transactionViewModel1.selectSavedPaymentMethod()
            return
          }
          if (!model.isPaymentAvailable()) {
            if (transactionViewModel1.model.paymentMethodType != null) {
              transactionViewModel1.startPaymentMethod()
              return
            }
            transactionViewModel1.completed = true
            // postValue delivers on the main thread later, so the screen change lands after this
            // callback returns, when completed is already true.
            transactionViewModel1.paymentScreen.postValue(PaymentScreen.PAYMENT_METHOD_SELECTION)
            return
          }
          transactionViewModel1.completed = true
          transactionViewModel1.paymentScreen.postValue(PaymentScreen.PAYMENT_METHOD_ALIAS_SELECTION)
        } else {
          // An empty method list ends the flow through error instead of choosing a screen.
          transactionViewModel1.error.postValue(TechnicalException("No payment method available"))
        }
      }

      1 -> {
        val screen = t as PaymentScreen
        // This branches on ordinal, so the PaymentScreen constant order must match these indices.
        // Reordering or inserting constants changes which fragment appears, and an ordinal above 7
        // throws.
        val fragment: Fragment = when (screen.ordinal) {
          0 -> SavedPaymentMethodSelectionFragment()
          1 -> PaymentMethodSelectionFragment()
          2 -> CardSelectionFragment()
          3 -> PayPalFragment()
          4 -> GooglePayFragment()
          5 -> PaymentOptionFragment()
          6 -> PaymentConfirmFragment()
          7 -> KlarnaPaymentFragment()
          else -> throw NoWhenBranchMatchedException()
        }
        activity.supportFragmentManager.navigate(fragment, screen.name)
      }

      2 -> {
        val url = t as String
        val uri = Uri.parse(url)
        // A generic VIEW intent lets any app that handles the URI open it, and the result returns
        // with request code 2222. If no app can handle it, startActivityForResult throws
        // ActivityNotFoundException.
        activity.startActivityForResult(Intent("android.intent.action.VIEW", uri), 2222)
      }

      else -> {
        val exception = t as TransactionException
        activity.P(exception)
      }
    }
  }
}
