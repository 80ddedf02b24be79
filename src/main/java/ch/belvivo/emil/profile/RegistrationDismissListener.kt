/*
 * Calls the fragment's requestInitialFocus every time a registration dialog is dismissed, whatever
 * the cause.
 */
package ch.belvivo.emil.profile

import android.content.DialogInterface

class RegistrationDismissListener(private val fragment: RegistrationFragment) :
        DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        fragment.requestInitialFocus()
    }
}
