/*
 * Routes callbacks from LiveData, a bottom navigation bar, an Rx observable source and Play
 * services tasks into screen-specific handlers held in target. onChanged switches on kind to set a
 * toolbar title, focus a card field, show or clear a payment error, pass a wallet session on,
 * rebuild a fridge's banner, chips and products, or finish a claim or purchase request. then
 * copies a finished Task's outcome into a TaskCompletionSource, while onComplete with kind 0 feeds
 * a non-empty string result into a Single emitter. subscribe wires an SSE client's callback to the
 * subscriber's emitter, and onNavigationItemSelected hands menu clicks to a NavController.
 */
package app.callback

import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import app.cardentry.MultiActionRunnable
import app.creditcard.entry.CardEntryFragment
import app.melrivel.flow.PaymentConfirmFragment
import app.payment.googlepay.GooglePayFragment
import app.payment.options.PaymentOptionFragment
import app.payment.transaction.BaseSheetActivity
import app.ui.util.notifyWith
import ch.datatrans.payment.exception.TransactionException
import ch.belvivo.emil.R
import ch.belvivo.emil.fridge.FridgeFragment
import ch.belvivo.emil.model.fridge.CategoryItem
import ch.belvivo.emil.model.fridge.FridgeInventoryResponse
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.promotions.Promotion
import ch.belvivo.emil.purchase.ClaimFragment
import ch.belvivo.emil.purchase.PurchaseDetailFragment
import ch.belvivo.emil.sse.OkHttp3SseInterfaceImpl
import com.google.android.material.navigation.NavigationBarView
import com.squareup.picasso.Picasso
import resource.Resource
import eventsource.SseCallback
import app.ui.util.hideKeyboard
import ui.Navigation2
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import androidx.navigation.ui.NavigationUI.onNavDestinationSelected as onNavItemSelected
import androidx.navigation.fragment.NavHostFragment.findNavController as requireNavController
import items.ListItem
import logging.Logger2 as Logger
import io.reactivex.ObservableOnSubscribe as OnSubscribe
import io.reactivex.SingleEmitter as ResultEmitter
import io.reactivex.ObservableEmitter as StreamEmitter
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Continuation as TaskContinuation
import com.google.android.gms.tasks.OnCompleteListener as TaskListener
import com.google.android.gms.tasks.TaskCompletionSource as TaskSource

/**
 * One object serves many callback interfaces. kind picks the branch in onChanged and onComplete. target
 * must be the type that branch casts to, or a ClassCastException is thrown.
 */
class ForwardingCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Observer<Any?>,
    NavigationBarView.OnItemSelectedListener, OnSubscribe<String>,
    TaskContinuation<Any?, Any?>, TaskListener<Any?> {

    /**
     * model is cast differently in each branch, so the observed LiveData must carry the type that
     * branch expects; every kind other than 0 to 4, 11 and 12 falls into the purchase-detail
     * branch.
     */
    override fun onChanged(model: Any?) {
        when (kind) {
            0 -> with(target as BaseSheetActivity) {
                // model must be a non-null ToolbarTitle, since casting null to a non-null type
                // throws; its three fields go straight to the activity.
                model as ScreenViewModel.ToolbarTitle
                setToolbarTitle(
                    model.title,
                    model.centered,
                    model.contentDescription,
                )
            }

            1 -> with(target as CardEntryFragment) {
                // model is ignored; the runnable is queued on cvvInput so it runs later on the UI
                // thread, and focusAfterDelay is then given the same view with a 500 ms delay.
                cvvInput.post(MultiActionRunnable(0, this))
                Navigation2.focusAfterDelay(cvvInput, 500L)
            }

            2 -> with(target as GooglePayFragment) {
                // A null value clears the error and a non-null RegistrationException shows it, so
                // posting null is how the error is removed.
                val error = model as RegistrationException?
                with(activityViewModel) {
                    if (error != null) showError(error) else clearError()
                }
            }

            3 -> with(target as PaymentOptionFragment) {
                // The observed value is not used; any change passes paymentOptionViewModel's
                // current paymentSession to onModelLoaded.
                with(walletViewModel) { onModelLoaded(paymentOptionViewModel.paymentSession) }
            }

            4 -> with(target as PaymentConfirmFragment) {
                // The value must be a non-null TransactionException; it goes to onModelFailed
                // together with the session taken from melrivelHandler().
                val error = model as TransactionException
                with(walletViewModel) { onModelFailed(melrivelHandler().session, error) }
            }

            // model must be a List of ListItem; the fridge response sets the banner and image,
            // category items become chips, and their products fill the product list.
            11 -> with(target as FridgeFragment) {
                val inventory = model as List<ListItem>
                val productList = ArrayList<ListItem>()

                for (listItem: ListItem in inventory) {
                    if (listItem is FridgeInventoryResponse) {
                        // Only the first promotion returned for this fridge's UUID becomes the
                        // banner, and it gets the fridge's name before binding; an empty promotion
                        // list hides the banner.
                        val fridge = args.fridge
                        val promotions: MutableList<Promotion> =
                            UserProfileViewModel.getPromotionsForFridge(fridge.UUID)
                        var fridgeBanner: Promotion? = null
                        if (!promotions.isEmpty()) {
                            fridgeBanner = promotions[0]
                            fridgeBanner.fridgeName = fridge.fridgeName
                        }
                        if (fridgeBanner != null) {
                            binding.bannerItem.visibility = View.VISIBLE
                            binding.bannerItem.bindPromotion(fridgeBanner)
                        } else {
                            binding.bannerItem.visibility = View.GONE
                        }
                        // Falls back to the inventory image when there is no banner or the banner
                        // has no image; a blank address loads the placeholder (Picasso rejects "").
                        Picasso.get().load(
                            (fridgeBanner?.emilInventoryImage)?.ifBlank { null } ?: listItem.image?.ifBlank { null }
                        )
                            .placeholder(R.drawable.smart_fridge_severin)
                            .error(R.drawable.smart_fridge_severin)
                            .into(binding.imageView)
                    } else if (listItem is CategoryItem) {
                        val category: CategoryItem = listItem
                        productList.add(category)
                    }
                }
                // The All chip is prepended only when at least one category exists. Example: a
                // list holding only the fridge response gives no chips, no products, a hidden
                // banner and the no-products state.
                if (productList.size > 0) {
                    productList.add(
                        0,
                        CategoryItem(
                            getString(R.string.General_All),
                            null,
                            emptyList(),
                            false,
                        ),
                    )
                }

                // The adapter's list is replaced in place and fully redrawn, so chips from an
                // earlier emission never linger.
                val adapter = chipAdapter
                adapter.categories.clear()
                adapter.categories.addAll(productList)
                adapter.notifyDataSetChanged()
                val products = ArrayList<ProductItem>()
                // Every entry in productList is a CategoryItem, the prepended one included, so the
                // cast holds; categories whose products are null add nothing.
                for (listItem: ListItem in productList) {
                    val category: CategoryItem = listItem as CategoryItem
                    if (category.products != null)
                        products.addAll(category.products)
                }
                // With no products the banner is hidden even if a promotion was bound above.
                if (products.size == 0) {
                    binding.bannerItem.visibility = View.GONE
                }
                showProducts(products)
                binding.stateView.visibility = View.GONE
                // The empty state covers an empty list or one holding only the fridge response;
                // any other list shows content, even one whose categories all lack products.
                if (
                    inventory.isEmpty()
                    ||
                    inventory[0] is FridgeInventoryResponse && inventory.size == 1
                ) {
                    binding.stateView?.let { stateView ->
                        stateView.visibility = View.VISIBLE
                        binding.contentView.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        stateView.showNoProductsState()
                    }
                } else {
                    binding.stateView?.let { stateView ->
                        stateView.visibility = View.GONE
                        binding.contentView.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.VISIBLE
                    }
                }
            }

            12 -> with(target as ClaimFragment) {
                val resource: Resource<*> = model as Resource<*>
                (binding.secondCacheProvider as FrameLayout).visibility = View.GONE
                if (resource.status.isError()) {
                    resource.notifyWith(generalErrorHandler)
                } else {
                    // Success sets phoneChanged on homeViewModel first, then pops this fragment
                    // off the back stack.
                    homeViewModel.phoneChanged = true
                    requireNavController(this).popBackStack()
                }
            }

            else -> with(target as PurchaseDetailFragment) {
                val resource: Resource<*> = model as Resource<*>
                (binding.purchaseDetailOverlay as FrameLayout).visibility = View.GONE
                // Only success opens the receipt dialog, whose OK button has an empty listener and
                // closes by AlertDialog's default; a null activity, as when the fragment is
                // detached, skips the dialog.
                if (resource.status.isSuccess()) {
                    val context = activity
                    if (context != null) {
                        val builder = androidx.appcompat.app.AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        builder.setTitle(R.string.PaymentDetails_SendReceipt_Title)
                        builder.setMessage(R.string.PaymentDetails_SendReceipt_Message)
                        builder.setPositiveButton(R.string.General_OK) { _, _ -> }
                        val dialog = builder.create()
                        dialog.show()
                    }
                } else {
                    resource.notifyWith(generalErrorHandler)
                }
            }
        }
    }

    /**
     * Ignores kind: the task's result or exception is copied into the TaskCompletionSource in
     * target, and the continuation itself returns null, so the outcome is read from that source's
     * task.
     */
    override fun then(task: Task<Any?>): Any? = with(this.target as TaskSource<Any?>) {
        if (task.isSuccessful()) setResult(task.getResult()) else if (task.getException() != null) setException(task.getException()!!)
        null
    }

    override fun subscribe(emitter: StreamEmitter<String>) {
        with(target as OkHttp3SseInterfaceImpl) {
            // Each subscription sets the client's callback to one built from this client and the
            // new emitter, so a later subscription overwrites the earlier one.
            this.callback = SseCallback(this, emitter)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = target as NavController
        // NavigationUI navigates to the destination whose id matches the menu item's id and
        // returns whether it did, which becomes the selection result.
        return onNavItemSelected(item, navController)
    }

    /**
     * Kind 0 delivers the push token.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> with(target as ResultEmitter<String>) {
                // A failed task is logged and, if the Single is still live, ends it with the
                // task's exception.
                if (!task.isSuccessful()) {
                    Logger.error(task.getException(), "Failed to get push token, task not successful")
                    if (!isDisposed()) {
                        onError(task.getException() as Throwable)
                    }
                } else if (!isDisposed()) {
                    Logger.log("Firebase push token: " + task.getResult())
                    // A null or empty token emits nothing, leaving the Single pending; the
                    // isDisposed checks keep results from going to a subscriber that has already
                    // gone.
                    if (task.getResult() != null && !TextUtils.isEmpty(task.getResult() as CharSequence?)) {
                        onSuccess(task.getResult()!! as String)
                    }
                }
            }
        }
    }
}
