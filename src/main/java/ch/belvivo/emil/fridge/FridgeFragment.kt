/*
 * Screen for one fridge. It takes the fridge from the navigation arguments, shows its name as the
 * title, and lists its products in two columns. onCreate gets a profile model scoped to the
 * activity and a FridgeViewModel scoped to the fragment, and seeds the second with the fridge.
 * onViewCreated attaches FridgeAdapterChip to a horizontal list, and chip taps come back through
 * onProductsSelected to showProducts, which rebuilds the grid. onResume and onStop toggle the
 * activity's reservation button and post a task to run after 500 ms.
 */
package ch.belvivo.emil.fridge

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ForwardingCallback
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.HomeLayoutTask
import ch.belvivo.emil.HomeToolbarRunnable
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import app.databinding.BannerListBinding as FridgeFragmentBinding
import androidx.lifecycle.Transformations
import app.ui.util.enableLayoutAnimations

class FridgeFragment : BaseFragment(), FridgeAdapterChip.ProductsListener {

    companion object {
        /**
         * Companion field, so it is shared by all instances and outlives any single fragment.
         * onViewCreated overwrites it with the fridge of the latest view.
         */
        var fridge: Fridge? = null
    }

    val args by navArgs<FridgeFragmentArgs>()
    /**
     * Created on first access, with this fragment as the listener for chip taps.
     */
    val chipAdapter: FridgeAdapterChip by lazy {
        FridgeAdapterChip( this@FridgeFragment)
    }

    private lateinit var model: FridgeViewModel
    lateinit var sharedViewModel: UserProfileViewModel
    lateinit var productsRow:ProductItemRowView
    lateinit var binding: FridgeFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentActivity = activity
        // Needs an attached activity and throws otherwise. This makes sure both models are set
        // before any view callback uses them.
        if (fragmentActivity != null) {
            sharedViewModel =
                ViewModelProviders.of(
                fragmentActivity).get(UserProfileViewModel::class.java)
            model = ViewModelProviders.of(this).get(
                FridgeViewModel::class.java
            )
            model.fridge.value = args.fridge
        } else throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FridgeFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val homeActivity = activity as HomeActivity
        Handler().postDelayed(HomeLayoutTask(homeActivity, 0), 500)
        (activity as HomeActivity).hideReservationButton()
    }

    /**
     * Undoes onResume: the reservation button is shown again before the fragment stops.
     */
    override fun onStop() {
        (activity as HomeActivity).showReservationButton()
        val homeActivity = activity as HomeActivity
        Handler().postDelayed(HomeToolbarRunnable(homeActivity, 0), 500)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBase()
        enableLayoutAnimations(binding.fridgeContainer)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = chipAdapter
        binding.stateView.showContent()
        // distinctUntilChanged passes on only results that differ from the previous one, and the
        // observer ends with the view's lifecycle.
        Transformations.distinctUntilChanged(model.fridgeResult).observe(viewLifecycleOwner, ForwardingCallback(11, this))
        fridge = args.fridge
        val str: String
        // Names longer than 20 characters are cut to their first 20 characters plus "...". A
        // 25-character name shows 20 characters and "...", while a name of exactly 20 characters
        // stays whole.
        if (args.fridge.fridgeName.length > 20) {
            str = args.fridge.fridgeName.substring(0, 20) + "..."
        } else {
            str = args.fridge.fridgeName
        }
        activityViewModel.setTitle(str)
    }

    /**
     * Hides the profile and cancel toolbar items and shows the favorite and delete ones. All four
     * ids must exist in the menu, or findItem returns null.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.toolbarProfile).setVisible(false)
        menu.findItem(R.id.toolbarCancel).setVisible(false)
        menu.findItem(R.id.toolbarFavoriteFridge).setVisible(true)
        menu.findItem(R.id.toolbarDeleteFridge).setVisible(true)
    }

    override fun onProductsSelected(products: ArrayList<ProductItem>) {
        showProducts(products)
    }


    fun showProducts(listOfProducts: ArrayList<ProductItem>) {
        // Clears the old rows, so each selection replaces the grid.
        binding.linearLayout.removeAllViews()
        for (i in 0 until listOfProducts.size) {
            val productItemView = ProductItemView(requireContext())
            productItemView.setData(listOfProducts.get(i))
            // Two products per row: even indices start a new row
            if(i % 2 == 0) {
                 // The productsRow field carries the open row into the next loop step, so an odd
                 // index relies on the row made at the index before it.
                 productsRow = ProductItemRowView(requireContext())
                productsRow.llLeft.addView(productItemView)
                if(i != listOfProducts.size - 1)
                    continue
            } else {
                productsRow.llRight.addView(productItemView)
            }
            binding.linearLayout.addView(productsRow)
        }
    }
}
