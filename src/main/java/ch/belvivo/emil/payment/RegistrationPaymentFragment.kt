/*
 * Shows the final registration screen: it inflates its layout by hand, checks each required view
 * in a fixed order and binds three of them. The action button hands clicks to ClickHandler. Each
 * menu item, back press and tap on the underlined text pops the back stack through loginFragment.
 * The title text gets the session user's currency filled in, and showing the view also refreshes
 * the HomeActivity's reservation button.
 */
package ch.belvivo.emil.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Guideline
import androidx.navigation.NavDestination
import app.databinding.ScrollContentBinding
import app.session2.SessionStore
import app.ui.util.underline
import androidx.viewbinding.ViewBindings as ViewLookup
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import app.ui.ClickHandler
import ch.belvivo.emil.TrackedFragment
import logging.Logger2.logException
import androidx.navigation.fragment.NavHostFragment as Navigation2

/**
 * Last registration step. The button opens the payment method chooser; every other way out
 * (menu item, back, struck-through text) calls login().
 */
class RegistrationPaymentFragment : TrackedFragment() {

    /**
     * Set only in onCreateView once all required views are found; reading it earlier, or after
     * onCreateView returned null, throws.
     */
    lateinit var binding: ScrollContentBinding

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu must contain all five ids; a missing one makes findItem return null and the
        // property access throw. Only the finish item stays visible.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = true
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    /**
     * Any menu item ends the registration and navigates back to the login.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        login()
        // Returning false reports the item as not consumed, so other handlers may still see it.
        return false
    }

    // Slides out to the bottom when leaving while the home fragment is the current destination
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val navController = Navigation2.findNavController(this)
        val graph = navController.graph
        val fragmentDestination = graph.findNode(R.id.homeFragment)
        // Entering never gets a custom animation. On exit, if homeFragment is the current
        // destination, the slide plays; any other destination, or a graph without a homeFragment
        // node, gets null and so the default transition.
        return if (!enter) {
            val currentDestination: NavDestination? = navController.currentDestination
            val nextDestination = fragmentDestination
            if (currentDestination != null && nextDestination != null && currentDestination.id == nextDestination.id) {
                AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_to_bottom)
            } else null
        } else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Without a valid session go straight back to the home screen
        if (!SessionStore.isSessionValid()) {
            val navController = Navigation2.findNavController(this)
            // Pops down to homeFragment but keeps it. Returning null means there is no view, so
            // onViewCreated is not called and binding stays unset.
            navController.popBackStack(R.id.homeFragment, false)
            return null
        }

        val view = layoutInflater.inflate(R.layout.fragment_registration_payment, null, false)
        // Bind the views; missingId holds the first required view that was not found
        var missingId = R.id.barrier3
        // Each lookup runs only after the previous one succeeded, and missingId is moved forward
        // before it, so a failure names exactly that view; for example, with guideline5 absent the
        // exception names guideline5.
        if (ViewLookup.findChildViewById<Barrier>(view, R.id.barrier3) != null) {
            missingId = R.id.guideline4
            if (ViewLookup.findChildViewById<Guideline>(view, R.id.guideline4) != null) {
                missingId = R.id.guideline5
                if (ViewLookup.findChildViewById<Guideline>(view, R.id.guideline5) != null) {
                    missingId = R.id.registrationPaymentBottomSubheaderTextView
                    val titleView = ViewLookup.findChildViewById<TextView>(view, R.id.registrationPaymentBottomSubheaderTextView)
                    if (titleView != null) {
                        missingId = R.id.registrationPaymentButton
                        val actionButton = ViewLookup.findChildViewById<Button>(view, R.id.registrationPaymentButton)
                        if (actionButton != null) {
                            missingId = R.id.registrationPaymentLaterTextView
                            val bodyView = ViewLookup.findChildViewById<TextView>(view, R.id.registrationPaymentLaterTextView)
                            if (bodyView != null) {
                                missingId = R.id.registrationPaymentTopSubheaderTextView
                                if (ViewLookup.findChildViewById<TextView>(view, R.id.registrationPaymentTopSubheaderTextView) != null) {
                                    missingId = R.id.registrationPaymenttImageView
                                    if (ViewLookup.findChildViewById<ImageView>(view, R.id.registrationPaymenttImageView) != null) {
                                        missingId = R.id.registyrationDoneTextView
                                        if (ViewLookup.findChildViewById<TextView>(view, R.id.registyrationDoneTextView) != null) {
                                            missingId = R.id.viewEmptyPlaceholder
                                            if (ViewLookup.findChildViewById<View>(view, R.id.viewEmptyPlaceholder) != null) {
                                                // The root must be a ScrollView or this cast throws;
                                                // only the title, button and body views go into the
                                                // binding, and the others are only checked.
                                                val scrollView = view as ScrollView
                                                binding = ScrollContentBinding(scrollView, titleView, actionButton, bodyView)
                                                return scrollView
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
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        prepareView()

        // Registered with the view lifecycle owner, so the callback is removed when the
        // view is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            // Back is always intercepted while the view exists, because the callback is created
            // enabled and never disabled.
            override fun handleOnBackPressed() {

                // Back navigates to the login.
                login()

            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        binding.actionButton.setOnClickListener {
            // A new ClickHandler is created for each click, with the value 3 and this fragment,
            // and the clicked view is passed on to it.
            ClickHandler(3, this@RegistrationPaymentFragment).onClick(it)
        }

        binding.bodyView.underline()
        binding.bodyView.setOnClickListener {
            login()
        }

        var message = resources.getString(R.string.RegistrationComplete_BottomLabel_Text)

        // Any failure while reading the session user or its currency is only logged, and the title
        // then shows the text with #CURRENCY unreplaced.
        try {
            // Every #CURRENCY occurrence is replaced. Only "EUR" gives EUR; any other code becomes
            // CHF, for example "USD" shows CHF.
            if (SessionStore.getSession().user.getCurrencyCode() == "EUR") {
                message = message.replace("#CURRENCY".toRegex(), "EUR")
            } else {
                message = message.replace("#CURRENCY".toRegex(), "CHF")
            }
        } catch (exception: Exception) {
            logException(exception)
        }

        binding.titleView.text = message

        (activity as HomeActivity).updateReservationButtonState()
    }

    // The toolbar shows this screen's finish item (onCreateOptionsMenu).
    private fun prepareView() = setHasOptionsMenu(true)

    private fun login() {
        val navController = Navigation2.findNavController(this)
        // With inclusive set to true, loginFragment itself and everything above it are removed; if
        // loginFragment is not on the back stack, nothing is popped.
        navController.popBackStack(R.id.loginFragment, true)
    }

}
