/*
 * Shows the favourite fridge held by HomeActivity: a horizontal chip list whose selection fills a
 * two-column product grid, plus voucher redemption. onCreate gets the activity-scoped
 * UserProfileViewModel and this fragment's own FridgeViewModel, and onAttach takes the host as the
 * voucher listener. onViewCreated observes the fridge result, and onResume pushes the fridge into
 * the model, sets the title and wires the chip list. A pending fridge id left in the shared model
 * is redeemed on resume and then cleared, and the result goes to the host listener or to the
 * general error handler.
 */
package ch.belvivo.emil.fridge

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.model.user.VoucherRedeemResponse
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import ch.belvivo.emil.util.LifecycleDisposables
import app.databinding.BannerListBinding as FridgeFragmentBinding
import app.ui.util.enableLayoutAnimations
import app.ui.util.notifyWith
import androidx.lifecycle.Transformations
import app.callback.Dispatcher
import app.payment5.ClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import logging.Logger2
import resource.Resource

class FavoriteFridgeFragment : BaseFragment(), FridgeAdapterChip.ProductsListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Receives this fragment as its ProductsListener, so a chip selection comes back through
     * onProductsSelected.
     */
    val chipAdapter by lazy { FridgeAdapterChip(this) }
    lateinit var binding: FridgeFragmentBinding
    private lateinit var model: FridgeViewModel
    lateinit var favoriteFridge: Fridge
    /**
     * The row that populateProducts is filling; it carries over from an even index to the
     * following odd one.
     */
    private lateinit var productsRow: ProductItemRowView
    /**
     * Set in onAttach; it receives successful voucher redemptions.
     */
    private var voucherListener: VoucherRedeemListener? = null
    override fun onStart() {
        super.onStart()
        (requireActivity() as HomeActivity).findViewById<Toolbar>(R.id.toolbar)
                .findViewById<ImageView>(R.id.toolbarVoucherImage).setOnClickListener {
            // Tapping the toolbar voucher image opens the voucher sheet.
            ClickListener(4, this).onClick(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FridgeFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The fridge is read again on every resume, so a change made while paused is picked up;
        // the !! throws NullPointerException when the activity has none.
        favoriteFridge = (activity as HomeActivity).favouriteFridge!!
        model.fridge.value = favoriteFridge
        // Names longer than 20 characters are cut: a 25-character name shows its first 20
        // characters plus "...", while a 20-character name is shown whole.
        activityViewModel.title = if (favoriteFridge.fridgeName.length > 20) favoriteFridge.fridgeName.substring(0, 20) + "..." else favoriteFridge.fridgeName
        (requireActivity() as HomeActivity).showReservationButton()

        // A fridge id left by another screen is redeemed here with no voucher code;
        // redeemVoucherCode clears it, so it runs only once.
        if (!sharedModel.pendingFridgeId.isNullOrBlank()) {
            redeemVoucherCode(sharedModel.pendingFridgeId, null)
        }
        enableLayoutAnimations(binding.fridgeContainer)

        val manager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.layoutManager = manager

        binding.recyclerView.adapter = chipAdapter

        binding.stateView.showContent()
        activityViewModel.title = if (favoriteFridge.fridgeName.length > 20) favoriteFridge.fridgeName.substring(0, 20) + "..." else favoriteFridge.fridgeName

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupBase()
        favoriteFridge = (requireActivity() as HomeActivity).favouriteFridge!!
        // The fridge's inventory (its header and categories) fills the banner, chips and products.
        Transformations.distinctUntilChanged(model.fridgeResult).observe(viewLifecycleOwner, Dispatcher(13, this))
    }

    override fun onProductsSelected(productList: ArrayList<ProductItem>) {
        populateProducts(productList)
    }

    /**
     * Lays products out two per row: an even index starts a new row on the left, and an odd index
     * fills the right and adds the row. With 3 items, items 0 and 1 share the first row, added at
     * index 1; item 2 starts a second row, added at once because it is last. An empty list only
     * clears the layout.
     */
    fun populateProducts(productList: ArrayList<ProductItem>) {
        binding.linearLayout.removeAllViews()
        for (i in productList.indices) {
            val product = ProductItemView(requireContext())
            product.setData(productList[i])
            if (i % 2 == 0) {
                productsRow = ProductItemRowView(requireContext())
                productsRow.llLeft.addView(product)
                if (i == productList.size - 1) {
                    binding.linearLayout.addView(productsRow)
                }
            } else {
                productsRow.llRight.addView(product)
                binding.linearLayout.addView(productsRow)
            }
        }
    }

    lateinit var sharedModel: UserProfileViewModel
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement VoucherRedeemListener.
        voucherListener = context as VoucherRedeemListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so pendingFridgeId is shared with other fragments of the same
        // activity; with no activity this throws "Invalid Activity".
        sharedModel = activity?.run {
            ViewModelProvider(this).get(UserProfileViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        // Scoped to this fragment, so each instance gets its own FridgeViewModel.
        model = ViewModelProvider(this)[FridgeViewModel::class.java]
    }

    /**
     * Hides the cancel, favourite and delete toolbar actions on this screen.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }

    /**
     * Sends the fridge id and code to the user repository and handles the result on the main
     * thread. A null result is ignored, and a stream error is only logged.
     */
    fun redeemVoucherCode(fridgeId: String?, code: String?) {


        // Cleared before the request starts, so a later onResume does not redeem the same id
        // again, even if this request fails.
        sharedModel.pendingFridgeId = null
        val disposable = InjectorUtils.getUserRepository().redeemVoucherOrPair(
                VoucherRedeemData(fridgeId, code)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        // Success goes to the host listener, and any other status is shown through
                        // the general error handler.
                        if (it.status.isSuccess) {
                            voucherListener?.onVoucherRedeemed(it)
                        } else {
                            it.notifyWith(generalErrorHandler)
                        }
                    }
                }, {
                    Logger2.e(it)
                })
        // The subscription is disposed when this fragment is destroyed, so a late result does not
        // reach a dead view.
        LifecycleDisposables.disposeOnDestroy(disposable, this)


    }

    interface VoucherRedeemListener {
        fun onVoucherRedeemed(result: Resource<VoucherRedeemResponse?>?)
    }

}
