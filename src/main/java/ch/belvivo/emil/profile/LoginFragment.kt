/*
 * Builds the login screen: it inflates the layout, checks that every expected view is there and
 * keeps the needed ones in a binding, then wires the form in onViewCreated. The login button is
 * enabled only while both the email and password fields are non-blank. startLogin sends the
 * credentials to the user repository and handles the result on the main thread. On success it has
 * HomeActivity restart its fridge observation and pops back to the previous screen; on failure it
 * passes the result to the error handlers. The activity-scoped UserProfileViewModel set in
 * onCreate carries a password-reset flag that onResume turns into a one-time dialog.
 */
package ch.belvivo.emil.profile

import ch.belvivo.emil.util.LifecycleDisposables
import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import resource.Resource
import app.databinding.LoginBinding
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.ui.util.hideKeyboard
import app.ui.util.underline
import androidx.navigation.fragment.NavHostFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import logging.Logger2

class LoginFragment : BaseFragment() {
    /**
     * Set in onCreate, so it is available by the time onResume reads passwordResetRequested.
     */
    lateinit var model: UserProfileViewModel
    /**
     * Assigned only in onCreateView; onViewCreated, onPause, startLogin and hasEmptyFields all
     * depend on it having been set.
     */
    lateinit var binding: LoginBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent and not attached; the root is later cast to FrameLayout.
        val view = layoutInflater.inflate(R.layout.fragment_login, null, false)
        // Every view of the layout must be present; the id of the first missing one is reported
        var id = R.id.emailTextInputLayout
        val emailLayout = ViewBindings.findChildViewById<View>(view, id) as TextInputLayout?
        if (emailLayout != null) {
            id = R.id.loginArrowImage
            if (ViewBindings.findChildViewById<View>(view, id) as ImageView? != null) {
                id = R.id.loginButton
                val loginButton = ViewBindings.findChildViewById<View>(view, id) as MaterialButton?
                if (loginButton != null) {
                    id = R.id.loginConstraintLayout
                    if (ViewBindings.findChildViewById<View>(view, id) as ConstraintLayout? != null) {
                        id = R.id.login_divider_bottom
                        if (ViewBindings.findChildViewById<View>(view, id) != null) {
                            id = R.id.login_divider_middle
                            if (ViewBindings.findChildViewById<View>(view, id) != null) {
                                id = R.id.login_divider_top
                                if (ViewBindings.findChildViewById<View>(view, id) != null) {
                                    id = R.id.loginForgotPasswordText
                                    val forgotPasswordText = ViewBindings.findChildViewById<View>(view, id) as TextView?
                                    if (forgotPasswordText != null) {
                                        id = R.id.loginImageView
                                        if (ViewBindings.findChildViewById<View>(view, id) as ImageView? != null) {
                                            id = R.id.loginOverlay
                                            val overlay = ViewBindings.findChildViewById<View>(view, id) as FrameLayout?
                                            if (overlay != null) {
                                                id = R.id.loginScrollView
                                                if (ViewBindings.findChildViewById<View>(view, id) as ScrollView? != null) {
                                                    id = R.id.passwordTextInputLayout
                                                    val passwordLayout = ViewBindings.findChildViewById<View>(view, id) as TextInputLayout?
                                                    if (passwordLayout != null) {
                                                        id = R.id.profileButton
                                                        val profileButton = ViewBindings.findChildViewById<View>(view, id) as MaterialButton?
                                                        if (profileButton != null) {
                                                            // Only the views passed to LoginBinding are kept;
                                                            // the others are only checked for presence.
                                                            val root = view as FrameLayout
                                                            binding = LoginBinding(
                                                                root,
                                                                emailLayout,
                                                                loginButton,
                                                                forgotPasswordText,
                                                                overlay,
                                                                passwordLayout,
                                                                profileButton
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
                        }
                    }
                }
            }
        }
        // Reached as soon as any lookup above returns null, for example when loginOverlay is
        // absent.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).hideReservationButton()


        // The flag is cleared before the dialog is built, so the dialog appears once per request
        // and not on later resumes; it is cleared even when activity is null and no dialog is
        // shown.
        if (model.passwordResetRequested) {
            model.passwordResetRequested = false
            activity?.let {
                AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    .setTitle(R.string.ForgotPassword_Alert_Title)
                    .setMessage(R.string.ForgotPassword_Alert_Message)
                    .setPositiveButton(R.string.General_OK) { _, _ ->
                        // Positive Button clicked
                    }
                    .create().show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard through the email field's edit text whenever the fragment leaves
        // the foreground.
        hideKeyboard(requireContext(), binding.emailLayout.editText)
    }

    fun startLogin() {
        // The overlay is hidden again in either callback, whatever the result.
        binding.overlay.visibility = View.VISIBLE
        val username = binding.emailLayout.editText?.text.toString()
        val password = binding.passwordLayout.editText?.text.toString()
        // Username and password are sent as typed, without trimming; the trim in hasEmptyFields
        // only decides the button state.
        val login = InjectorUtils.getUserRepository().authoriseAndGetUser(
            Pair(
                username,
                password
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
        // The first lambda receives the Resource result and the second receives stream errors; the
        // observer is also what gets disposed at fragment destruction.
        val observer = ConsumerSingleObserver<Resource<User>>({
            binding.overlay.visibility = View.GONE
            val resultObserver = it
            if (resultObserver != null) {
                if (resultObserver.status.isSuccess()) {
                    (activity as HomeActivity).run {
                        observeFridgeUpdates(false)
                        updateReservationButtonState()
                        disposables.clear()
                        startObservingFridge()
                        setupFridgeButton()
                    }
                    // Leaves the login screen once the user has been fetched.
                    NavHostFragment.findNavController(this).popBackStack()
                } else {
                    val errorHandler = generalErrorHandler
                    // The message "no_internet_connection" always goes to generalErrorHandler with
                    // the whole resource; any other message goes to loginErrorHandler when that
                    // handler is set. For example, a message "wrong_password" with both handlers
                    // set reaches only loginErrorHandler.
                    if (loginErrorHandler != null && it.message != "no_internet_connection") {
                        loginErrorHandler?.invoke(it.message)
                    } else {
                        errorHandler?.invoke(it)
                    }
                }
            }
        }, {
            // A stream error only hides the overlay and logs; a null message is logged as an empty
            // string.
            binding.overlay.visibility = View.GONE
            Logger2.e(it?.message ?: "")
        })
        login.subscribe(observer)
        // Ties the subscription to this fragment, so a login still running when the fragment is
        // destroyed no longer reaches the callbacks.
        LifecycleDisposables.disposeOnDestroy(observer, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so other fragments of the same activity get the same instance; a
        // detached fragment throws here.
        model = activity?.let { requireActivity ->
            ViewModelProviders.of(requireActivity).get(UserProfileViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hides the profile item and shows the cancel item while this screen is open.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any selected item, the cancel item included, pops back to the previous screen.
        NavHostFragment.findNavController(this).popBackStack()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true)
        binding.loginButton.setOnClickListener {
            startLogin()
        }

        // The empty listener makes the overlay take the taps while it is visible, so the form
        // beneath cannot be used during a login.
        binding.overlay.setOnClickListener {}
        binding.profileButton.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.registrationFragment, Bundle().apply {

            })
        }

        binding.loginForgotPasswordText.underline()

        binding.loginForgotPasswordText.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.forgotPasswordFragment, Bundle().apply {

            })
        }

        // Each watcher re-checks both fields, so an edit in either one updates the button.
        binding.emailLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.loginButton.isEnabled = !hasEmptyFields()
            }
        })
        binding.passwordLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.loginButton.isEnabled = !hasEmptyFields()
            }
        })
        // Handles the keyboard action of the password field.
        binding.passwordLayout.editText?.setOnEditorActionListener(
            LoginEditorActionListener(this)
        )
    }

    /**
     * Returns true when either field is empty or only whitespace; for example an email "  " with
     * any password gives true, which disables the login button.
     */
    fun hasEmptyFields(): Boolean {
        val username = binding.emailLayout.editText?.text.toString().trim()
        val password = binding.passwordLayout.editText?.text.toString().trim()

        return username.isBlank() || password.isBlank()
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}
