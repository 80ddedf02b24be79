/*
 * Shows a searchable list of locations from an activity-scoped LocationViewModel, with a StateView
 * covering loading, empty and error cases. Views are bound in onCreateView and the list is set up
 * in onViewCreated, so the adapter exists before onActivityCreated starts observing fridgesResult.
 * Submitting a search stores the query in model.locationId and refreshes, and each loaded result
 * replaces the adapter's items. After the first successful load the fragment either refreshes
 * once, if location permission is already held, or requests it and reloads on a grant.
 */
package ch.belvivo.emil.fridge

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.view.FontTypefaceSpan
import ch.belvivo.emil.view.StateView
import ch.belvivo.emil.viewmodel.LocationViewModel
import resource.Resource
import app.databinding.ScreenLayoutHolder
import logging.Logger2
import app.session2.SessionStore
import app.ui.util.notifyWith
import items.ListItem

class LocationFragment : BaseFragment() {

    /**
     * Shared with the hosting activity, so locationId outlives this fragment; onDestroy resets it.
     */
    lateinit var model: LocationViewModel

    private lateinit var fridgesAdapter: LocationAdapter

    /**
     * Becomes true once permission is found or any permission result comes back; without it, the
     * refresh started in onLocationsLoaded would bring a new result that refreshes again without
     * end.
     */
    private var permissionRequested = false

    /**
     * Retry handler for the error state: it shows loading and asks the model for the list again,
     * and the answer comes back through onLocationsLoaded.
     */
    private val errorRetryAction: (View) -> Unit = {
        (binding.emptyView as StateView).showLoading()
        model.refreshFridgesList()
    }

