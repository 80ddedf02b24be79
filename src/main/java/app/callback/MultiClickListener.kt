/*
 * Routes one dialog button press by kind, ignoring which button was pressed: 0 runs a
 * PaymentModel's cancel callback, 1 navigates HomeActivity to login, 2 runs ActionRunnable 7 for a
 * FavoriteFridgeFragment, and any other kind starts a profile reload. Each target must match the
 * type its kind expects, or the cast throws ClassCastException.
 */
package app.callback

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import ch.belvivo.emil.profile.ProfileScreenFragment
import events.Signal
import androidx.navigation.Navigation
import app.ui.tasks.ActionRunnable

// kind selects which dialog button this listener serves; target is the object that button acts on.
class MultiClickListener(val kind: Int, val target: Any) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val paymentModel = target as PaymentModel

                paymentModel.cancel.invoke()
            }
            1 -> {
                val holder = target as HomeActivity

                dialog.dismiss()
                Navigation.findNavController(holder, R.id.main_host_fragment).navigate(
                    R.id.action_homeFragment_to_loginFragment,
                    Bundle(),
                    null
                )
            }
            2 -> {
                val broadcaster = target as FavoriteFridgeFragment

                dialog.dismiss()

                // Dialog clicks arrive on the main thread, so runOnUiThread runs the runnable at
                // once rather than queuing it.
                broadcaster.requireActivity().runOnUiThread(ActionRunnable(7, broadcaster))
            }
            else -> {
                val broadcaster = target as ProfileScreenFragment

                dialog.dismiss()
                // The loading view is shown before setValue because setValue notifies active
                // observers at once, so they already see it visible.
                broadcaster.binding.loadingView.setVisibility(View.VISIBLE)
                broadcaster.profileViewModel.input
                    .setValue(Signal)
            }
        }
    }
}
