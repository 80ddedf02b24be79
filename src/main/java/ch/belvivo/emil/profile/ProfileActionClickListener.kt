/*
 * Handles three profile actions chosen by kind. Kind 0 builds a localized invite message and
 * starts creating a dynamic share link; kind 1 asks for confirmation before deleting the profile;
 * any other value opens the credit transaction list. The invite path runs only when the session
 * user has a userId, and it shows the profile overlay while the link is created. The message
 * reaches ShareLinkCallback inside a Ref.ObjectRef holder.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import app.session2.SessionStore.session
import logging.Logger2
import ch.belvivo.emil.DialogClickListener
import ch.belvivo.emil.ProfileDialogListener
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.util.DynamicLinkHelper
import kotlin.text.Regex
import kotlin.jvm.internal.Ref

class ProfileActionClickListener(private val fragment: ProfileScreenFragment,
                                 private val kind: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                //share with friends
                InjectorUtils.scannerInterface
                if (session.user.userId != null) {
                    fragment.binding.profileOverlay.visibility = View.VISIBLE

                    // #CURRENCY becomes EUR when the user's currency code is EUR and CHF for every
                    // other code. If anything in the try block throws, the error is logged and the
                    // placeholder stays in the text.
                    var inviteMsg =
                        fragment.resources.getString(R.string.Profile_Invite_Content_Message)
                    try {
                        inviteMsg = if (session.user.getCurrencyCode() == "EUR") {
                            inviteMsg.replace(Regex("#CURRENCY"), "EUR")
                        } else {
                            inviteMsg.replace(Regex("#CURRENCY"), "CHF")
                        }
                    } catch (e: Exception) {
                        Logger2.e(e)
                    }


                    DynamicLinkHelper.createDynamicLink(ShareLinkCallback(fragment, Ref.ObjectRef<String>().apply { element = inviteMsg }))
                }
            }
            1 -> {
                // When the fragment has no activity, the builder is null and every later call on
                // it is skipped, so no dialog appears.
                val builder = fragment.activity?.let { AlertDialog.Builder(it, R.style.AlertDialogTheme) }
                builder?.setTitle(R.string.Profile_DeleteProfile_Title)
                builder?.setMessage(R.string.Profile_DeleteProfile_Message)

                // Only the confirm button's listener receives the fragment; the cancel listener
                // gets just the code 3.
                builder?.setPositiveButton(R.string.Profile_DeleteProfile_Title,
                           DialogClickListener(3, fragment))
                builder?.setNegativeButton(R.string.General_Cancel,
                           ProfileDialogListener(3))


                builder?.create()?.show()
            }
            else -> {
                // Every kind other than 0 and 1 ends here, with an empty Bundle and no NavOptions.
                fragment.findNavController()
                    .navigate(R.id.action_profileScreenFragment_to_creditTransactionListFragment, Bundle(), null)
            }
        }
    }
}
