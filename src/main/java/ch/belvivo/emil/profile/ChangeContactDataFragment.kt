/*
 * Shows the signed-in user's name, email and country from SessionStore and lets them save changes
 * after entering a password. onCreateView inflates the layout by hand, checks every required child
 * by id and builds ChangeContactDataBinding, which the other callbacks then read. onViewCreated
 * creates the keyboard watcher and fills the fields. onResume registers a keyboard listener that
 * enables the save button only while the keyboard is closed and the password is non-blank, and
 * onPause clears that listener again. applyToComponent sends an UpdateBody through the user
 * repository, and its result goes to ChangeContactDataFragmentOnViewCreated11 and
 * ChangeContactDataFragmentOnViewCreated12.
 */
package ch.belvivo.emil.profile

import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.NewsLetterSubscriptionState
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.util.KeyboardVisibilityListener
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import ch.belvivo.emil.util.LifecycleDisposables
import com.google.android.material.textfield.TextInputLayout
import app.databinding.ChangeContactDataBinding
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import resource.Resource
import app.session2.SessionStore
import androidx.viewbinding.ViewBindings

class ChangeContactDataFragment : BaseFragment() {
    lateinit var viewModel: UserProfileViewModel
    /**
     * Assigned in onViewCreated, which runs before onResume and onPause touch it.
     */
    lateinit var softKeyboardStateWatcher: KeyboardVisibilityListener
    lateinit var binding: ChangeContactDataBinding

