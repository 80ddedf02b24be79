/*
 * Dialog click listener that passes the edit text's contents to the fragment's redeemVoucherCode,
 * with null as the first argument, unless the text is blank.
 */
package ch.belvivo.emil.fridge

import android.content.DialogInterface
import android.widget.EditText

class FavoriteFridgeDialogClickListener(
    private val editText: EditText,
    private val fragment: FavoriteFridgeFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val text = editText.text.toString()

        if (text.isNotBlank()) {
            fragment.redeemVoucherCode(null, text)
        }
    }
}
