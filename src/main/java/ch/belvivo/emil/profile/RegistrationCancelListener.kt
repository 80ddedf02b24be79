/*
 * When a registration dialog is cancelled, this calls the fragment's requestInitialFocus. A
 * cancelled dialog is also dismissed, so a dialog that carries this listener and the dismiss
 * listener calls it twice.
 */
package ch.belvivo.emil.profile

import android.content.DialogInterface

class RegistrationCancelListener(private val fragment: RegistrationFragment) :
        DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        fragment.requestInitialFocus()
    }
}
