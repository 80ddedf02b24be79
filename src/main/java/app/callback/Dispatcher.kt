/*
 * Routes several unrelated callback interfaces through one object: each method casts `target` to
 * the type its branch needs and acts on it, and `kind` picks the branch where a method checks it.
 * `onApplyWindowInsets` and `onFailure` ignore `kind` and always cast `target` to a
 * `BaseSheetActivity` and to a no-argument function. `subscribe` hands a Rx emitter to one of
 * three call objects, `onChanged` pushes LiveData values into fragments or view models, and
 * `apply` maps lists or a location to new values. The object keeps no state beyond `kind` and
 * `target`, so whoever builds it must pair them; a mismatch fails with a ClassCastException at the
 * first cast.
 */
package app.callback

import android.location.Location
import android.util.Log
import android.view.View
import androidx.camera.core.CameraX
import androidx.lifecycle.Observer
import androidx.arch.core.util.Function
import app.cardnumber.CardNumberFragment
import app.creditcard.flow.CardResultFragment
import app.melrivel.flow.PaymentConfirmFragment
import app.payment.PaymentDialogFragment
import app.payment.googlepay.GooglePayFragment
import app.payment.transaction.BaseSheetActivity
import app.paypal.flow.PayPalFragment
import app.support.TextProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import items.ListItem
import resource.Resource
import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import ch.datatrans.payment.exception.TransactionException
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import ch.belvivo.emil.fridge.FridgeAdapterChip
import ch.belvivo.emil.fridge.FridgeViewModel
import ch.belvivo.emil.model.fridge.CategoryItem
import ch.belvivo.emil.model.fridge.FridgeInventoryResponse
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.promotions.Promotion
import ch.belvivo.emil.repository.FridgeRepository
import ch.belvivo.emil.repository.AddPaymentCardCall
import ch.belvivo.emil.repository.UserInfoNetworkCall
import ch.belvivo.emil.repository.FetchUserCall as UserProfileCall
import ch.belvivo.emil.view.StateView
import ch.belvivo.emil.viewmodel.LocationViewModel
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import card.PaymentCard
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener

/**
 * Implements several callback interfaces at once; [kind] selects the behaviour
 * and [target] is the object that behaviour works on.
 */
