/*
 * Runs the action selected by kind against target. Most kinds navigate or start flows on a
 * specific fragment, and kinds 0 and the fallback invoke lambdas. Each branch casts target to the
 * type that branch needs, so a listener built with a mismatched pair throws ClassCastException on
 * click.
 */
package app.payment.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import app.ui.util.isValidEmail
import ch.belvivo.emil.R
import ch.belvivo.emil.RatingDialogListener
import ch.belvivo.emil.intro.IntroFragment
import ch.belvivo.emil.payment.RegistrationPaymentFragment
import ch.belvivo.emil.profile.ChangeNotificationPreferencesFragment
import ch.belvivo.emil.profile.ForgotPasswordFragment
import ch.belvivo.emil.profile.LoginFragment
import ch.belvivo.emil.profile.RegistrationFragment
import com.google.android.material.textfield.TextInputLayout

// Click listener shared by several screens; kind selects the action performed on target.
class ActionClickListener(
  val kind: Int,
  val target: Any
) : View.OnClickListener {

  @Suppress("UNCHECKED_CAST")
  override fun onClick(view: View?) {
    when (kind) {
      0 -> (target as () -> Unit).invoke()
      1 -> {
        val fragment = target as IntroFragment
        // With a null view nothing happens, even though the view is not otherwise used here.
        if (view != null) {
          fragment.findNavController().popBackStack()
        }
      }
      // Pops back to homeFragment but keeps it (inclusive is false), so only the screens above
      // home are removed.
      2 -> (target as RegistrationPaymentFragment).findNavController()
        .popBackStack(R.id.homeFragment, false)
      3 -> {
        val fragment = target as ChangeNotificationPreferencesFragment
        val intent = Intent()
        // API 26 and later open the app's own notification settings, keyed by the package extra.
        // Older versions fall back to the app details page, addressed by a "package:" URI.
        if (Build.VERSION.SDK_INT >= 26) {
          intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
          intent.putExtra("android.provider.extra.APP_PACKAGE", fragment.context?.packageName)
        } else {
          intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
          intent.addCategory("android.intent.category.DEFAULT")
          intent.data = Uri.parse("package:" + fragment.context?.packageName)
        }
        fragment.startActivity(intent)
      }
      4 -> {
        val fragment = target as ForgotPasswordFragment
        val email = (fragment.binding.inputLayout as TextInputLayout).editText?.text.toString()
        // An invalid address only shows an alert and leaves the overlay hidden. A valid one shows
        // the loading overlay and passes the address on.
        if (!email.isValidEmail()) {
          val activity = fragment.activity
          // activity is null once the fragment is detached, and then no alert is shown.
          if (activity != null) {
            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            builder.setTitle(R.string.ForgotPassword_Title)
            builder.setMessage(R.string.Validation_Email_Error)
            builder.setPositiveButton(R.string.General_OK, RatingDialogListener(2))
            builder.create().show()
          }
        } else {
          (fragment.binding.loadingOverlay as FrameLayout).visibility = View.VISIBLE
          // Nothing in this branch hides the overlay again, so it stays visible after this call.
          fragment.model.passwordResetEmail.value = email
        }
      }
      5 -> (target as LoginFragment).startLogin()
      6 -> {
        val fragment = target as RegistrationFragment
        val subscribed = fragment.isSubscribedForNewsletter
        // The clicked view must be the RadioButton itself; any other view fails this cast.
        val button = view as RadioButton
        // The new state comes from the fragment's flag, not from the button. For example, a flag
        // of false makes both the button and the flag true, and the next click turns both back to
        // false.
        val checked = !subscribed
        button.isChecked = checked
        fragment.isSubscribedForNewsletter = checked
      }
      else -> (target as (View) -> Unit).invoke(view!!)
    }
  }
}
