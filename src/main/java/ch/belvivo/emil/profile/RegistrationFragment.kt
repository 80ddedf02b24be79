/*
 * Drives the sign-up screen. It collects name, email, password, country, a newsletter choice and
 * acceptance of the terms, then registers the user. The terms text gets clickable spans that open
 * the terms or privacy web views. submitRegistration checks the input in a fixed order and turns
 * either the first failure or the registration call into a Single<Resource>. One subscriber
 * handles both: it hides the overlay, then moves on to the payment screen or shows a dialog or
 * error. The binding is created in onCreateView, and every later callback and submitRegistration
 * read the form through it.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.user.NewsLetterSubscriptionState
import ch.belvivo.emil.repository.FlushFirebaseTokenTransformer
import ch.belvivo.emil.repository.RegisterUserSubscriber
import ch.belvivo.emil.viewmodel.UserProfileViewModel

import ch.belvivo.emil.util.LifecycleDisposables

import databinding.RegistrationBinding
import ch.belvivo.emil.model.user.User
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import resource.Resource
import app.ui.util.hideKeyboard
import app.ui.util.isValidEmail
import app.ui.util.notifyWith
import io.reactivex.schedulers.Schedulers
import logging.Logger2

class RegistrationFragment : BaseFragment() {

    /**
     * Fetched from the hosting activity's ViewModel store in onCreate, so fragments of the same
     * activity asking for UserProfileViewModel receive this same instance.
     */
    private lateinit var model: UserProfileViewModel
    /**
     * Mirrors the terms checkbox, which its click listener keeps equal to this flag; onStop sets
     * it back to false.
     */
    var isActive = false

    lateinit var binding: RegistrationBinding
    private val navArgs: RegistrationFragmentArgs by navArgs()
    /**
     * Starts as true, and submitRegistration maps true to SUBSCRIBED_UNCONFIRMED and false to
     * UNSUBSCRIBED.
     */
    private var subscribeToNewsletter = true
    /**
     * Delegates to the property reference, so reading or writing isSubscribedForNewsletter reads
     * or writes subscribeToNewsletter.
     */
    var isSubscribedForNewsletter by ::subscribeToNewsletter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null activity makes run return null, so the elvis throws instead of leaving model
        // uninitialised.
        model = activity?.run {
            ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent and attachToRoot false; the returned root is attached by the
        // fragment machinery.
        binding = RegistrationBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        // setting on click listeners to subscribe to newsletter buttons
        // for newsletter subscription
        binding.registrationNewsleterButton.run {
            // With the change listener cleared, only the click listener below updates this
            // checkbox, and it always writes isChecked from the flag.
            setOnCheckedChangeListener(null)
            setOnClickListener {
                // Example: the flag starts true, so the first click makes it false and unchecks
                // the box, and a second click checks it again.
                subscribeToNewsletter = !subscribeToNewsletter
                isChecked = subscribeToNewsletter
            }
        }

        // setting on click listeners to agb according buttons
        // for agb agreement
        binding.registrationRadioButton.run {
            setOnCheckedChangeListener(null)
            setOnClickListener {
                // Same toggle as the newsletter box: false becomes true and the box is checked,
                // the next click clears both.
                isActive = !isActive
                isChecked = isActive
            }
        }

        // click listener on registration button
        binding.registrationButton.setOnClickListener {
            submitRegistration()
        }

        // TYPE_NULL keeps the soft keyboard from opening, so the country is set through the
        // CountryChooserFocusListener attached on the next line.
        binding.registrationCountryTextInputLayout.editText?.inputType = InputType.TYPE_NULL
        binding.registrationCountryTextInputLayout.editText?.onFocusChangeListener =
            CountryChooserFocusListener(this)

        // click listener on overlay prohibiting any click actions on the background while the registration view is shown
        binding.registrationOverlay.setOnClickListener { }

        val abgText = getString(R.string.Registration_ABG_Text)
        val text = SpannableString(abgText)

        val termsSpanText = getString(R.string.Registration_Conditions_Text)
        // Spans go on the first case-insensitive match of each link text; if a phrase does not
        // occur in the terms text, that link is silently absent.
        linkSpan(text, termsSpan, termsSpanText)

        val privazSpanText = getString(R.string.Registration_Privacy_Text)
        linkSpan(text, privacySpan, privazSpanText)

        binding.registrationTermsConditionsTextView.text = text
        // Without LinkMovementMethod the TextView would not forward taps to the ClickableSpans.
        binding.registrationTermsConditionsTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Marks the first case-insensitive occurrence of [it] in [spannableString] with [clickableSpan].
     */
    private fun linkSpan(spannableString: SpannableString, clickableSpan: ClickableSpan, it: String) {
        val pos = TextUtils.indexOf(spannableString.toString().lowercase(), it.lowercase())
        if (pos != -1) spannableString.setSpan(clickableSpan, pos, pos + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Opens the terms for the chosen country.
     * Otherwise [showCountryNotChosenDialog] to choose a country first.
     */
    private val termsSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            hideKeyboard(requireContext(), widget)
            // A blank ISO means no known country was picked, so the dialog asks for one instead of
            // navigating.
            if (getSelectedCountryIso().isNotBlank()) {
                // The action carries "CH" or "DE", as mapped by getSelectedCountryIso.
                findNavController().navigate(RegistrationToWebViewAction(getSelectedCountryIso()))
            } else {
                showCountryNotChosenDialog()
            }
        }
    }

    /**
     * Transitions to the privacy web view for privacy info
     */
    private val privacySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            hideKeyboard(requireContext(), widget)
            // Unlike the terms link, the privacy page does not depend on the chosen country.
            val action = ActionOnlyNavDirections(R.id.action_registrationFragment_to_privacyWebViewFragment)
            findNavController().navigate(action)
        }
    }

    /**
     * Returns the ISO code of the chosen country, or an empty string if none is chosen.
     */
    private fun getSelectedCountryIso(): String {
        // Compared with the localized country names: text equal to the Country_CH string gives
        // "CH", and empty or any other text gives "".
        val country = binding.registrationCountryTextInputLayout.editText?.text.toString()
        return when (country) {
            resources.getString(R.string.Country_CH) -> "CH"
            resources.getString(R.string.Country_DE) -> "DE"
            else -> ""
        }
    }

    override fun onStart() {
        // The Up arrow is hidden when navArgs.shouldPopUpToHome is true; the as? cast leaves a
        // host that is not HomeActivity untouched.
        super.onStart()
        (requireActivity() as? HomeActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(!navArgs.shouldPopUpToHome)
    }

    // slides out to the bottom when the home screen is the current destination
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val navController = findNavController()
        val graph = navController.graph
        val home = graph.findNode(R.id.homeFragment)
        // Returning null keeps the default transition, so the custom slide applies only when this
        // fragment exits while home is the current destination.
        if (enter || home == null || navController.currentDestination?.id != home.id) {
            return null
        }
        return AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_to_bottom)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The toolbar swaps the profile entry for a cancel entry while this screen is shown.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.toolbarCancel) {
            // inclusive false pops everything above homeFragment but keeps home itself.
            findNavController().popBackStack(R.id.homeFragment, false)
            return true
        }
        // False leaves other menu items to other handlers.
        return false
    }

    override fun onStop() {
        isActive = false
        super.onStop()
    }

    /**
     * Checks that the terms are accepted, shows the overlay, validates the entered data
     * and registers the user. On success continues to the payment screen.
     */
    private fun submitRegistration() {
        // The widget's checked state is tested here, not isActive.
        if (!binding.registrationRadioButton.isChecked) {
            val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            builder.setTitle(R.string.Registration_Title)
            builder.setMessage(R.string.Validation_AGB_Error)
            builder.setPositiveButton(R.string.General_OK) { _, _ -> }
            builder.create().show()
            return
        }

        // Shown before validation; the result callback below hides it again for validation errors
        // and registration results alike.
        binding.registrationOverlay.visibility = View.VISIBLE

        val firstName = binding.firstNameTextInputLayout.editText?.text.toString()
        val lastName = binding.lastNameTextInputLayout.editText?.text.toString()
        val email = binding.registrationEmailInputLayout.editText?.text.toString()
        val password = binding.registrationPasswordTextInputLayout.editText?.text.toString()
        val repeatedPassword = binding.registrationRepeatPasswordTextInputLayout.editText?.text.toString()
        val countryIso = getSelectedCountryIso()
        val newsletter = (if (subscribeToNewsletter) NewsLetterSubscriptionState.SUBSCRIBED_UNCONFIRMED
        else NewsLetterSubscriptionState.UNSUBSCRIBED).value

        val data = mapOf(
            "firstName" to firstName,
            "lastName" to lastName,
            "email" to email,
            "password" to password,
            "repeatedPassword" to repeatedPassword,
            "countryIso" to countryIso,
            "newsletter" to newsletter
        )

        // Wraps a validation message in an ERROR Resource inside Single.just, so validation
        // failures reach the same subscriber as the registration result.
        fun validationError(messageId: Int): Single<Resource<*>> =
            Single.just(Resource(Status.ERROR, null, InjectorUtils.context.resources.getString(messageId)))

        // The first failing check wins, so a blank first name together with a bad email reports
        // only the first-name error. The registration branch runs on the io scheduler and delivers
        // on the main thread, so the callback can touch views.
        val registration: Single<Resource<*>> = when {
            data["firstName"]!!.isBlank() -> validationError(R.string.Validation_FirstName_Error)
            data["lastName"]!!.isBlank() -> validationError(R.string.Validation_LastName_Error)
            !data["email"]!!.isValidEmail() -> validationError(R.string.Validation_Email_Error)
            // "1234567" fails on length 7, and eight spaces fail the isBlank test despite their
            // length.
            data["password"]!!.isBlank() || data["password"]!!.length < 8 ->
                validationError(R.string.Validation_Password_Error)
            data["repeatedPassword"]!! != data["password"]!! ->
                validationError(R.string.Validation_NewPassword_Error)
            // This message text is compared again in the callback, where it opens the country
            // dialog instead of the generic error handler.
            data["countryIso"]!!.isBlank() -> validationError(R.string.Terms_NotChosenCountry_Message)
            else -> Single.create(
                RegisterUserSubscriber(
                    data["email"]!!,
                    data["password"]!!,
                    data["firstName"]!!,
                    data["lastName"]!!,
                    data["countryIso"]!!,
                    data["newsletter"]!!
                )
            ).compose(FlushFirebaseTokenTransformer(true)).map { it as Resource<*> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        // Success with null data only hides the overlay; an error with a null message shows
        // nothing.
        val disposable = registration.subscribe({ resource ->
            binding.registrationOverlay.visibility = View.GONE
            if (resource.status.isSuccess()) {
                if (resource.data != null) {
                    findNavController().navigate(
                        R.id.action_registrationFragment_to_registrationPaymentFragment,
                        Bundle(),
                        null
                    )
                }
            } else {
                val message = resource.message
                if (message != null) {
                    // Matching by string routes the missing-country case to its own dialog; any
                    // other error message goes through notifyWith with generalErrorHandler.
                    if (message == resources.getString(R.string.Terms_NotChosenCountry_Message)) {
                        showCountryNotChosenDialog()
                    } else {
                        resource.notifyWith(generalErrorHandler)
                    }
                }
            }
        }, { e ->
            if (e != null) Logger2.e(e)
        })
        // Registered with LifecycleDisposables, with this fragment as owner.
        LifecycleDisposables.disposeOnDestroy(disposable, this)
    }

    fun requestInitialFocus() {
        // Moves focus to the newsletter checkbox.
        binding.registrationNewsleterButton.requestFocus()
    }

    /**
     * Used by both the terms link and submitRegistration when no country is chosen.
     */
    private fun showCountryNotChosenDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        builder.setTitle(R.string.General_Note)
        builder.setMessage(R.string.Terms_NotChosenCountry_Message)
        builder.setPositiveButton(R.string.General_OK) { _, _ -> }
        builder.create().show()
    }

    /**
     * Exposes submitRegistration for callers holding a fragment instance. codePointToString turns
     * 0x41 into "A" and a supplementary code point into a two-char surrogate pair;
     * Character.toChars throws IllegalArgumentException for an invalid code point.
     */
    companion object {
        const val DEFAULT_FLAGS = 0

        /** The register action, for listeners that hold the fragment. */
        @JvmStatic
        fun submitRegistration(fragment: RegistrationFragment) = fragment.submitRegistration()

        /**
         * Returns the character of the given unicode code point as a string.
         */
        fun codePointToString(unicode: Int): String = String(Character.toChars(unicode))
    }
}
