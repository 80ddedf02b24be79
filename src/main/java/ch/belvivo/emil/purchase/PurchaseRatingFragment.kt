/*
 * Lets the user rate one purchased item, which is passed in through navigation arguments, with a
 * star rating and an optional comment. The send button stays disabled until the rating bar is
 * above zero, and it is hidden while the comment field has focus. Sending runs in
 * PurchaseViewModel2's scope, calls rateItem and shows the outcome in the StateView. That view's
 * button publishes BackPressedData(true) on the activity-scoped UserProfileViewModel, and the
 * backPressed observer here clears that value and pops the back stack. The window uses
 * adjust-resize while resumed and is set to adjust-pan when the view is destroyed.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.PurchaseItem
import ch.belvivo.emil.view.BackEditText
import ch.belvivo.emil.view.StateView
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import app.databinding.PurchaseRatingBinding
import kotlinx.coroutines.launch
import androidx.viewbinding.ViewBindings

class PurchaseRatingFragment : BaseFragment() {

    lateinit var binding: PurchaseRatingBinding
    private val args by navArgs<PurchaseRatingFragmentArgs>()
    private lateinit var viewModel: PurchaseViewModel2
    lateinit var purchasedItem: PurchaseItem
    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this fragment and carries the
     * back request into backPressed.
     */
    lateinit var activityViewModel2: UserProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[PurchaseViewModel2::class.java]
        // Throws when the fragment has no activity, since there is then nothing to scope the
        // shared model to.
        activityViewModel2 = activity?.run {
            ViewModelProvider(this)[UserProfileViewModel::class.java]
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_purchase_rating, null, false)
        // Each lookup first records its ID, so the exception names the first view that is missing.
        // The separator is only checked for presence and is not kept in the binding.
        var missingId = R.id.imgAvatar
        val imgAvatar = ViewBindings.findChildViewById<View>(view, R.id.imgAvatar) as ImageFilterView?
        if (imgAvatar != null) {
            missingId = R.id.rbRating
            val rbRating = ViewBindings.findChildViewById<View>(view, R.id.rbRating) as RatingBar?
            if (rbRating != null) {
                missingId = R.id.sendRatingButton
                val sendRatingButton = ViewBindings.findChildViewById<View>(view, R.id.sendRatingButton) as MaterialButton?
                if (sendRatingButton != null) {
                    missingId = R.id.stateLayout
                    val stateView = ViewBindings.findChildViewById<View>(view, R.id.stateLayout) as StateView?
                    if (stateView != null) {
                        missingId = R.id.textSeparator
                        if (ViewBindings.findChildViewById<View>(view, R.id.textSeparator) != null) {
                            missingId = R.id.txtComments
                            val txtComments = ViewBindings.findChildViewById<View>(view, R.id.txtComments) as BackEditText?
                            if (txtComments != null) {
                                missingId = R.id.txtName
                                val txtName = ViewBindings.findChildViewById<View>(view, R.id.txtName) as TextView?
                                if (txtName != null) {
                                    // The root must be a NestedScrollView; any other root fails
                                    // this cast with ClassCastException.
                                    val root = view as NestedScrollView
                                    binding = PurchaseRatingBinding(
                                        root,
                                        imgAvatar,
                                        rbRating,
                                        sendRatingButton,
                                        stateView,
                                        txtComments,
                                        txtName
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
        // navArgs parses the arguments lazily, on this first access.
        purchasedItem = args.purchaseItem
        activityViewModel2.backPressed.observe(viewLifecycleOwner) { data ->
            if (data?.goBack == true) {
                // Cleared before popping because LiveData hands its last value to new observers,
                // which would otherwise see the old goBack and pop again.
                activityViewModel2.backPressed.value = null
                findNavController().popBackStack()
            }
        }
        // Disabled only when the bar starts at zero or below; after that, the change listener
        // below keeps the button's state in step.
        if (binding.rbRating.rating <= 0)
            binding.sendRatingButton.isEnabled = false
        binding.apply {
            // The placeholder shows while loading and also on error, so a failed image never
            // leaves the avatar empty.
            Picasso.get().load(purchasedItem.image).placeholder(R.drawable.emil_placeholder)
                .error(R.drawable.emil_placeholder).into(imgAvatar)
            txtName.text = purchasedItem.name
            sendRatingButton.setOnClickListener {
                // Launched in the view model's scope, which is cancelled when the fragment's view
                // model is cleared, not when the view is destroyed.
                viewModel.viewModelScope.launch {
                    (binding.stateView).showLoading()
                    (binding.txtComments).setText(binding.txtComments.text.toString().trim())
                    // The rating is cut to an Int, so 3.5 stars is sent as 3.
                    val rating = Rating(
                        rating = binding.rbRating.rating.toInt(),
                        comment = binding.txtComments.text.toString(),
                        erpId = purchasedItem.companyERPId,
                        itemId = purchasedItem.id,
                        offerErpId = purchasedItem.offerErpId
                    )
                    val it2 = viewModel.rateItem(rating, purchasedItem.postingDate)
                    // A status that is neither success nor error leaves the loading state showing.
                    when {
                        it2.status.isSuccess -> {
                            (binding.stateView).showSuccess("Thank you for the rating!", "Back") {
                                activityViewModel2.publish(BackPressedData(true))
                            }
                            // A false data value replaces the thank-you state at once with the
                            // error state; a null data value throws at the !!.
                            if (!it2.data!!) {
                                (binding.stateView).showError("Rating failed") {
                                    activityViewModel2.publish(BackPressedData(true))
                                }
                            }
                        }
                        it2.status.isError -> {
                            (binding.stateView).showError("Rating failed") {
                                activityViewModel2.publish(BackPressedData(true))
                            }
                        }
                        else -> {}
                    }
                }
            }
            rbRating.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { _, _, _ ->
                    binding.sendRatingButton.isEnabled = binding.rbRating.rating > 0
                }

            // INVISIBLE keeps the button's space in the layout, so the form doesn't shift when
            // focus moves.
            txtComments.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    binding.sendRatingButton.visibility = View.INVISIBLE
                } else {
                    binding.sendRatingButton.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // hide reservation button
        (activity as HomeActivity).hideReservationButton()
    }
    override fun onPause() {
        super.onPause()

        // show reservation button again
        (activity as HomeActivity).showReservationButton()
    }
    override fun onResume() {
        super.onResume()
        // Adjust-resize lets the scrolling root shrink above the keyboard, so the comment field
        // can be scrolled into view.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }
    override fun onDestroyView() {
        // The soft-input mode is window-wide, so adjust-pan is set here for whichever screen
        // follows.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        super.onDestroyView()

    }

    /**
     * The menu isn't inflated here, so these entries must already be in it; if findItem finds
     * none, the isVisible write throws.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val profile = menu.findItem(R.id.toolbarProfile)
        profile.isVisible = false
        val cancel = menu.findItem(R.id.toolbarCancel)
        cancel.isVisible = false
        val done = menu.findItem(R.id.toolbarFinish)
        done.isVisible = false
    }

    companion object {
        const val UNSET_VALUE = 0
    }

}