class Dispatcher(val kind: Int, val target: Any?):
    OnApplyWindowInsetsListener,
    Observer<Any?>,
    Function<Any?, Any?>, OnFailureListener,
    SingleOnSubscribe<Any?>
{
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val this_ = target as BaseSheetActivity
        // A null footer fails here with the same exception a lateinit read would give, before any
        // view is touched.
        val footer = this_.footer
            ?: throw UninitializedPropertyAccessException("lateinit property footer has not been initialized")
        // The footer is GONE (8) while insets of mask 8 are visible and VISIBLE (0) otherwise.
        footer.setVisibility(if (insets.isVisible(8)) 8 else 0)
        // Only the bottom padding changes; it takes the bottom inset of the combined mask 15, and
        // the other three sides keep their current padding.
        view.setPadding(
            view.paddingLeft, view.paddingTop, view.paddingRight,
            insets.getInsets(15).bottom
        )
        val ime = insets.getInsets(8)
        // Example: sheetMinHeight 600, height 400, bottom inset 150 gives 550, which is at most
        // 600, so the minimum becomes 600; a bottom inset of 300 gives 700, so the minimum is
        // reset to 0.
        view.minimumHeight =
            if (view.height + ime.bottom <= this_.sheetMinHeight) this_.sheetMinHeight else 0
        return insets
    }

    /**
     * Kinds 0 and 1 need a String target, and every other kind needs a PaymentCard. The emitter is
     * passed on and never signalled here, so the Single ends only through the call object.
     */
    override fun subscribe(m: SingleEmitter<Any?>) {
        when(kind) {
            0 -> UserProfileCall(m, target as String)
            1 -> UserInfoNetworkCall(m, target as String)
            else -> AddPaymentCardCall(target as PaymentCard, m)
        }
    }

    /**
     * Kinds 1 to 6 and 13 have branches. Any other kind, 0 included, ignores `result` and asks a
     * UserProfileViewModel target to recompute its changes.
     */
    override fun onChanged(result: Any?) {
        when(kind) {
            1 -> {
                val this_ = target as CardResultFragment
                val s = result as TextProvider
                // postValue hands the value to the main thread, so this observer may run off it.
                this_.flowViewModel.validationResult.postValue(s)
            }
            2 -> {
                val this_ = target as CardNumberFragment
                val s = result as Int
                val input = this_.input
                    ?: throw UninitializedPropertyAccessException("lateinit property input has not been initialized")
                // The emitted Int becomes the input's maximum length.
                input.setMaxLength(s)
            }
            3 -> {
                val this_ = target as GooglePayFragment
                val nc = this_.walletViewModel
                // The emitted value is ignored and only triggers loading the payment into the
                // wallet model.
                nc.onModelLoaded(this_.googlePayViewModel.datatransPayment)
            }
            4 -> {
                val this_ = target as PayPalFragment
                // The emitted value is ignored; the host gets the flow's transaction model first
                // and only then starts the payment with the flow model.
                this_.hostModel.model = this_.payPalFlowModel.transactionModel

                this_.hostModel.startPayment(this_.payPalFlowModel)
            }
            5 -> {
                val this_ = target as PaymentConfirmFragment
                val exception = result as TransactionException
                // The failure is reported together with the session taken from the handler.
                this_.walletViewModel.onModelFailed(this_.melrivelHandler().session, exception)
            }
            6 -> {
                val this_ = target as PaymentDialogFragment
                // Any emission, whatever its value, closes the dialog.
                this_.dismiss()
            }
            13 -> {
                val this_ = target as FavoriteFridgeFragment
                // The list mixes types: each FridgeInventoryResponse updates the banner and image,
                // CategoryItems are collected, and any other item is skipped.
                val items = result as List<*>
                val categories: ArrayList<CategoryItem> =
                    java.util.ArrayList()
                for (item in items) {
                    if (item is FridgeInventoryResponse) {
                        val fridge = item
                        val favoriteFridge =
                            this_.favoriteFridge ?: throw IllegalStateException("favoriteFridge")
                        // A null sharedModel fails here with IllegalStateException("sharedModel").
                        checkNotNull(this_.sharedModel){"sharedModel"}
                        val fridgePromID: java.util.ArrayList<Promotion> = UserProfileViewModel.getPromotionsForFridge(favoriteFridge.UUID)
                        // Only the first promotion for the fridge is used, and it is stamped with
                        // the favourite fridge's name.
                        val promotion: Promotion? = if (!fridgePromID.isEmpty()) {
                            val rawPromo = fridgePromID[0] as Promotion
                            rawPromo.fridgeName = favoriteFridge.fridgeName
                            rawPromo
                        } else null

                        if (promotion != null) {
                            this_.binding.bannerItem.setVisibility(View.VISIBLE)
                            this_.binding.bannerItem.bindPromotion(promotion)
                        }
                        else {
                            this_.binding.bannerItem.setVisibility(View.GONE)
                        }
                        // Prefer the promotion's image and fall back to the fridge's own image.
                        val builder = Picasso.get()
                        // Blank strings count as missing, so a blank promotion image still falls
                        // back to the fridge image.
                        val image = promotion?.emilInventoryImage?.ifBlank { null } ?: fridge.image?.ifBlank { null }
                        val requestCreator: RequestCreator = builder.load(image)
                        requestCreator.placeholder(R.drawable.smart_fridge_severin)
                        requestCreator.error(R.drawable.smart_fridge_severin)
                        requestCreator.into(this_.binding.imageView)
                    } else if (item is CategoryItem) {
                        categories.add(item)
                    }
                }

                // The "All" chip goes in at index 0 only when at least one category arrived. Its
                // product list is empty, so it adds nothing to the product list below.
                if (categories.size > 0) {
                    categories.add(
                        0, CategoryItem(
                            this_.getString(R.string.General_All), null,
                            emptyList(), false
                        )
                    )
                }

                val list: ArrayList<ProductItem> = ArrayList()

                val chipAdapter: FridgeAdapterChip = this_.chipAdapter
                val chipCategories = chipAdapter.categories
                // The adapter's own list is replaced in place before the full refresh.
                chipCategories.clear()
                chipCategories.addAll(categories)
                chipAdapter.notifyDataSetChanged()
                // Products from all categories are joined in order, and a product listed under two
                // categories appears twice.
                for (data in categories) {
                    if (data.products != null)
                        list.addAll(data.products as Collection<ProductItem>)
                }

                // Having no products hides the banner even when a promotion was just bound.
                if (list.size == 0) {
                    this_.binding.bannerItem.setVisibility(View.GONE)
                }
                this_.populateProducts(list)
                this_.binding.stateView.setVisibility(View.GONE)
                // The empty state is shown only when nothing but the fridge itself was delivered.
                if (!(items.isEmpty() || (items[0] is FridgeInventoryResponse && items.size == 1))) {
                    this_.binding.stateView?.setVisibility(View.GONE)
                    return
                }
                val stateView: StateView? = this_.binding.stateView
                if (stateView != null) {
                    stateView.setVisibility(View.VISIBLE)
                    stateView.showNoProductsState()
                }
            }
            else -> (target as UserProfileViewModel).computeHasChanges()
        }
    }

    /**
     * The exception is ignored; the target function runs for every failure.
     */
    override fun onFailure(e: Exception) {
        val deepLinkErrorCallback = target as () -> Unit
        deepLinkErrorCallback()
    }
    /**
     * Only kinds 14 and 16 map input; any other kind throws.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            14 -> {
                val viewModel = target as FridgeViewModel
                val list = input as List<*>
                // Marks the category whose key is the selected one.
                list.map { item ->
                    if (item is CategoryItem) {
                        val selectedKey = viewModel.query
                        // Example: query "dairy" and a category keyed "dairy" gives an expanded
                        // copy from withExpanded. A blank query leaves every item as it was.
                        if (!selectedKey.isBlank() && item.key == selectedKey) CategoryItem.withExpanded(item) else item
                    } else item
                }
            }
            16 -> {
                val this_ = target as LocationViewModel
                val location = (input as Location?)
                InjectorUtils.provideFridgeRepository()
                // Each emission of the fridge list, loaded with the given location, which may be
                // null, is mapped through a MultiCallback of kind 24. The resulting LiveData is
                // the value of apply.
                Transformations.switchMap(
                    FridgeRepository.getAllFridgesWithOpenMarked(location),
                    MultiCallback(24, this_) as Function<Resource<List<ListItem>>, LiveData<Any?>>
                )
            }
            else -> throw IllegalStateException("Dispatcher kind $kind maps no input")
        }
    }
}

