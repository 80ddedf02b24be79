/*
 * Handles two clicks picked by type: 0 runs the action of the PaymentMethodAdapter item under a
 * Google Pay row, and any other type puts the Country_CH string into the registration country
 * field and cancels the dialog.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import ch.belvivo.emil.R
import ch.belvivo.emil.profile.RegistrationFragment

class ActionClickListener(private val owner: Any, private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val adapter = owner as PaymentMethodAdapter
                val holder = target as PaymentMethodAdapter.GooglePayViewHolder
                // adapterPosition is read at click time, so the item follows later moves of the
                // row.
                adapter.items[holder.adapterPosition].action()
            }
            else -> {
                val fragment = owner as RegistrationFragment
                val dialog = target as AlertDialog
                fragment.binding.countryLayout?.editText?.setText(fragment.getString(R.string.Country_CH))
                fragment.binding.countryLayout.clearFocus()
                dialog.cancel()
            }
        }
    }

}
