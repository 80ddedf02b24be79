/*
 * Routes one dialog button press to the action its kind selects, ignoring which button was
 * pressed: kind 0 runs a PaymentModel's confirm callback, 1 hands the dialog to HomeActivity's
 * delete-fridge handler, and any other kind leaves a FavoriteFridgeFragment for login. The target
 * must have the type its kind expects, or the cast throws ClassCastException.
 */
package app.callback

import android.content.DialogInterface
import android.os.Bundle
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import androidx.navigation.fragment.NavHostFragment

// kind selects which dialog button this listener serves; target is the object that button acts on.
class ActionClickListener(val kind: Int, val target: Any) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val paymentModel = target as PaymentModel

                paymentModel.confirm.invoke()
            }
            1 -> HomeActivity.onDeleteFridgeDialogDismiss(target as HomeActivity, dialog)
            else -> {
                val listenerD = target as FavoriteFridgeFragment

                dialog.dismiss()
                // The empty Bundle and null NavOptions mean the login destination gets no
                // arguments.
                NavHostFragment.findNavController(listenerD).navigate(
                    R.id.action_favoriteFridgeFramgent_to_loginFragment,
                    Bundle(),
                    null
                )
            }
        }
    }
}
