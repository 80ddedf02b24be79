/*
 * Shows one purchase, taken from the navigation arguments, in two tabs that share one linear
 * layout: a product list with a total and a report button, or a receipt with amount, date and
 * time, payment method, transaction ID and a send-receipt button. A fragment-scoped
 * StringPairViewModel carries both requests: the purchase ID set on titleInput is answered on
 * titleOutput with the detail, and an ID posted to subtitleInput is answered on subtitleOutput.
 * Switching tabs only redraws from the detail already held by titleOutput. An activity-scoped
 * UserProfileViewModel holds flags that trigger one-time confirmation dialogs when the fragment
 * resumes.
 */
package ch.belvivo.emil.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.MultiFragmentDialogListener
import ch.belvivo.emil.PurchaseDialogListener
import ch.belvivo.emil.R
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.model.user.PurchaseDetailResponse
import ch.belvivo.emil.util.ScreenTracker
import ch.belvivo.emil.view.PurchaseButtonView
import ch.belvivo.emil.view.PurchaseDetailView
import ch.belvivo.emil.view.PurchasePriceView
import ch.belvivo.emil.view.PurchaseReceiptView
import ch.belvivo.emil.viewmodel.StringPairViewModel
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import databinding.FragmentPurchaseDetailBinding
import app.ui.util.formatDate
import app.ui.util.formatPrice
import app.ui.util.formatTime
import com.google.android.material.tabs.TabLayout

/**
 * The host must be a HomeActivity, because onResume and onStop cast the activity without a check
 * to toggle its reservation button.
 */
class PurchaseDetailFragment : BaseFragment() {

    lateinit var binding: FragmentPurchaseDetailBinding
    /**
     * Created in onCreate, before any view callback uses it. Its title pair loads the detail and
     * its subtitle pair sends the receipt.
     */
    private lateinit var model: StringPairViewModel

    /**
     * Activity-scoped, so flags set elsewhere in the activity are still set when this fragment
     * resumes.
     */
    private lateinit var sharedViewModel: UserProfileViewModel
    /**
     * Holds the navigation argument. It supplies the ID tagged on both buttons and the receipt's
     * total amount.
     */
    private lateinit var purchase: Purchase

    private val args by navArgs<PurchaseDetailFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPurchaseDetailBinding.inflate(this.layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        (activity as HomeActivity).hideReservationButton()

        // Each flag is cleared before its dialog is shown, so a later resume does not repeat the
        // confirmation. If both flags are set, both dialogs appear in the same resume.
        if (sharedViewModel.phoneChanged) {
            sharedViewModel.phoneChanged = false

            activity?.let {
                val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                builder.setTitle(R.string.ReportProblem_SuccessAlert_Title)
                builder.setMessage(R.string.ReportProblem_SuccessAlert_Message)
                builder.setPositiveButton(R.string.General_OK, PurchaseDialogListener(3))
                builder.create().show()
            }
        }
        if (sharedViewModel.emailChanged) {
            sharedViewModel.emailChanged = false
            activity?.let {
                val builder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
                builder.setTitle(R.string.Order_Confirmation_Title)
                builder.setMessage(R.string.Product_Rating_ThankYou_Message)
                builder.setPositiveButton(R.string.General_OK, MultiFragmentDialogListener(6))
                builder.create().show()
            }
        }
    }

