/*
 * Shows the signed-in user's purchases as a paged list, with a StateView covering the list while
 * loading, on error, when the list is empty or when no access token exists. onCreate gets the
 * PurchaseViewModel, onCreateView binds the layout by hand, and onViewCreated wires the adapter,
 * divider and PurchaseScrollListener before requesting the current page. Page results arrive
 * through model.pages and a MultiCallback of kind 19 that is handed this fragment. The fields
 * page, loading and animator are reset in onDestroyView. The activity's reservation button is
 * hidden in onStart and shown again in onPause.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.TrackedFragment
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.view.StateView
import app.databinding.ListStateHolder
import app.callback.MultiCallback
import app.session2.SessionStore
import androidx.viewbinding.ViewBindings

class PurchaseFragment : TrackedFragment() {

    lateinit var binding: ListStateHolder
    lateinit var model: PurchaseViewModel
    /**
     * Null until onViewCreated builds one; uses go through ?., so they do nothing before that.
     */
    var adapter: PurchaseAdapter? = null

    val items = ArrayList<Purchase>()
    /**
     * The page to ask for next. It starts at 1, resetState sets it back to 1, and a retry requests
     * the current value again.
     */
    var page = 1

    /**
     * The fade-out of the state view, kept so resetState can cancel it when the view goes.
     */
    var animator: ViewPropertyAnimator? = null

    var loading = false
    /**
     * True when the view model already held a list as the view was built, so a failed load fades
     * the state view instead of showing the error state.
     */
    var hasCachedData = false

    /** Kind 19's name for [loading]: each result clears it, an empty later page (the list's end) sets it again. */
    var isLastPage by this::loading
    /** Set while the list is loaded anew from its first page. */
    var isRefreshing = false

    /** The reload is over: paging may ask for the next page again. */
    fun stopRefreshing() {
        loading = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root gets default layout params; the container
        // argument is not used.
        val view = layoutInflater.inflate(R.layout.fragment_purchase, null, false)
        val layout = view as ConstraintLayout
        // The ID to report moves forward before each lookup, so the exception names the first view
        // that is missing.
        var missingId = R.id.purchaseRecyclerView
        val recyclerView = ViewBindings.findChildViewById<View>(view, R.id.purchaseRecyclerView) as RecyclerView?
        if (recyclerView != null) {
            missingId = R.id.stateLayout
            val stateView = ViewBindings.findChildViewById<View>(view, R.id.stateLayout) as StateView?
            if (stateView != null) {
                binding = ListStateHolder(layout, recyclerView, stateView, 1)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Paging is reset and the fade cancelled, so a recreated view starts again from page 1.
        resetState()
        items.clear()
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        (requireActivity() as? HomeActivity)?.let {
            // Removes the badge on the purchases tab on each stop; the as? cast skips this when
            // the host is another activity.
            it.binding.bottomNav.removeBadge(R.id.purchase_nested_navigation)
        }
    }

    override fun onPause() {
        // show reservation button again
        (requireActivity() as HomeActivity).showReservationButton()

        super.onPause()
    }

    fun resetState() {
        page = 1
        loading = false
        binding.stateView.alpha = 1f
        animator?.cancel()
        animator = null
    }

    /**
     * Retry action for the error state: it shows loading again and re-requests the current page
     * number, which is not advanced here.
     */
    val retryConnectionWork: (View) -> Unit = {
        binding.stateView.showLoading()
        model.requestPage(page)
    }

    /**
     * Action for the not-logged-in state: it navigates from the tapped view to the login screen.
     */
    val registerWork: (View) -> Unit = {
        Navigation.findNavController(it).navigate(
            ActionOnlyNavDirections(R.id.action_purchaseFragment_to_loginFragment)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(requireContext())

        with(binding.recyclerView) {
            setLayoutManager(layoutManager)
            // One adapter goes both to the RecyclerView and to the fragment's field, so the page
            // callbacks can fill it.
            adapter = PurchaseAdapter().also { this@PurchaseFragment.adapter = it }

            addItemDecoration(DividerItemDecoration(this@PurchaseFragment.context, DividerItemDecoration.VERTICAL).apply {
                // If the divider drawable can't be loaded, the decoration keeps its default
                // divider.
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.item_divider
                )?.let { setDrawable(it) }
            })
            addOnScrollListener(PurchaseScrollListener(this@PurchaseFragment))
        }

        // Without an access token no page is requested, and the list stays empty behind the
        // not-logged-in state.
        if (!SessionStore.hasAccessToken()) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.setNotLoggedInState(registerWork)
        } else {
            hasCachedData = model.purchaseList.value != null

            // The whole-list observer stays unregistered: the pages go to MultiCallback kind 19.
            val purchaseListObserver = androidx.lifecycle.Observer<List<Purchase>?> { purchases ->
                loading = false
                if (purchases == null) {
                    if (hasCachedData) {
                        animator = binding.stateView.animate().alpha(0f).setDuration(500)
                        animator?.start()
                    } else {
                        binding.stateView.setErrorState(retryConnectionWork)
                    }
                    return@Observer
                }

                items.clear()

                if (purchases.isNotEmpty()) {
                    // Purchases are appended to the adapter's list; only the fragment's own items
                    // list was cleared above.
                    adapter?.purchases?.addAll(purchases)
                    adapter?.notifyDataSetChanged()

                    // hide loading layout
                    binding.stateView.alpha = 0f
                    binding.stateView.visibility = View.GONE

                    // show data layout
                    binding.recyclerView.visibility = View.VISIBLE
                } else {
                    // show empty layout
                    binding.stateView.showNoPurchasesState()
                    // hide data layout
                    binding.recyclerView.visibility = View.GONE
                }
            }

            // Tied to the view lifecycle, so the observation ends with the view and a recreated
            // view registers again.
            model.pages.observe(viewLifecycleOwner, MultiCallback(19, this))

            binding.stateView.showLoading()

            // On a recreated view this is page 1 again, because resetState ran in onDestroyView.
            model.requestPage(page)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment rather than its view, so the model and its cached list survive
        // view recreation, which is what hasCachedData detects.
        model = ViewModelProvider(this)[PurchaseViewModel::class.java]
    }

    /**
     * The token is checked again on each start, so the not-logged-in state also appears when the
     * token is gone after the view was built.
     */
    override fun onStart() {
        super.onStart()

        // hide reservation button
        (activity as HomeActivity).hideReservationButton()

        // update fridge button
        if (!SessionStore.hasAccessToken()) {
            (activity as HomeActivity).updateReservationButtonState()

            binding.stateView.visibility = View.VISIBLE
            binding.stateView.setNotLoggedInState(registerWork)
        }
    }

    companion object {
        internal const val UNSET_VALUE = 0
    }
}
