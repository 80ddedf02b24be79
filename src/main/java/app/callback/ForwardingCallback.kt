package app.callback

import android.content.ClipData
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo
import android.widget.FrameLayout
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cardentry.MultiActionRunnable
import app.creditcard.entry.CardEntryFragment
import app.melrivel.flow.PaymentConfirmFragment
import app.payment.googlepay.GooglePayFragment
import app.payment.options.PaymentOptionFragment
import app.payment.transaction.BaseSheetActivity
import app.ui.util.notifyWith
import appcore.CoreApp
import capture.CaptureTask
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
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.picasso.Picasso
import components.DeferredHolder
import contentcompat.ContentPayload
import contentcompat.ViewContent
import resource.Resource
import deferred.Deferred
import deferred.DeferredHandler
import deferred.PendingHandler
import eventsource.SseCallback
import app.ui.util.hideKeyboard
import androidx.navigation.ui.NavigationUI.onNavDestinationSelected as onNavItemSelected
import androidx.navigation.fragment.NavHostFragment.findNavController as requireNavController
import inputmethod.CommitContentListener
import inputmethod.ContentInfo
import interop.CaptureRequestControl
import items.ListItem
import logging.Logger2 as Logger
import persistence.EventStore
import io.reactivex.ObservableOnSubscribe as OnSubscribe
import io.reactivex.SingleEmitter as ResultEmitter
import io.reactivex.ObservableEmitter as StreamEmitter
import scheduling.Uploader
import synchronization.Guard
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Continuation as TaskContinuation
import com.google.android.gms.tasks.OnCompleteListener as TaskListener
import com.google.android.gms.tasks.TaskCompletionSource as TaskSource
import wakeful.WakeLockHolder

/**
 * One object serves many callback interfaces. kind picks the branch in i, e and onComplete. target
 * must be the type that branch casts to, or a ClassCastException is thrown.
 */
class ForwardingCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Observer<Any?>, SwipeRefreshLayout.f_2, CallbackToFutureAdapter.b_2, CommitContentListener,
    NavigationBarView.OnItemSelectedListener, OnSubscribe<String>, Guard.CriticalSection, EventStore.Function, DeferredHandler,
    TaskContinuation<Any?, Any?>, TaskListener<Any?> {

    /**
     * Kinds not listed here, including 5 to 10, fall through to the PurchaseDetailFragment branch.
     */
    override fun onChanged(model: Any?) {
        when (kind) {
            0 -> with(target as BaseSheetActivity) {
                model as ScreenViewModel.ToolbarTitle
                setToolbarTitle(
                    model.title,
                    model.centered,
                    model.contentDescription,
                )
            }

            1 -> with(target as CardEntryFragment) {
                cvvInput.post(MultiActionRunnable(0, this))
                hideKeyboard(cvvInput, 500L)
            }

            2 -> with(target as GooglePayFragment) {
                // A null model means no error, so any shown error is cleared.
                val error = model as RegistrationException?
                with(screenViewModel) {
                    if (error != null) showError(error) else clearError()
                }
            }

            3 -> with(target as PaymentOptionFragment) {
                with(walletViewModel) { onModelLoaded(activityViewModel.transaction) }
            }

            4 -> with(target as PaymentConfirmFragment) {
                val error = model as TransactionException
                with(walletViewModel) { onModelFailed(activityViewModel.transaction, error) }
            }

            // The inventory mixes one FridgeInventoryResponse header with CategoryItem entries.
            // Items of any other type are ignored.
            11 -> with(target as FridgeFragment) {
                val inventory = model as List<ListItem>
                val productList = ArrayList<ListItem>()

                for (listItem: ListItem in inventory) {
                    if (listItem is FridgeInventoryResponse) {
                        val fridge = args.fridge
                        val promotions: MutableList<Promotion> =
                            sharedModel.getPromotionsForFridge(fridge.getUUID())
                        var fridgeBanner: Promotion? = null
                        // The banner is the first promotion for this fridge. With no promotions
                        // the banner is hidden and the inventory image is used.
                        if (!promotions.isEmpty()) {
                            fridgeBanner = promotions[0]
                            fridgeBanner.fridgeName = fridge.getFridgeName()
                        }
                        if (fridgeBanner != null) {
                            binding.bannerItem.visibility = View.VISIBLE
                            binding.bannerItem.bind(fridgeBanner)
                        } else {
                            binding.bannerItem.visibility = View.GONE
                        }
                        // Falls back to the inventory image when there is no banner or the banner
                        // has no image.
                        Picasso.get().load(
                            (fridgeBanner?.emilInventoryImage) ?: listItem.image
                        )
                            .placeholder(R.drawable.smart_fridge_severin)
                            .error(R.drawable.smart_fridge_severin)
                            .into(binding.imageView)
                    } else if (listItem is CategoryItem) {
                        val category: CategoryItem = listItem
                        productList.add(category)
                    }
                }
                // The "All" chip is prepended only when at least one category exists, so an empty
                // inventory shows no chips.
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

                val adapter = chipAdapter.value
                adapter.categories.clear()
                adapter.categories.addAll(productList)
                adapter.notifyDataSetChanged()
                val products = ArrayList<ProductItem>()
                for (listItem: ListItem in productList) {
                    // The cast holds because productList only ever receives CategoryItem entries.
                    val category: CategoryItem = listItem as CategoryItem
                    if (category.products != null)
                        products.addAll(category.products)
                }
                // The banner is hidden when no category has products, even if a promotion exists.
                if (products.size == 0) {
                    binding.bannerItem.visibility = View.GONE
                }
                showProducts(products)
                binding.stateView.visibility = View.GONE
                // Shows the empty state when there are no items or only the fridge header. For
                // example, [FridgeInventoryResponse] gives the empty state, while
                // [FridgeInventoryResponse, CategoryItem] shows the content.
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

            // The progress overlay is hidden whatever the outcome. On success the shared model is
            // flagged to refresh before leaving via the nav controller.
            12 -> with(target as ClaimFragment) {
                val resource: Resource<*> = model as Resource<*>
                (binding.progressContainer as FrameLayout).visibility = View.GONE
                if (resource.status.isError()) {
                    resource.notifyWith(generalErrorHandler)
                } else {
                    sharedViewModel.shouldRefresh = true
                    requireNavController(this).popBackStack()
                }
            }

            else -> with(target as PurchaseDetailFragment) {
                val resource: Resource<*> = model as Resource<*>
                (binding.progressContainer as FrameLayout).visibility = View.GONE
                if (resource.status.isSuccess()) {
                    // If m() returns null, no dialog is shown and the success passes silently.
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
     * The parameter shadows the target property, hence this.target. Each row is read as column 0
     * int and column 1 string and is recorded as a MESSAGE_TOO_OLD drop. An empty cursor records
     * nothing.
     */
    override fun apply(target: Any?): Any? {
        val cursor = target as Cursor
        run {
            val eventStore = this.target as EventStore
            while (cursor.moveToNext()) {
                eventStore.recordDroppedEvent(
                    cursor.getInt(0),
                    LogEventDropped.Reason.MESSAGE_TOO_OLD,
                    cursor.getString(1)
                )
            }
        }
        return null
    }

    /**
     * Resets metrics and yields null as the function result.
     */
    override fun execute(): Any? = with(this.target as Uploader) {
        this@with.metricsStore.resetMetrics()
        null
    }

    override fun handle(deferred: Deferred) {
        val holder = this.target as DeferredHolder
        // The PendingHandler check and the dispatch both run while holding holder's monitor. The
        // deferred is still passed to the current handler after being queued.
        synchronized(holder) {
            // handlers registered before the real one arrives are queued
            if (holder.handler is PendingHandler) {
                holder.pending.add(deferred)
            }
            holder.handler.handle(deferred)
        }
    }

    /**
     * If the task failed without an exception, neither result nor exception is set on the source.
     */
    override fun then(task: Task<Any?>): Any? = with(this.target as TaskSource<Any?>) {
        if (task.isSuccessful()) setResult(task.getResult()) else if (task.getException() != null) setException(task.getException()!!)
        null
    }

    /**
     * Attaches the completer. The returned string is only the debug tag of the resulting future.
     */
    override fun e(completer: CallbackToFutureAdapter.a_2): Any? = when (kind) {
        6 -> with(target as Camera2CameraImpl) {
            // The counter increments on every call, so each Release tag carries a distinct number.
            c.execute(androidx.camera.camera2.internal.a_2(this, 2, completer))
            "Release[request=" + m.getAndIncrement() + "]"
        }

        7 -> with(target as androidx.camera.camera2.internal.j_2) {
            // The completer is stored so the future completes later, outside this call.
            this.p = completer
            "StartStreamingFuture[session=$this]"
        }

        else -> with(target as CaptureRequestControl) {
            executor.execute(CaptureTask(this, 3, completer))
            "clearCaptureRequestOptions"
        }
    }

    override fun subscribe(emitter: StreamEmitter<String>) {
        // Each subscription replaces the previous callback, so only the latest emitter receives
        // events.
        with(target as OkHttp3SseInterfaceImpl) {
            this.callback = SseCallback(this, emitter)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = target as NavController
        return onNavItemSelected(item, navController)
    }

    /**
     * Kind 0 delivers the push token. Every other kind releases the wakeful intent.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> with(target as ResultEmitter<String>) {
                // The failure is logged even when the emitter is disposed. The emitter is only
                // signalled while it is still live.
                if (!task.isSuccessful()) {
                    Logger.error(task.getException(), "Failed to get push token, task not successful")
                    if (!isDisposed()) {
                        onError(task.getException() as Throwable)
                    }
                } else if (!isDisposed()) {
                    val messaging = synchronized(FirebaseMessaging::class.java) {
                        FirebaseMessaging.getInstance()
                    }
                    Logger.log("Firebase push token: " + messaging.token.result)
                    // A null or empty token is never emitted, so the emitter is left without any
                    // terminal signal in that case.
                    if (task.getResult() != null && !TextUtils.isEmpty(task.getResult() as CharSequence?)) {
                        onSuccess(task.getResult()!! as String)
                    }
                }
            }

            else -> WakeLockHolder.completeWakefulIntent(target as Intent)
        }
    }

    override fun onCommitContent(contentInfo: ContentInfo, flags: Int, bundle: Bundle?): Boolean {
        val view: View = this.target as View
        var extras: Bundle? = bundle
        // flag 1: the IME grants read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            try {
                contentInfo.impl.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val info = contentInfo.impl.unwrap() as InputContentInfo
            // The caller's bundle is copied rather than modified before the content info is added.
            if (extras == null) {
                extras = Bundle()
            } else {
                extras = Bundle(extras)
            }
            extras.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                info
            )
        }
        val impl: ContentInfo.Impl = contentInfo.impl
        val clip = ClipData(
            impl.getDescription(),
            ClipData.Item(impl.getContentUri())
        )
        val builder: ContentPayload.Builder
        if (Build.VERSION.SDK_INT >= 31) {
            builder = ContentPayload.Api31Builder(clip, 2)
        } else {
            builder = ContentPayload.CompatBuilder(clip, 2)
        }
        builder.setLinkUri(impl.getLinkUri())
        builder.setExtras(extras)
        // A null result from performReceiveContent counts as all content consumed. Any leftover
        // makes this return false.
        return ViewContent.performReceiveContent(view, builder.build()) == null
    }
}
