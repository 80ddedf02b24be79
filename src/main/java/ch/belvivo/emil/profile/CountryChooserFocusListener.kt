/*
 * Opens a country picker dialog when the registration form's country field gains focus. Every
 * focus change first hides the keyboard. On gaining focus, the listener builds an AlertDialog
 * around the dialog_countries layout and writes a flag-plus-name label into the Swiss row and the
 * German row. It then wires those rows, the cancel button and the dialog's cancel and dismiss
 * events to listeners that act on the fragment and the dialog. After showing the dialog, it calls
 * the fragment's requestInitialFocus, which the cancel and dismiss listeners also call.
 */
package ch.belvivo.emil.profile

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.cardentry.ActionClickListener as DialogViewClickListener
import app.ui.ActionClickListener as FragmentDialogClickListener
import app.ui.util.hideKeyboard
import ch.belvivo.emil.AppConstants
import ch.belvivo.emil.DialogClickListener
import ch.belvivo.emil.R

class CountryChooserFocusListener(private val fragment: RegistrationFragment) :
        View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Runs on both gaining and losing focus, so the keyboard is hidden either way.
        hideKeyboard(fragment.requireContext(),
                     v!!)
        if (hasFocus) {
            // The activity is null once the fragment is detached, and then no dialog is built.
            fragment.activity?.let {
                val builder = AlertDialog.Builder(it,
                                         R.style.AlertDialogTheme)
                builder.setTitle(R.string.Registration_Country_Chooser_Title)
                builder.setMessage(R.string.Registration_Country_Chooser_Message)
                builder.setOnDismissListener(CountryChooserDismissListener(fragment))
                
                // The layout is inflated with a null root because the dialog, not a parent view,
                // hosts it.
                val dialogView = fragment.requireActivity().layoutInflater.inflate(
                    R.layout.dialog_countries,
                    null)
                
                //get flag specific unicode pairs
                val ch = "${RegistrationFragment.codePointToString(AppConstants.SWISS_FLAG_CODE_POINTS.first)}${RegistrationFragment.codePointToString(AppConstants.SWISS_FLAG_CODE_POINTS.second)}   ${fragment.resources.getString(
                    R.string.Country_CH)}"
                // Each label joins the two code points of a flag, converted by codePointToString,
                // then adds three spaces and the localized country name.
                val de = "${RegistrationFragment.codePointToString(AppConstants.GERMAN_FLAG_CODE_POINTS.first)}${RegistrationFragment.codePointToString(AppConstants.GERMAN_FLAG_CODE_POINTS.second)}   ${fragment.resources.getString(
                    R.string.Country_DE)}"
                
                val unicodeSwiss = dialogView.findViewById<TextView>(R.id.textViewUnicodeSwisFlag)
                unicodeSwiss.text = ch
                val unicodeGermany =
                    dialogView.findViewById<TextView>(R.id.textViewUnicodeGermanyFlag)
                unicodeGermany.text = de
                
                builder.setView(dialogView)
                builder.setNegativeButton(R.string.General_Cancel,
                             DialogClickListener(4, fragment))
                
                val dialog = builder.create()
                
                // Both cancel and dismiss lead back to the fragment's requestInitialFocus.
                dialog.setOnCancelListener(RegistrationCancelListener(fragment))
                dialog.setOnDismissListener(RegistrationDismissListener(fragment))
                // The two rows use different ActionClickListener classes with different argument
                // orders: (fragment, 1, dialog) for the Swiss row and (fragment, dialog, 1) for
                // the German row. Both receive the dialog.
                unicodeSwiss.setOnClickListener(FragmentDialogClickListener(fragment,
                                                                       1,
                                                                       dialog))
                unicodeGermany.setOnClickListener(DialogViewClickListener(fragment,
                                                                         dialog,
                                                                         1))
                
                dialog.show()
                
                // This runs right after show, while the dialog is already on screen.
                fragment.requestInitialFocus()
            }
        }
    }
}