    /**
     * Restores the reservation button that onResume hid, before calling through to the superclass.
     */
    override fun onStop() {
        (activity as HomeActivity).showReservationButton()
        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this, onCreateOptionsMenu is not called, and the toolbar items this screen hides
        // would stay visible.
        setHasOptionsMenu(true)

        val purchase = args.selectedPurchase
        this.purchase = purchase

        val tabLayout = binding.purchaseTabLayout
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Uses the detail already held instead of requesting it again. A tab chosen
                    // before a successful load changes nothing.
                    val resource = model.titleOutput.value

                    val success = resource?.status?.isSuccess() == true

                    // Tabs are only rendered once the purchase details have loaded successfully
                    if (success && model.titleOutput.value?.data != null) {
                        // Position 0 redraws the product list and 1 the receipt. Any other
                        // position leaves the layout as it is.
                        when (it.position) {
                            0 -> {
                                initPurchaseUI(model.titleOutput.value?.data)
                            }
                            1 -> {
                                // The Invoice screen is tracked only when a ScreenTracker instance
                                // exists.
                                val tracker = ScreenTracker.Instance.getInstance()

                                if (tracker != null) {
                                    ScreenTracker.trackFragment(this@PurchaseDetailFragment, "Invoice")
                                }

                                initReceiptUI(model.titleOutput.value?.data)
                            }
                            else -> {}
                        }
                    }
                }
            }

        })

        // Each new value rebuilds the product list, whichever tab is selected at the time.
        model.titleOutput.observe(viewLifecycleOwner, Observer {
           initPurchaseUI(it?.data)
        })

        // The send-receipt result (the request's plain response) hides the overlay and redraws
        // the receipt from the loaded detail.
        model.subtitleOutput.observe(viewLifecycleOwner, Observer {
            binding.purchaseDetailOverlay.visibility = View.GONE
            initReceiptUI(model.titleOutput.value?.data)
        })

        // With the first tab selected, the detail is requested by purchase ID. Otherwise the
        // receipt is drawn from any detail the model already holds, and nothing is drawn if it
        // holds none.
        if (binding.purchaseTabLayout.selectedTabPosition == 0) {
            model.titleInput.setValue(purchase.id)
        } else {
            val resource = model.titleOutput.value
            initReceiptUI(resource?.data)
        }
        binding.stateLayout.showLoading()
    }

    /**
     * Replaces the layout's content with one PurchaseDetailView per product, in list order. A null
     * detail leaves the layout untouched. The total and report button are added only when there is
     * at least one product.
     */
    fun initPurchaseUI(data: PurchaseDetailResponse?) {
        data?.let {detail ->

            binding.purchaseLinearLayout.removeAllViews()

            detail.products.forEach {
                val view = PurchaseDetailView(requireContext())
                view.setData(it)
                binding.purchaseLinearLayout.addView(view)
            }

            if (detail.products.isNotEmpty()) {

                val priceView = PurchasePriceView(requireContext())
                // The total here uses the loaded detail's currency and price, joined by a single
                // space, with the price passed through formatPrice.
                priceView.binding.priceText.text = detail.currency + " " + formatPrice(detail.totalPrice)
                binding.purchaseLinearLayout.addView(priceView)

                val report = PurchaseButtonView(requireContext())
                val string = resources.getString(R.string.OrderDetails_ReportAProblem_ButtonTitle)
                report.setButtonTitle(string)
                // The purchase ID travels on the view's tag, so the click callback reads it back
                // from the clicked view.
                report.tag = purchase.id
                report.setClickCallback { v ->
                    val purchaseId = v.tag as String
                    // Opens the claim screen for this purchase.
                    v.findNavController().navigate(
                        ActionPurchaseDetailFragmentToClaimFragment(purchaseId)
                    )
                }
                binding.purchaseLinearLayout.addView(report)
            }

            binding.purchaseLinearLayout.invalidate()
        }
    }

    /**
     * Throws when the fragment has no activity, because the shared model can only be obtained from
     * the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        model = ViewModelProviders.of(this).get(StringPairViewModel::class.java)

        activity?.let {
            sharedViewModel = ViewModelProviders.of(it).get(UserProfileViewModel::class.java)
                ?: throw Exception("Invalid Activity")
        }  ?: throw Exception("Invalid Activity")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // All five items must already exist in the menu the activity inflated; a missing one makes
        // findItem return null and this line throw.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).setVisible(false)
        menu.findItem(R.id.toolbarDeleteFridge).setVisible(false)
    }

    /**
     * Builds the receipt as four title/content rows followed by a send button, and only when the
     * detail has products. A null detail leaves the layout as it was.
     */
    private fun initReceiptUI(data: PurchaseDetailResponse?) {
        data?.let {detail ->
            binding.purchaseLinearLayout.removeAllViews()
            if (detail.products.isNotEmpty()) {
                val receiptTotal = PurchaseReceiptView(requireContext())

                // The amount comes from the navigation argument, while every other row comes from
                // the loaded detail.
                val total = purchase.currency + " " + formatPrice(purchase.totalPrice)

                val totalTitle = resources.getString(R.string.PaymentDetails_InvoiceAmount_Title)
                receiptTotal.setTitleAndContent(totalTitle, total)
                binding.purchaseLinearLayout.addView(receiptTotal)

                val receiptDateTime = PurchaseReceiptView(requireContext())

                val completionDate = detail.completedDate
                val date = completionDate.formatDate()
                val time = completionDate.formatTime()


                // The completion date's date and time parts are joined with a space, a slash and a
                // space.
                val dateTimeStr = "$date / $time"

                val dateTitle = resources.getString(R.string.PaymentDetails_DateTime_Title)
                receiptDateTime.setTitleAndContent(dateTitle, dateTimeStr)
                binding.purchaseLinearLayout.addView(receiptDateTime)


                val paymentMethod = PurchaseReceiptView(requireContext())

                val methodTitle =
                    resources.getString(R.string.PaymentDetails_PaymentMethod_Title)
                paymentMethod.setTitleAndContent(methodTitle, detail.paymentMethodDisplayText)
                binding.purchaseLinearLayout.addView(paymentMethod)


                val transactionView = PurchaseReceiptView(requireContext())

                val transactionTitle =
                    resources.getString(R.string.PaymentDetails_TransactionID_Title)
                transactionView.setTitleAndContent(transactionTitle, detail.transactionId)
                binding.purchaseLinearLayout.addView(transactionView)

                val button = PurchaseButtonView(requireContext())
                val btnTitle = resources
                    .getString(R.string.PaymentDetails_SendReceiptButton_Title)
                button.setButtonTitle(btnTitle)
                // As in the product list, the purchase ID is carried on the tag for the callback.
                button.tag = purchase.id

                binding.purchaseLinearLayout.addView(button)
                // The callback is attached after the view is added to the layout. Nothing happens
                // on a click until this line has run.
                button.setClickCallback { v ->
                    val purchaseId = v.tag as String
                    // Posting the ID starts the send-receipt request. The overlay shown next stays
                    // visible until subtitleOutput emits and its observer hides it and redraws the
                    // receipt.
                    model.subtitleInput.postValue(purchaseId)
                    binding.purchaseDetailOverlay.visibility = View.VISIBLE
                }
            }

            binding.purchaseLinearLayout.invalidate()
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
