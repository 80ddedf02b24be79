/*
 * Shows the saved payment methods instead of the available types, and always titles the screen
 * with the price description. Picking a saved method stores it in the fragment's model copy with
 * card saving turned on and fires events, so the inherited onStart observer commits it. The
 * adapter's listener leaves the saved list: it clears the saved method, then either starts the
 * single available type directly or sends the shared view model back to the general method
 * selection screen.
 */
package app.payment.selection

import app.payment.transaction.TransactionViewModel
import app.support.ComputedText
import app.ui.MethodItem
import app.ui.PaymentMethodAdapter
import app.ui.SelectionListener
import ch.belvivo.emil.R

internal class SavedPaymentMethodSelectionFragment : PaymentMethodSelectionFragment() {

    override fun getTitleResId(): Int = R.string.saved_method_selection_title
    override fun isSelectionNeeded(): Boolean = true

    override fun buildItems(): PaymentMethodAdapter {
        return PaymentMethodAdapter(selectionModel.run {
            val context = requireContext()
            val methods = model.savedPaymentMethods.let { methods ->
                when {
                    // With showSavedCards set, only saved methods whose a_5 has g() true or e set
                    // are listed; otherwise every saved method is shown.
                    model.paymentOptions.showSavedCards -> methods.filter { it.a_5.g() || it.a_5.e }
                    else -> methods
                }
            }
            methods.map { method ->
                MethodItem(
                        name = ComputedText(method::getDisplayTitle),
                        iconRes = method.g(context),
                        contentDescription = method.d(context)
                ) {
                    model.setSavedPaymentMethod(method)
                    model.isSaveCardEnabled = true
                    events.value = null
                }
            }
        }).apply {
            // Leaves the saved methods and continues with a new payment method
            listener = SelectionListener {
                selectionModel.model.apply {
                    setSavedPaymentMethod(null)
                    isSaveCardEnabled = false
                    availablePaymentMethods.run {
                        paymentMethodType = when {
                            // Exactly one available type is preselected; with zero or several
                            // types the type stays null and the user must choose.
                            size == 1 -> first()
                            else -> null
                        }
                    }
                }
                val model = selectionModel.model
                sharedViewModel.apply {
                    this.model = model
                    if (model.paymentMethodType != null) {
                        startPaymentMethod()
                    } else {
                        // Without a type the flow goes back to the method selection screen;
                        // postValue lets this run off the main thread.
                        completed = true
                        paymentScreen.postValue(TransactionViewModel.PaymentScreen.PAYMENT_METHOD_SELECTION)
                    }
                }
            }
        }
    }
}
