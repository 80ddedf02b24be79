/*
 * Shows a change-password form with old, new and repeated password fields and submits the change
 * as an RxJava Single. onCreate takes the activity-scoped UserProfileViewModel, and onCreateView
 * binds the layout into the binding holder. onViewCreated then builds the keyboard watcher and
 * wires the save button, and onStart registers a keyboard listener that onStop removes. The save
 * button is disabled while the soft keyboard is open and re-enabled on close only if all three
 * fields hold text. On success the view model flag is set and the back stack pops; failures go to
 * generalErrorHandler.
 */
package ch.belvivo.emil.profile

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.util.KeyboardVisibilityListener
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import api.request.ChangePasswordBody
import resource.Resource
import app.databinding.TransportRuntimeFactory
import logging.Logger2 as Logger
import app.session2.SessionStore
import app.source.PasswordChangeSource
import ch.belvivo.emil.util.LifecycleDisposables
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleCreate
import androidx.viewbinding.ViewBindings
import androidx.navigation.fragment.NavHostFragment
import app.ui.util.notifyWith

class ChangePasswordFragment : BaseFragment() {
    companion object {
        const val DEFAULT_STATE = 0

        /** The save action, for listeners that hold the fragment. */
        @JvmStatic
        fun savePassword(fragment: ChangePasswordFragment) = fragment.savePassword(fragment.binding.configProvider as View)
    }

    /**
     * Scoped to the activity, so other fragments of that activity see the flag set here after a
     * successful change.
     */
    lateinit var model: UserProfileViewModel
    /**
     * Assigned only in onCreateView; below it is used as save button (configProvider), old
     * (guardProvider), new (executorProvider) and repeated (workerProvider) password layouts, and
     * progress overlay (clientProvider).
     */
    lateinit var binding: TransportRuntimeFactory
    /**
     * Created in onViewCreated, which runs before onStart registers a listener on it, so the
     * lateinit is set by then.
     */
    lateinit var softKeyboardStateWatcher: KeyboardVisibilityListener

