/*
 * Shows a paged list of credit transactions taken from the activity-scoped UserProfileViewModel.
 * onCreate obtains the view model, onCreateView inflates the layout into a ListStateHolder, and
 * onViewCreated wires the RecyclerView, a scroll listener and an observer on pageResults, then
 * asks for the first page while the state view shows loading. The page counter, isLoadingMore
 * flag, items list and animator are public, and the fragment itself is handed to the scroll
 * listener and the observer callback. onDestroyView resets them so a recreated view starts again
 * from page 1.
 */
package ch.belvivo.emil.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.CallbackDispatcher as Callback
import androidx.core.content.ContextCompat
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.view.StateView
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import app.databinding.ListStateHolder
import androidx.viewbinding.ViewBindings as ViewLookup

class CreditTransactionListFragment : BaseFragment() {

    var isLoadingMore = false
    var hasTransactions = false
    lateinit var model: UserProfileViewModel
    var creditTransactionAdapter: CreditTransactionAdapter = CreditTransactionAdapter()
    /**
     * Emptied in onDestroyView, so a new view never sees rows from the previous one.
     */
    val items = ArrayList<Any>()
    var animator: ViewPropertyAnimator? = null
    lateinit var binding: ListStateHolder
    /**
     * Starts at 1 and is set back to 1 by resetState.
     */
    var page: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.fragment_credit_transaction_list, null, false)
        val layout = view as ConstraintLayout
        // Tracks which lookup is running, so the exception names the missing view: with no
        // RecyclerView it names creditTransactionRecyclerView, with no StateView it names
        // stateLayout.
        var id = R.id.creditTransactionRecyclerView
        val recyclerView = ViewLookup.findChildViewById<View>(view, R.id.creditTransactionRecyclerView) as RecyclerView?
        if (recyclerView != null) {
            id = R.id.stateLayout
            val stateView = ViewLookup.findChildViewById<View>(view, R.id.stateLayout) as StateView?
            if (stateView != null) {
                binding = ListStateHolder(layout, recyclerView, stateView, 0)
                return layout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Init recyclerview
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = creditTransactionAdapter

        // Add divider
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(), R.drawable.item_divider)?.let { itemDecoration.setDrawable(it) }
        binding.recyclerView.addItemDecoration(itemDecoration)

        // Init scroll listener
        val scrollListener = CreditTransactionScrollListener(this)
        binding.recyclerView.addOnScrollListener(scrollListener)

        // Viewmodel listener
        hasTransactions = model.pageResults.value != null
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added for the next one.
        model.pageResults.observe(viewLifecycleOwner, Callback(10, this))

        // Load first page
        binding.stateView.showLoading()
        // page is 1 here on every new view, because onDestroyView calls resetState.
        model.setPageNumber(page)
    }

    /**
     * Retries the current page number rather than restarting from page 1.
     */
    val retryListener: (View) -> Unit = {
        binding.stateView.showLoading()
        model.setPageNumber(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to the activity, so other fragments of the same activity share this view model;
        // throws if the fragment is not attached.
        model = ViewModelProviders.of(activity ?: throw Exception("Invalid Activity")).get(UserProfileViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // findItem returns null for an absent ID, so all five IDs must be in the menu or isVisible
        // throws.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    override fun onDestroyView() {
        // Runs before super because resetState still reads binding.stateView.
        resetState()
        items.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Stores false under the credit notification key each time the screen becomes visible,
        // then lets HomeActivity, if that is the host, refresh its badge.
        InjectorUtils.getKeyValueDataSource().save(false, "notification_type_credit")
        (requireActivity() as? HomeActivity)?.updateCreditBadge()
    }

    /**
     * Restores full alpha and cancels any running animator, so a fade left half-done cannot carry
     * over.
     */
    fun resetState() {
        page = 1
        isLoadingMore = false
        binding.stateView.alpha = 1.0f
        animator?.cancel()
        animator = null
    }
}
