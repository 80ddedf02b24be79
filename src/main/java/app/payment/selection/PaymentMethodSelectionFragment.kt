/*
 * Lists the available payment methods in a RecyclerView and hands the chosen one to the
 * activity-wide transaction view model. A fragment-scoped view model works on a copy of the shared
 * model. Each list entry writes its choice into that copy and fires the events LiveData. The
 * observer registered in onStart then copies the model back to the shared view model and starts
 * the payment method. onResume sets the title and loading state through the overridable
 * isSelectionNeeded and getTitleResId, and the cancel menu item signals the shared view model.
 */
package app.payment.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ScreenViewModel
import app.ui.ViewModelFactory
import app.navigation.Navigation2
import app.payment.transaction.TransactionViewModel
import app.support.FormattedText
import app.ui.DividerDecoration
import app.ui.MethodItem
import app.ui.PaymentMethodAdapter
import app.ui.TransactionViewModel as SelectionViewModel
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.boncard.BoncardType
import ch.belvivo.emil.R

internal open class PaymentMethodSelectionFragment : Fragment() {

    val sharedViewModel by activityViewModels<TransactionViewModel>()

    /**
     * Built from a copy of the shared model, so choices made here reach the shared view model only
     * when the events observer assigns the model back.
     */
    private val selectionViewModel by viewModels<SelectionViewModel>(
            ownerProducer = { this },
            factoryProducer = { ViewModelFactory(sharedViewModel.model.copy()) },
    )

    private val titleViewModel by activityViewModels<ScreenViewModel>()

    protected open fun getTitleResId(): Int = R.string.new_method_selection_title

    /**
     * True when the model reports no payment available; onResume then shows the price description
     * instead of the title resource.
     */
    protected open fun isSelectionNeeded(): Boolean = selectionViewModel.model.isPaymentAvailable().not()

    val selectionModel get() = selectionViewModel

    override fun onStart() {
        super.onStart()

        // Each selection callback sets events to null; the value is never read, and the emission
        // alone commits the edited model and starts the chosen method.
        selectionModel.events.observe(this) {
            sharedViewModel.model = selectionModel.model
            sharedViewModel.startPaymentMethod()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dtpl_payment_method_selection_list, container, false).apply {
            // The layout root must be the RecyclerView itself, otherwise this cast throws.
            this as RecyclerView
            layoutManager = LinearLayoutManager(context)
            val drawable = ContextCompat.getDrawable(context, R.drawable.dtpl_divider)!!
            addItemDecoration(DividerDecoration(drawable))

            adapter = buildItems()
        }
    }

    open fun buildItems(): PaymentMethodAdapter {
        val viewModel = selectionModel
        val paymentMethods = selectionModel.model.availablePaymentMethods
        val model = viewModel.model
        val items = buildList {
            // Types for which g() is true are left out here and replaced by the single entry
            // inserted below; every other type adds exactly one item, which keeps that later index
            // aligned with this list.
            paymentMethods.filterNot { it.g() }.forEach { type ->
                if (type == PaymentMethodType.BONCARD) {
                    // BONCARD is offered only as its gift card variant, and choosing it records
                    // both the method type and the Boncard type.
                    addAll(listOf(BoncardType.GIFT_CARD).map { boncardType ->
                        MethodItem(FormattedText(boncardType.titleRes), boncardType.iconRes, null) {
                            viewModel.model.paymentMethodType = type
                            viewModel.model.boncardType = boncardType
                            viewModel.events.value = null
                        }
                    })
                } else {
                    add(MethodItem(Navigation2.titleOf(type), type.b, null) {
                        viewModel.model.paymentMethodType = type
                        viewModel.events.value = null
                    })
                }
            }
        }.toMutableList()

        // Card types share one entry, placed where the first of them appears
        val index = paymentMethods.indexOfFirst { it.g() }
        // The index equals the number of other types before the first g() type: for [A, c1, B, c2]
        // the list holds [A, B], index is 1, and the result is [A, shared entry, B]; choosing the
        // shared entry selects c1.
        if (index >= 0) {
            items.add(index, MethodItem(
                    FormattedText(model.paymentOptions.cardLabelType!!.labelRes),
                    R.drawable.dtpl_generic_credit_card,
                    null
            ) {
                viewModel.model.paymentMethodType = paymentMethods[index]
                viewModel.events.value = null
            })
        }
        return PaymentMethodAdapter(items)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.cancel -> {
                // Cancel is signalled by the emission, not by the null value.
                sharedViewModel.cancel.value = null
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enables onCreateOptionsMenu, so the cancel item is shown.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater): Unit =
            inflater.inflate(R.menu.dtpl_payment_method_selection_fragment, menu)

    override fun onResume() {
        super.onResume()

        if (isSelectionNeeded()) {
            titleViewModel.apply {
                loading.value = false
                showTitle(selectionModel.model.payment?.localizedPriceDescription ?: "", contentDescription = null)
            }
        } else {
            titleViewModel.apply {
                // The loading indicator stays on until the model has a payment context.
                loading.value = selectionModel.model.paymentContext == null
                showTitle(getString(getTitleResId()))
            }
        }
    }
}
