/*
 * When a country chooser dialog is dismissed, this clears focus from the registration form's
 * country field and then cancels the dialog.
 */
package ch.belvivo.emil.profile

import android.content.DialogInterface

class CountryChooserDismissListener(private val fragment: RegistrationFragment) :
        DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        //clear focus
        fragment.binding.countryInput.clearFocus()
        dialog!!.cancel()
    }
}
