/*
 * Shows one card's details, taken from the navigation argument creditCardInfo. onCreateView
 * inflates the layout and builds the binding from three receipt views, and throws if any of them
 * is absent. onViewCreated, which runs after it, fills those views, and the menu callback hides
 * the toolbar actions.
 */
package ch.belvivo.emil.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import app.databinding.PurchaseReceiptsHolder
import ch.belvivo.emil.R
import ch.belvivo.emil.TrackedFragment
import ch.belvivo.emil.view.PurchaseReceiptView
import androidx.viewbinding.ViewBindings as ViewFinder

// display credit card information
class PaymentMethodDetailFragment : TrackedFragment() {

    // generated bindings
    private lateinit var binding: PurchaseReceiptsHolder
    // generated arguments (accessed as properties with names as declared in nav graph)
    private val args: PaymentMethodDetailFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the container argument goes unused here.
        val view = layoutInflater.inflate(R.layout.fragment_payment_method_detail, null, false)
        // id of the view that is looked up next, reported if it is missing
        var missingId = R.id.cardNumber
        val cardNumber = ViewFinder.findChildViewById(view, R.id.cardNumber) as PurchaseReceiptView?
        if (cardNumber != null) {
            // missingId is updated before each lookup, so a null result leaves it naming exactly
            // the absent view; for example, if cardNumber and cardOwner are found but validTo is
            // not, the exception names validTo.
            missingId = R.id.cardOwner
            val cardOwner = ViewFinder.findChildViewById(view, R.id.cardOwner) as PurchaseReceiptView?
            if (cardOwner != null) {
                missingId = R.id.validTo
                val validTo = ViewFinder.findChildViewById(view, R.id.validTo) as PurchaseReceiptView?
                if (validTo != null) {
                    // This cast needs the layout root to be a ConstraintLayout, or a
                    // ClassCastException is thrown instead of the message below.
                    val layout = view as ConstraintLayout
                    binding = PurchaseReceiptsHolder(layout, cardNumber, cardOwner, validTo)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        trackScreen()
        // load the data from safeargs object
        val creditCardInfo = args.creditCardInfo

        binding.firstReceipt.setValue(creditCardInfo.displayText)
        binding.secondReceipt.setValue(creditCardInfo.holderName ?: "")
        // A null or empty holder name hides the row, and a null name is written as an empty string
        // so setValue gets a String rather than null.
        binding.secondReceipt.isVisible = !creditCardInfo.holderName.isNullOrEmpty()
        binding.thirdReceipt.setValue(creditCardInfo.expiryDate)
    }

    // hide the toolbar actions
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Each of these five ids must exist in the menu, because findItem's result is used without
        // a null check.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }
}
