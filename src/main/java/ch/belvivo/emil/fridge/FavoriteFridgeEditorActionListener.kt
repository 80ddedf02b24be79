/*
 * Keyboard action handler for the voucher field: it hides the keyboard, dismisses the dialog held
 * in the shared reference, and redeems the text only when it is not blank.
 */
package ch.belvivo.emil.fridge

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import app.ui.util.hideKeyboard

class FavoriteFridgeEditorActionListener(
    private val fragment: FavoriteFridgeFragment,
    private val editText: EditText,
    private val alertDialogRef: Ref.ObjectRef<AlertDialog?>,
) : TextView.OnEditorActionListener{
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val text = v.text.toString()

        if (text.isBlank()) {
            hideKeyboard(fragment.requireContext(), editText)
            alertDialogRef.element?.dismiss()
            return false
        }

        hideKeyboard(fragment.requireContext(), editText)
        fragment.redeemVoucherCode(null, text)
        val alertDialog = alertDialogRef.element
        if (alertDialog != null) {
            alertDialog.dismiss()
        }
        return true
    }
}
