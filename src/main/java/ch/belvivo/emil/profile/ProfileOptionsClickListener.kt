/*
 * Routes taps on profile option rows by kind. Kind 0 opens the contact data editor, kind 1 asks
 * for logout confirmation in a dialog, and any other value opens the contact screen. Navigation
 * goes through the fragment's NavController with fixed action ids and an empty Bundle.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.callback.MultiClickListener
import androidx.navigation.fragment.findNavController
import ch.belvivo.emil.R
import ch.belvivo.emil.RatingDialogListener

class ProfileOptionsClickListener(private val fragment: ProfileScreenFragment,
                                  private val kind: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.findNavController()
                    .navigate(R.id.action_profileScreenFragment_to_changeContactDataFragment, Bundle(), null)
            }
            1 -> {
                // The row is disabled for 500 ms so that a double tap cannot open two logout
                // dialogs.
                v!!.isClickable = false
                v.postDelayed({ v.isClickable = true }, 500L)
                // Without an activity no dialog is shown, but the posted runnable still re-enables
                // the row.
                fragment.activity?.let {
                    val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    builder.setTitle(R.string.Profile_Logout_Title)
                    builder.setMessage(R.string.Profile_Logout_Message)
                    // The confirm button reuses the logout title text and passes code 3 and the
                    // fragment to MultiClickListener; cancel passes only code 3 to
                    // RatingDialogListener.
                    builder.setPositiveButton(R.string.Profile_Logout_Title,
                                 MultiClickListener(3, fragment))
                    builder.setNegativeButton(R.string.General_Cancel,
                                 RatingDialogListener(3))
                    builder.create().show()
                }
            }
            else -> {
                fragment.findNavController()
                    .navigate(R.id.action_profileScreenFragment_to_contactFragment, Bundle(), null)
            }
        }
    }
}
