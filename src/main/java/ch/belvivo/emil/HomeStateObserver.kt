/*
 * Observer whose type chooses its role. Type 0 takes a Resource carrying the control button's
 * state: it re-enables the button, cancels any running animation, and applies the ButtonTag. On
 * error it passes a mapped message to the current screen's generalErrorHandler, falling back to a
 * Toast. Any other type shows an invitation dialog with register and later buttons for each event
 * not yet handled.
 */
package ch.belvivo.emil

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import ch.belvivo.emil.repository.ErrorMessages
import ch.belvivo.emil.util.Event
import ch.belvivo.emil.view.FridgeControlButton
import resource.Resource
import status.ButtonTag
import app.ui.util.notifyWith

class HomeStateObserver : Observer<Any> {

    private val type: Int
    private val activity: HomeActivity

    constructor(activity: HomeActivity, type: Int) {
        this.type = type
        this.activity = activity
    }

    override fun onChanged(o: Any?) {
        when (type) {
            0 -> {
                val resource = o as Resource<*>

                // Clickability is restored on every delivery, whatever the status or data.
                activity.binding.fridgeControlButton.isClickable = true
                val tag = resource.data as ButtonTag?
                if (tag != null) {
                    val controlButton: FridgeControlButton? = activity.binding.fridgeControlButton
                    controlButton?.let { view ->
                        val valueAnimator = view.animator
                        // The running animation is cancelled and its reference dropped before the
                        // new tag is applied.
                        valueAnimator?.cancel()
                        view.animator = null
                        // A QrReadyStatus tag is always replaced by QrReadyStatus(true), whatever
                        // flag it came with.
                        if (tag is ButtonTag.QrReadyStatus) {
                            val newTag = ButtonTag.QrReadyStatus(true)
                            activity.binding.fridgeControlButton.setData(newTag)
                        } else {
                            activity.binding.fridgeControlButton.setData(tag)
                        }
                    }
                }
                if (resource.status.isError()) {
                    val message = resource.message
                    val errorMessage = ErrorMessages.getErrorMessage(message ?: "")
                    // An error is reported only when ErrorMessages maps the message to different
                    // text. A null message counts as an empty string, and a message returned
                    // unchanged produces no output.
                    if (errorMessage != (message ?: "")) {
                        val fragmentHost = activity.supportFragmentManager.findFragmentById(R.id.main_host_fragment)
                        // The screen is the primary navigation fragment of the main nav host, and
                        // it can be null.
                        val currentFragment = fragmentHost?.childFragmentManager?.primaryNavigationFragment
                        try {
                            // A null or non-BaseFragment screen makes the cast throw, and the
                            // catch then shows the raw message in a Toast instead.
                            resource.notifyWith((currentFragment as BaseFragment).generalErrorHandler)
                        } catch (e: Exception) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                            return
                        }
                    }
                }
            }
            else -> {
                val event = o as Event<*>
                var content: Any? = null
                // Marking the event handled means a redelivered event shows no second dialog.
                if (!event.hasBeenHandled) {
                    event.hasBeenHandled = true
                    content = event.content
                }
                if (content != null) {
                    activity.getViewModel()

                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    builder.setTitle(R.string.Invitation_Alert_Title)
                    val message = activity.getString(R.string.Invitation_Alert_Message)
                    builder.setMessage(message)
                    builder.setPositiveButton(activity.getString(R.string.General_Register), HomeDialogClickListener(activity, 1))
                    builder.setNegativeButton(R.string.General_Later, PurchaseDialogListener(2))
                    builder.create().show()
                }
            }
        }
    }

}
