package app.ui.tasks

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.cardnumber.CardNumberFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.fridge.FavoriteFridgeDialogClickListener
import ch.belvivo.emil.fridge.FavoriteFridgeEditorActionListener
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import kotlin.jvm.internal.Ref

/** kind picks the action; target must have the type that kind casts to. */
class ActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            // The card number field takes the focus once the screen is laid out.
            0 -> (target as CardNumberFragment).input.requestFocus()
            // "Enter code" of the voucher sheet: a dialog that takes a voucher code and redeems it.
            7 -> showVoucherCodeDialog(target as FavoriteFridgeFragment)
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }

    private fun showVoucherCodeDialog(fragment: FavoriteFridgeFragment) {
        val context = fragment.requireContext()
        val editText = EditText(context)
        editText.setHint(R.string.Voucher_Code_Input_Hint)
        editText.isSingleLine = true
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        // The editor action listener dismisses the dialog, which exists only after show().
        val dialogRef = Ref.ObjectRef<AlertDialog?>()
        editText.setOnEditorActionListener(FavoriteFridgeEditorActionListener(fragment, editText, dialogRef))
        dialogRef.element = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(R.string.Voucher_Sheet_Title)
            .setView(editText)
            .setPositiveButton(R.string.General_OK, FavoriteFridgeDialogClickListener(editText, fragment))
            .setNegativeButton(R.string.General_Cancel, null)
            .show()
    }
}