    private lateinit var binding: ScreenLayoutHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the activity; with no activity attached this throws.
        model = activity?.run {
            ViewModelProviders.of(this).get(LocationViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent; each required child of the ConstraintLayout root is then
        // looked up in turn.
        val view = layoutInflater.inflate(R.layout.fragment_location, null, false)
        val layout = view as ConstraintLayout
        // missingId always holds the ID being looked up, so if, say, the search view is absent,
        // the exception below names locationSearchView and the later views are not checked.
        var missingId = R.id.locationMatrix
        val locationMatrix = ViewBindings.findChildViewById<ImageView>(view, R.id.locationMatrix)
        if (locationMatrix != null) {
            missingId = R.id.locationRecyclerView
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.locationRecyclerView)
            if (recyclerView != null) {
                missingId = R.id.locationSearchView
                val searchView = ViewBindings.findChildViewById<SearchView>(view, R.id.locationSearchView)
                if (searchView != null) {
                    missingId = R.id.stateLayout
                    val stateView = ViewBindings.findChildViewById<StateView>(view, R.id.stateLayout)
                    if (stateView != null) {
                        // The holder's members are read elsewhere through casts: guideline as the
                        // RecyclerView, titleView as the SearchView, emptyView as the StateView.
                        binding = ScreenLayoutHolder(layout, layout, locationMatrix, recyclerView, searchView, stateView)
                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (binding.emptyView as StateView).showLoading()

        // Tied to the view lifecycle, so results stop reaching onLocationsLoaded once the view is
        // destroyed.
        model.fridgesResult.observe(viewLifecycleOwner, this::onLocationsLoaded)

        (binding.titleView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A submitted query, null included, becomes the model's locationId before the list
                // is refreshed.
                model.locationId.value = query
                reloadLocations()

                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Returning false leaves text changes to the SearchView's default handling, so
                // typing alone triggers no reload.
                return false
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the activity-scoped query so the next screen using this model starts with an
        // empty locationId.
        model.locationId.value = ""
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Set for any request code, so the prompt in onLocationsLoaded is not repeated after any
        // permission result.
        permissionRequested = true

        if (requestCode == 1001) {
            // The current permission state is checked instead of grantResults; either fine or
            // coarse access is enough to reload.
            val fineLocationPermissionGranted = ContextCompat.checkSelfPermission(requireContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val coarseLocationPermissionGranted = ContextCompat.checkSelfPermission(requireContext(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (fineLocationPermissionGranted || coarseLocationPermissionGranted) {
                reloadLocations()
            } else {
                Logger2.info("No location permission granted, continue without...")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding.guideline as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        fridgesAdapter = LocationAdapter(this)
        (binding.guideline as RecyclerView).adapter = fridgesAdapter

        // If the divider drawable cannot be loaded, the decoration keeps the drawable it started
        // with.
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.item_divider)
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
        }
        (binding.guideline as RecyclerView).addItemDecoration(itemDecoration)

        // The placeholder text gets the inter font resource through a span that covers it from
        // index 0 to its full length.
        val typeface = Typeface.create(ResourcesCompat.getFont(requireContext(), R.font.inter), Typeface.NORMAL)
        val searchHintFont = SpannableString(resources.getString(R.string.Locations_Search_Placeholder))
        searchHintFont.setSpan(
            FontTypefaceSpan(
                typeface
            ), 0, searchHintFont.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        (binding.titleView as SearchView).queryHint = searchHintFont

        // Sets the font of the search view's text field; failures are only logged
        try {
            val searchPlateId = (binding.titleView as SearchView).context.resources.getIdentifier("android:id/search_src_text", null, null)
            val tv = (binding.titleView as SearchView).findViewById<TextView>(searchPlateId)
            // This font comes from an asset file, separate from the font resource used for the
            // hint.
            val customTypeFace = Typeface.createFromAsset(requireActivity().assets, "fonts/inter.ttf")
            tv.typeface = customTypeFace
        } catch (e: Throwable) {
            Logger2.error(e)
        }
    }

    fun onLocationsLoaded(resource: Resource<List<ListItem>?>) {
        // A successful result with null data leaves the screen unchanged.
        if (resource.status.isSuccess) {
            resource.data?.let { fridges ->
                (binding.emptyView as StateView).visibility = View.GONE

                var result = fridges

                if ((ContextCompat.checkSelfPermission(requireActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(requireActivity(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    || !SessionStore.hasAccessToken()
                ) {
                    result = result.toList()
                }

                // An empty list shows the no-fridges message with the progress bar hidden and both
                // buttons hidden, their click listeners cleared; the adapter is still emptied
                // below.
                if (result.isEmpty()) {
                    val errorState = (binding.emptyView as StateView)
                    with(errorState) {
                        imageView.setImageResource(R.drawable.ic_emil_icon_neutral)
                        headerTextView.text = resources.getString(R.string.MessageState_NoFridgesState_Title)
                        subheaderTextView.visibility = View.VISIBLE
                        subheaderTextView.text = resources.getString(R.string.MessageState_NoFridgesState_Message)
                        progressBar.visibility = View.GONE
                        purchaseButton.setOnClickListener(null)
                        purchaseButton.visibility = View.GONE
                        loginButton.setOnClickListener(null)
                        loginButton.visibility = View.GONE
                    }

                    (binding.emptyView as StateView).visibility = View.VISIBLE
                }

                // The items are replaced as a whole and reported as one full data set change.
                fridgesAdapter.items.apply {
                    clear()
                    addAll(result)
                    fridgesAdapter.notifyDataSetChanged()
                }
                // Example: a first load without permission requests both permissions with code
                // 1001; a grant reaches onRequestPermissionsResult, which sets the flag and
                // reloads, and the second load skips this block.
                if (!permissionRequested) {
                    val fineLocationPermissionGranted = ContextCompat.checkSelfPermission(requireContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    val locationPermissionGranted = ContextCompat.checkSelfPermission(requireContext(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    if (fineLocationPermissionGranted || locationPermissionGranted) {
                        permissionRequested = true
                        model.refreshFridgesList()
                    } else {
                        requestPermissions(
                            arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 1001
                        )
                    }
                }
            }
        } else {
            (binding.emptyView as StateView).setErrorState(errorRetryAction)
            // The error state gets the retry action; every failure except the message
            // no_internet_connection is also passed to generalErrorHandler.
            if (resource.message != "no_internet_connection") {
                resource.notifyWith(generalErrorHandler)
            }
        }
    }

    private fun reloadLocations() {
        model.refreshFridgesList()
    }
}