    override fun onStart() {
        super.onStart()

        // A new listener is added on every start, and onStop clears the list, so repeated
        // start/stop cycles do not stack listeners.
        softKeyboardStateWatcher.listeners.add(object :
            KeyboardVisibilityListener.KeyboardListener {
            override fun onKeyboardClosed() {
                softKeyboardStateWatcher.keyboardOpen = false
                (binding.configProvider as MaterialButton).apply {
                    // isNullOrBlank treats a missing EditText the same as an empty field, which
                    // keeps the button disabled.
                    val oldPasswordBlank = (binding.guardProvider as TextInputLayout).editText?.text.isNullOrBlank()
                    val newPasswordBlank = (binding.executorProvider as TextInputLayout).editText?.text.isNullOrBlank()
                    val repeatedPasswordBlank =
                        (binding.workerProvider as TextInputLayout).editText?.text.isNullOrBlank()

                    // For example, old "a", new "b" and an empty repeat field leave the button
                    // disabled until all three are filled.
                    this.isEnabled =
                        !oldPasswordBlank && !newPasswordBlank && !repeatedPasswordBlank
                }
            }

            override fun onKeyboardOpened() {
                softKeyboardStateWatcher.keyboardOpen = true
                (binding.configProvider as MaterialButton).apply {
                    // The fields are not checked here, so the button stays off for as long as the
                    // keyboard is open.
                    isEnabled = false
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Removes every listener in the watcher, not only the one added in onStart.
        softKeyboardStateWatcher.listeners.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is not used as a parent, and the view is not attached here; the fragment
        // framework attaches the returned root.
        val view = layoutInflater.inflate(R.layout.fragment_change_password, null, false)
        // Binds the layout's views, failing on the first one that is missing
        var missingId = R.id.change_divider_bottom
        // missingId is advanced before each lookup, so the exception below names the first view
        // that could not be found.
        val dividerBottom = ViewBindings.findChildViewById<View>(view, R.id.change_divider_bottom)
        if (dividerBottom != null) {
            missingId = R.id.change_divider_middle
            val dividerMiddle = ViewBindings.findChildViewById<View>(view, R.id.change_divider_middle)
            if (dividerMiddle != null) {
                missingId = R.id.change_divider_top
                val dividerTop = ViewBindings.findChildViewById<View>(view, R.id.change_divider_top)
                if (dividerTop != null) {
                    missingId = R.id.newPasswordChangeInputLayout
                    val newPasswordLayout =
                        ViewBindings.findChildViewById<View>(view, R.id.newPasswordChangeInputLayout) as TextInputLayout?
                    if (newPasswordLayout != null) {
                        missingId = R.id.newPasswordRepeatChangeInputLayout
                        val repeatedPasswordLayout =
                            ViewBindings.findChildViewById<View>(view, R.id.newPasswordRepeatChangeInputLayout) as TextInputLayout?
                        if (repeatedPasswordLayout != null) {
                            missingId = R.id.oldPasswordChangeInputLayout
                            val oldPasswordLayout =
                                ViewBindings.findChildViewById<View>(view, R.id.oldPasswordChangeInputLayout) as TextInputLayout?
                            if (oldPasswordLayout != null) {
                                missingId = R.id.passwordChangeOverlay
                                val overlay =
                                    ViewBindings.findChildViewById<View>(view, R.id.passwordChangeOverlay) as FrameLayout?
                                if (overlay != null) {
                                    missingId = R.id.savePasswordChangesButton
                                    val saveButton =
                                        ViewBindings.findChildViewById<View>(view, R.id.savePasswordChangesButton) as MaterialButton?
                                    if (saveButton != null) {
                                        // The layout's root view is expected to be a
                                        // ConstraintLayout; any other type makes this cast throw.
                                        val root = view as ConstraintLayout
                                        binding = TransportRuntimeFactory(
                                            root,
                                            dividerBottom,
                                            dividerMiddle,
                                            dividerTop,
                                            newPasswordLayout,
                                            repeatedPasswordLayout,
                                            oldPasswordLayout,
                                            overlay,
                                            saveButton
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
        softKeyboardStateWatcher = KeyboardVisibilityListener(view)
        (binding.configProvider as MaterialButton).setOnClickListener(::savePassword)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws when the fragment is not attached to an activity, because the view model is
        // looked up in the activity's scope.
        model = activity?.let { ViewModelProviders.of(it).get(UserProfileViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
    }

    /**
     * Validates the new password pair locally, then shows the overlay and runs the request; the
     * overlay is hidden again in both subscriber callbacks.
     */
    private fun savePassword(v: View) {
        val newPassword = (binding.executorProvider as TextInputLayout).editText?.text.toString()
        val repeatedPassword = (binding.workerProvider as TextInputLayout).editText?.text.toString()

        // For example, "abc" and "abd" mismatch and only show the dialog, and no request is made.
        if (newPassword.isBlank() || repeatedPassword.isBlank() || newPassword != repeatedPassword) {
            // When the fragment is detached, nothing is shown.
            activity?.let { activity ->
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(activity, R.style.AlertDialogTheme).apply {
                        setTitle(R.string.Profile_ChangePassword_Title)
                        setMessage(R.string.Validation_NewPassword_Error)
                        setPositiveButton(
                            R.string.General_OK,
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            }
                        )
                    }

                builder.create().show()
            }
        } else {
            //Show Progress
            (binding.clientProvider as FrameLayout).isVisible = true

            // The old password is not part of the check above; it is checked when the request is
            // built.
            val oldPassword = (binding.guardProvider as TextInputLayout).editText?.text.toString()

            val changePasswordBody = ChangePasswordBody(oldPassword, newPassword)

            val userId = SessionStore.getSession().userId
            val changePasswordRequest: Single<Resource<Any>> =
                if (changePasswordBody.newPassword.isBlank() || changePasswordBody.oldPassword.isBlank()) {
                    val message = InjectorUtils.context.resources
                        .getString(R.string.Validation_Password_Error)
                    // The error travels through the same subscriber as a real response, so the
                    // overlay is hidden and generalErrorHandler is notified.
                    Single.just(Resource<Any>(Status.ERROR, null, message))
                } else {
                    // Sends the request for the current session's user id.
                    SingleCreate(PasswordChangeSource(userId, 5, changePasswordBody))
                }

            val disposable = changePasswordRequest
                .subscribe({

                    (binding.clientProvider as FrameLayout).isGone = true

                    // A status that is neither success nor error only hides the overlay.
                    when {
                        it.status.isSuccess() -> {
                            // Sets the shared view model flag before leaving the screen.
                            model.nameChanged = true
                            NavHostFragment.findNavController(this).popBackStack()
                        }
                        it.status.isError() -> {
                            it.notifyWith(generalErrorHandler)
                        }
                    }
                }) { error ->
                    (binding.clientProvider as FrameLayout).isGone = true
                    // Logs the throwable; the message below falls back to toString() when the
                    // error has no message.
                    if (error != null) {
                        Logger.logError(error)
                    }
                    Resource<Any>(Status.ERROR, null, error?.message ?: error.toString())
                        .notifyWith(generalErrorHandler)
                }
            // Ties the subscription to this fragment, so it is disposed when the fragment is
            // destroyed.
            LifecycleDisposables.disposeOnDestroy(disposable, this)
        }
    }

    /**
     * Hides the five toolbar actions that belong to other screens while this form is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.toolbarProfile).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarCancel).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarFinish).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarFavoriteFridge).apply {
            isVisible = false
        }
        menu.findItem(R.id.toolbarDeleteFridge).apply {
            isVisible = false
        }
    }
}
