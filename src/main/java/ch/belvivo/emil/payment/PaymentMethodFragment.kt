/*
 * Shows the registered payment card or, without a valid session, an empty state that offers to set
 * one. onCreate creates the ActionViewModel, and onCreateView inflates the layout and builds the
 * binding from nine child views. onViewCreated either shows the empty state or shows loading,
 * observes the ViewModel output and triggers a request by writing Unit to its input. The output
 * goes to PaymentMethodResultHandler. retryConnectionWork repeats the loading-and-trigger steps,
 * and openPaymentChooserWork navigates to the payment chooser with two boolean arguments.
 */
package ch.belvivo.emil.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.databinding.PaymentMethodBinding
import app.session2.SessionStore
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.view.StateView
import ch.belvivo.emil.viewmodel.ActionViewModel
import com.google.android.material.button.MaterialButton
import androidx.viewbinding.ViewBindings as ViewFinder

// Overview for payment methods (registered card is either shown or option to set one is presented)
class PaymentMethodFragment : BaseFragment() {
    // get generated binding
    lateinit var binding: PaymentMethodBinding
    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onCreateView and
     * onViewCreated, so onViewCreated sees it initialized. ViewModelProvider(this) keeps the same
     * instance across configuration changes of this fragment.
     */
    private lateinit var viewModel: ActionViewModel

    // opens the payment type chooser
    private val openPaymentChooserWork = { view: View ->
        val controller = Navigation.findNavController(view)
        // navigate to card payment type chooser
        val paymentFragmentToPaymentChooser = ActionPaymentFragmentToRegistrationPaymentChooserFragment (
            false,
            true
        )
        controller.navigate(paymentFragmentToPaymentChooser)
    }

    // shows the loading state and triggers the request again
    val retryConnectionWork = { _: View ->
        binding.stateLayout.showLoading()
        viewModel.input.value = Unit
    }

    // initialize the view and binding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent. Fragment attaches the returned root to the container itself.
        val view = layoutInflater.inflate(R.layout.fragment_payment, null, false)
        // id of the view that is looked up next, reported if it is missing
        var missingId = R.id.guideline3
        val guideline = ViewFinder.findChildViewById(view, R.id.guideline3) as Guideline?
        if (guideline != null) {
            // missingId is advanced before each lookup, so whichever of the nine lookups returns
            // null decides the reported id; if every view up to paymentOpenIconImageView exists
            // but stateLayout does not, the message names stateLayout.
            missingId = R.id.paymentButtonDisclosureImageView
            val disclosureImageView = ViewFinder.findChildViewById(view, R.id.paymentButtonDisclosureImageView) as ImageView?
            if (disclosureImageView != null) {
                missingId = R.id.paymentCardImageView
                val cardImageView = ViewFinder.findChildViewById(view, R.id.paymentCardImageView) as ImageView?
                if (cardImageView != null) {
                    missingId = R.id.paymentCardNumberTextView
                    val cardNumberTextView = ViewFinder.findChildViewById(view, R.id.paymentCardNumberTextView) as TextView?
                    if (cardNumberTextView != null) {
                        missingId = R.id.paymentCardValidToTextView
                        val cardValidToTextView = ViewFinder.findChildViewById(view, R.id.paymentCardValidToTextView) as TextView?
                        if (cardValidToTextView != null) {
                            missingId = R.id.paymentChangeButton
                            val changeButton = ViewFinder.findChildViewById(view, R.id.paymentChangeButton) as MaterialButton?
                            if (changeButton != null) {
                                missingId = R.id.paymentDividerView
                                // The divider is fetched as a plain View, so unlike the other
                                // lookups it has no cast that could fail; a view of the wrong type
                                // in the other lookups throws ClassCastException before the null
                                // check is reached.
                                val dividerView = ViewFinder.findChildViewById<View>(view, R.id.paymentDividerView)
                                if (dividerView != null) {
                                    missingId = R.id.paymentOpenIconImageView
                                    val openIconImageView = ViewFinder.findChildViewById(view, R.id.paymentOpenIconImageView) as ImageView?
                                    if (openIconImageView != null) {
                                        missingId = R.id.stateLayout
                                        val stateLayout = ViewFinder.findChildViewById(view, R.id.stateLayout) as StateView?
                                        if (stateLayout != null) {
                                            // The root cast needs the layout root to be a
                                            // ConstraintLayout.
                                            binding = PaymentMethodBinding(
                                                view as ConstraintLayout, guideline,
                                                disclosureImageView, cardImageView, cardNumberTextView,
                                                cardValidToTextView, changeButton, dividerView,
                                                openIconImageView, stateLayout
                                            )
                                            return binding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the name in package:type/entry form, so the exception can be read
        // without looking up the numeric id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackScreen()

        // sign in not valid: show empty payment state, set "onclick" actions
        if (!SessionStore.isSessionValid()) {
            // With an invalid session, no observer is registered and no request is sent. The state
            // view is made visible and its empty-state action opens the chooser.
            binding.stateLayout.isVisible = true
            binding.stateLayout.setPaymentEmptyState(openPaymentChooserWork)
        } else {
            // fetch card information if present and observe the result
            binding.stateLayout.showLoading()
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so a view recreated from the back stack registers a new handler and the old one does
            // not linger.
            viewModel.output.observe(viewLifecycleOwner, PaymentMethodResultHandler(this))
            // trigger the request
            viewModel.input.value = Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initialize viewmodel
        viewModel = ViewModelProvider(this).get(ActionViewModel::class.java)
    }

    // hide the toolbar actions
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // All five items must be in the inflated menu, because findItem's result is dereferenced
        // directly.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
