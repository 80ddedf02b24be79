/*
 * Routes LiveData observer updates and a Tasks cancellation callback to screen-specific handling,
 * chosen by the integer kind given at construction, while target holds the activity, fragment or
 * emitter that the chosen branch casts to. Each kind expects one target type and one value type,
 * and a mismatch throws ClassCastException at the cast. onCanceled ignores kind and fails an
 * RxJava SingleEmitter. Kind 9 passes its work on to RemoteConfigCallback, and kind 10 queues a
 * MultiActionRunnable with kind 8 as an animation end action.
 */
package app.callback

import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.camera.core.CameraX
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.OnCanceledListener
import logging.Logger2
import app.cardentry.MultiActionRunnable
import app.creditcard.flow.CardResultFragment
import app.creditcard.flow.CardSelectionFragment
import app.cardnumber.CardNumberFragment
import app.payment.googlepay.GooglePayFragment
import app.payment.options.PaymentOptionFragment
import app.paypal.flow.PayPalFragment
import app.melrivel.flow.PaymentConfirmFragment
import app.payment3.PaymentSession
import resource.Resource
import app.support.TextProvider
import app.payment.transaction.BaseSheetActivity
import app.ui.util.dateTimeFormat
import app.ui.util.notifyWith
import ch.datatrans.payment.exception.TransactionException
import ch.belvivo.emil.BaseActivity
import ch.belvivo.emil.RemoteConfigCallback
import ch.belvivo.emil.model.ui.PushMessage
import ch.belvivo.emil.model.user.CreditTransactionData
import ch.belvivo.emil.model.user.CreditHistory
import ch.belvivo.emil.model.user.PurchaseDetailResponse
import ch.belvivo.emil.profile.CreditTransactionListFragment
import ch.belvivo.emil.purchase.PurchaseDetailFragment
import ch.belvivo.emil.util.Event
import ch.belvivo.emil.view.StateView
import com.google.android.material.tabs.TabLayout
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import java.util.concurrent.CountDownLatch