    companion object {
        const val NO_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The view model is taken from the activity's store, so this fragment shares it with
            // the activity; without an activity the fragment fails at creation.
            viewModel = ViewModelProviders.of(it).get(UserProfileViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the container argument plays no part in building the view.
        val view = layoutInflater.inflate(R.layout.fragment_change_contact_data, null, false)

        // Every view of the layout is required; the first missing one is reported by its resource name
        fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup is cast to its expected widget type, and a null result ends in missingView.
        val countryInputLayout = ViewBindings.findChildViewById<View>(view, R.id.changeCountryInputLayout) as TextInputLayout?
                ?: missingView(R.id.changeCountryInputLayout)
        val emailInputLayout = ViewBindings.findChildViewById<View>(view, R.id.changeEmailInputLayout) as TextInputLayout?
                ?: missingView(R.id.changeEmailInputLayout)
        val overlay = ViewBindings.findChildViewById<View>(view, R.id.changeOverlay) as FrameLayout?
                ?: missingView(R.id.changeOverlay)
        val firstNameInputLayout = ViewBindings.findChildViewById<View>(view, R.id.firstNameChangeInputLayout) as TextInputLayout?
                ?: missingView(R.id.firstNameChangeInputLayout)
        val lastNameInputLayout = ViewBindings.findChildViewById<View>(view, R.id.lastNameChangeInputLayout) as TextInputLayout?
                ?: missingView(R.id.lastNameChangeInputLayout)
        // The divider views are only checked for presence; they are not kept in the binding.
        if (ViewBindings.findChildViewById<View>(view, R.id.lastName_divider_top) == null) {
            missingView(R.id.lastName_divider_top)
        }
        if (ViewBindings.findChildViewById<View>(view, R.id.passwordChange_divider_bottom) == null) {
            missingView(R.id.passwordChange_divider_bottom)
        }
        val passwordInputLayout = ViewBindings.findChildViewById<View>(view, R.id.passwordChangeInputLayout) as TextInputLayout?
                ?: missingView(R.id.passwordChangeInputLayout)
        if (ViewBindings.findChildViewById<View>(view, R.id.registrationCountry_divider_middle) == null) {
            missingView(R.id.registrationCountry_divider_middle)
        }
        if (ViewBindings.findChildViewById<View>(view, R.id.registration_divider_top) == null) {
            missingView(R.id.registration_divider_top)
        }
        if (ViewBindings.findChildViewById<View>(view, R.id.registrationEmail_divider_middle) == null) {
            missingView(R.id.registrationEmail_divider_middle)
        }
        val saveChangesButton = ViewBindings.findChildViewById<View>(view, R.id.saveChangesButton) as Button?
                ?: missingView(R.id.saveChangesButton)

        // The layout root must be a ConstraintLayout, or this cast throws.
        val root = view as ConstraintLayout
        binding = ChangeContactDataBinding(root, countryInputLayout, emailInputLayout, overlay,
                firstNameInputLayout, lastNameInputLayout, passwordInputLayout, saveChangesButton)
        return root
    }

    override fun onPause() {
        super.onPause()
        // onResume adds a new listener on every resume, so clearing here keeps listeners from
        // piling up and keeps a paused fragment from toggling the button.
        softKeyboardStateWatcher.listeners.clear()
    }

    override fun onResume() {
        super.onResume()
        val keyboardListener = object : KeyboardVisibilityListener.KeyboardListener {
            override fun onKeyboardOpened() {
                softKeyboardStateWatcher.keyboardOpen = true
                binding.saveChangesButton.isEnabled = false
            }

            override fun onKeyboardClosed() {
                softKeyboardStateWatcher.keyboardOpen = false
                // A null editText or null text counts as empty; a password of only spaces also
                // leaves the button disabled.
                binding.saveChangesButton.isEnabled = binding.passwordInputLayout.editText?.text?.let { it.isNotBlank() } ?: false
            }
        }
        softKeyboardStateWatcher.listeners.add(keyboardListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        softKeyboardStateWatcher = KeyboardVisibilityListener(view)

        // The user is captured once per view; the save listener keeps this instance even if the
        // session changes later.
        val user = SessionStore.session.user

        binding.saveChangesButton.setOnClickListener {
            ContactDataSaveListener(this, user).onClick(it)
        }
        val session = SessionStore.session
        binding.firstNameInputLayout.editText?.setText(session.user.firstName)
        binding.lastNameInputLayout.editText?.setText(session.user.lastName)
        binding.emailInputLayout.editText?.setText(session.user.email)
        // Only the code "DE" shows the German country string; any other value, including null,
        // shows the Swiss one.
        binding.countryInputLayout.editText?.setText(if( session.user.countryIso == "DE") resources.getString(R.string.Country_DE) else resources.getString(R.string.Country_CH))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hides the toolbar items that do not apply to this screen.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    private fun applyToComponent(fragment: ChangeContactDataFragment, user: User) {
        // The overlay stays visible until ChangeContactDataFragmentOnViewCreated11 hides it when
        // the result arrives.
        fragment.binding.overlay.visibility = View.VISIBLE
        val password = fragment.binding.passwordInputLayout.editText?.text?.toString()
                ?: ""

        // Names and email come from the form, with an empty string for a missing field, while both
        // push flags and the newsletter state are copied from the stored user.
        val updateBody = UpdateBody(
                firstName = fragment.binding.firstNameInputLayout.editText?.text?.toString() ?: "",
                lastName = fragment.binding.lastNameInputLayout.editText?.text?.toString() ?: "",
                email = fragment.binding.emailInputLayout.editText?.text?.toString() ?: "",
                password = password,
                promotionPushes = user.promotionPushes ?: false,
                productPushes = user.productPushes ?: false,
                newsletter = user.newsletter?.value ?: NewsLetterSubscriptionState.UNSUBSCRIBED.value
        )
        val observer = ConsumerSingleObserver<Resource<User>>(
                Consumer<Resource<User>> { ChangeContactDataFragmentOnViewCreated11(fragment).invoke(it) },
                Consumer<Throwable> { ChangeContactDataFragmentOnViewCreated12.invoke(it) }
        )
        // Results are delivered on the main thread, because both callbacks touch views or
        // navigation.
        InjectorUtils.getUserRepository().updateUser(updateBody).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        // Registers the observer with LifecycleDisposables against this fragment.
        LifecycleDisposables.disposeOnDestroy(observer, fragment)
    }
}