/**
 * One instance serves as both an Observer and an OnCanceledListener, and kind and target are fixed
 * for its lifetime.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Observer<Any?>, OnCanceledListener {

    override fun onCanceled() {
        // Every kind reaches the else branch, so target must be a SingleEmitter whenever this
        // listener is registered.
        when (kind) {
            else -> {
                val emitter = target as io.reactivex.SingleEmitter<*>
                Logger2.log("Canceled push token task")
                // RxJava sends onError on a disposed emitter to the global RxJavaPlugins error
                // handler, so the error is raised only while a subscriber still listens.
                if (!emitter.isDisposed()) {
                    emitter.onError(RuntimeException("Canceled push token task"))
                }
            }
        }
    }

    /**
     * Branches by kind. Any kind other than those listed is handled as the purchase detail screen.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                val base = target as BaseSheetActivity
                val error = o as RegistrationException
                // check if there is an action we should run
                if (base.isSheetOpen() && error is DismissibleMessage) {
                    error.dismissAction()
                } else {
                    base.handleMessage(error)
                }
            }
            1 -> {
                val fragment = target as CardResultFragment
                val result = o as TextProvider
                // postValue delivers the result on the main thread, so this works from whatever
                // thread emitted it.
                fragment.flowViewModel.validationResult.postValue(result)
            }
            2 -> {
                val fragment = target as CardSelectionFragment
                val session = o as PaymentSession
                fragment.sharedCardViewModel.onModelLoaded(session)
            }
            3 -> {
                val fragment = target as CardNumberFragment
                // the element type is not checked; the list is passed on as it is
                @Suppress("UNCHECKED_CAST")
                val result = o as List<Nothing>
                // Logos are refreshed only after logosView already holds children, so an update
                // before the first layout is dropped.
                if (fragment.logosView.childCount > 0) {
                    fragment.updateLogos(result)
                }
            }
            4 -> {
                val fragment = target as GooglePayFragment
                val exception = o as TransactionException
                fragment.walletViewModel.onModelFailed(fragment.googlePayViewModel.datatransPayment, exception)
            }
            5 -> {
                val fragment = target as PayPalFragment
                fragment.sessionModel.clearRetry()
            }
            6 -> {
                val fragment = target as PaymentOptionFragment
                val info = o as CustomSheetPaymentInfo
                fragment.paymentOptionViewModel.paymentSession.paymentOptions
                // reaching this branch always ends in a NullPointerException
                throw NullPointerException()
            }
            7 -> {
                val fragment = target as PaymentConfirmFragment
                fragment.transactionViewModel.onCancel()
            }
            9 -> {
                val activity = target as BaseActivity
                val messageEvent = o as Event<*>
                // The event is consumed once: hasBeenHandled is set before its content is read. A
                // second delivery of the same Event, such as after re-observing, yields null and
                // triggers no navigation.
                val msg = (if (messageEvent.hasBeenHandled) {
                    null
                } else {
                    messageEvent.hasBeenHandled = true
                    messageEvent.content
                }) as PushMessage?
                if (msg != null) {
                    val deepLink = msg.deepLink
                    activity.handleDeepLink(
                        true,
                        if (deepLink == null) null else Uri.parse(deepLink)
                    )
                        .observe(activity, RemoteConfigCallback(activity, 0, msg))
                }
            }
            10 -> {
                val fragment = target as CreditTransactionListFragment
                @Suppress("UNCHECKED_CAST")
                val result = o as Resource<CreditTransactionData>

                // The state view is made visible only for the first page, so loading more pages
                // leaves the visible list alone.
                if (fragment.page == 1) fragment.binding.stateView.visibility = View.VISIBLE
                // The flag is cleared on every response and set again only when a later page comes
                // back empty.
                fragment.isLoadingMore = false

                if (result.status.isSuccess) {
                    val history = result.data
                    if (history != null) {
                        val transactions = history.history
                        val currency = history.currency
                        history.totalAmount
                        fragment.creditTransactionAdapter.currency = currency

                        // A pending hasTransactions flag makes this response show loading and
                        // reset state instead of listing the transactions it carries.
                        if (fragment.hasTransactions) {
                            fragment.binding.stateView.showLoading()
                            fragment.hasTransactions = false
                            fragment.resetState()
                        } else {
                            if (transactions.isNotEmpty()) {
                                if (fragment.page == 1) {
                                    // Page 1 replaces the whole list, then fades the state view to
                                    // alpha 0 over 300 ms before the end action runs.
                                    fragment.items.clear()
                                    fragment.items.addAll(transactions)

                                    // fade out stateView
                                    fragment.animator = fragment.binding.stateView.animate().alpha(0f)
                                    fragment.animator?.setDuration(300)
                                    fragment.animator?.withEndAction(MultiActionRunnable(8, fragment))?.start()
                                } else {
                                    // we are loading a new page
                                    fragment.items.addAll(transactions)

                                    // The adapter is rebuilt from every page loaded so far,
                                    // keeping only CreditHistory items. For example, 20 items on
                                    // page 1 plus 5 on page 2 gives the adapter 25.
                                    val adapterData = fragment.creditTransactionAdapter.items
                                    adapterData.clear()
                                    adapterData.addAll(fragment.items.filterIsInstance<CreditHistory>())

                                    fragment.creditTransactionAdapter.refresh()
                                }
                            } else if (fragment.page > 1) {
                                // we reached the end
                                fragment.isLoadingMore = true
                            } else {
                                // An empty first page resets state and shows the no-history view.
                                fragment.resetState()
                                fragment.binding.stateView.showNoCreditHistoryState()
                            }
                        }
                    } else {
                        // A success that carries no data also shows the no-history view.
                        fragment.binding.stateView.showNoCreditHistoryState()
                    }
                } else {
                    // On failure, the state view shows an error wired to retryListener and is
                    // forced visible whatever the page.
                    fragment.resetState()

                    val listener = fragment.retryListener
                    fragment.binding.stateView.setErrorState(listener)
                    fragment.binding.stateView.visibility = View.VISIBLE
                }

                // A title is posted on success and on failure alike, and it is null when there is
                // no data.
                fragment.activityViewModel.postMessage(result.data?.title)
            }
            else -> {
                val fragment = target as PurchaseDetailFragment
                @Suppress("UNCHECKED_CAST")
                val result = o as Resource<PurchaseDetailResponse>
                (fragment.binding.stateLayout as StateView).visibility = View.GONE

                if (result.status.isSuccess) {
                    fragment.activityViewModel.postMessage(
                        result.data?.completedDate?.let { dateTimeFormat.format(it) }
                    )

                    // The purchase UI is built only while the first tab is selected. On other tabs
                    // the data is not applied here.
                    if ((fragment.binding.purchaseTabLayout as TabLayout).selectedTabPosition == 0) {
                        fragment.initPurchaseUI(result.data)
                    }
                } else {
                    result.notifyWith(fragment.generalErrorHandler)
                }
            }
        }
    }

}
