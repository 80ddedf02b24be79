package app.callback

import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.camera.core.CameraX
import androidx.lifecycle.Observer as u_2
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
import ch.belvivo.emil.model.user.PurchaseDetailResponse
import ch.belvivo.emil.profile.CreditTransactionListFragment
import ch.belvivo.emil.purchase.PurchaseDetailFragment
import ch.belvivo.emil.util.Event
import ch.belvivo.emil.view.StateView
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.material.tabs.TabLayout
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import java.util.concurrent.CountDownLatch

/**
 * Each interface method casts target to the type its kind expects, so a mismatched kind and target
 * pair fails with ClassCastException.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : u_2<Any?>, h0.a_2<Any?, Any?>, v5.c_2<Any?, Any?>, j4.a_2.a_3<Any?>, i4.n_2.a_2<Any?, Any?>,
    u8.a_2.a_3<Any?>, OnCanceledListener, v5.g_2<Any?, Any?> {

    override fun apply(o: Any?): Any? {
        when (kind) {
            8 -> {
                val cameraX = target as CameraX
                return cameraX
            }
            else -> {
                val store = target as i4.n_2
                val cursor = o as Cursor
                // An empty cursor reports nothing; each row sends its column 0 count and column 1
                // name with the MAX_RETRIES_REACHED reason.
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val name = cursor.getString(1)
                    store.b(count, LogEventDropped.Reason.MAX_RETRIES_REACHED, name)
                }
                return null
            }
        }
    }

    override fun c(provider: u8.b_2<Any?>) {
        val handler = target as y7.b_2
        // Logging happens only when the tag is enabled at DEBUG; the component is stored either
        // way.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        val component = provider.get() as y7.a_2
        handler.b.set(component)
    }

    override fun onCanceled() {
        when (kind) {
            12 -> {
                val image = target as q0.x
                image.close()
            }
            else -> {
                val emitter = target as io.reactivex.SingleEmitter<*>
                Logger2.log("Canceled push token task")
                // The emitter is failed only if g() reports it still open, so a task that already
                // finished is not completed a second time.
                if (!emitter.isDisposed()) {
                    emitter.onError(RuntimeException("Canceled push token task"))
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun g(o: Any?): v5.h_2<Any?> {
        val config = target as d9.d_2
        val firstTask = config.c.b()
        val secondTask = config.d.b()
        // Both tasks are started before combining, and the continuation runs on config.b only
        // after both have completed.
        val allTasks = v5.k_2.g(firstTask, secondTask)
        val continuation = androidx.camera.view.i_2(1, config, firstTask, secondTask)
        return allTasks.h(config.b, continuation) as v5.h_2<Any?>
    }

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
                fragment.flowViewModel.validationResult.i(result)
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
                // Logos are refreshed only once the view already holds children; an empty view
                // ignores the list.
                if (fragment.logosView.childCount > 0) {
                    fragment.updateLogos(result)
                }
            }
            4 -> {
                val fragment = target as GooglePayFragment
                val exception = o as TransactionException
                fragment.walletViewModel.onModelFailed(fragment.googlePayViewModel.paymentSession, exception)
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
                val msg = (if (messageEvent.hasBeenHandled) {
                    null
                } else {
                    // Marking the event handled before reading it means a second delivery yields
                    // null and does nothing.
                    messageEvent.hasBeenHandled = true
                    messageEvent.content
                }) as PushMessage?
                if (msg != null) {
                    val deepLink = msg.deepLink
                    activity.handleDeepLink(
                        true,
                        if (deepLink == null) null else Uri.parse(deepLink)
                    )
                        .e(activity, RemoteConfigCallback(activity, 0, msg))
                }
            }
            10 -> {
                val fragment = target as CreditTransactionListFragment
                @Suppress("UNCHECKED_CAST")
                val result = o as Resource<CreditTransactionData>

                if (fragment.page == 1) fragment.binding.stateView.visibility = View.VISIBLE
                // Cleared on every result; only an empty page after the first sets it back to true
                // below.
                fragment.isLoadingMore = false

                if (result.status.isSuccess) {
                    val history = result.data
                    if (history != null) {
                        val transactions = history.history
                        val currency = history.currency
                        history.totalAmount
                        fragment.creditTransactionAdapter.currency = currency

                        // With hasTransactions set, this result's transactions are dropped, and
                        // the view shows loading and is reset.
                        if (fragment.hasTransactions) {
                            fragment.binding.stateView.showLoading()
                            fragment.hasTransactions = false
                            fragment.resetState()
                        } else {
                            if (transactions.isNotEmpty()) {
                                if (fragment.page == 1) {
                                    // The first page replaces the list; later pages append and
                                    // copy the whole list into the adapter.
                                    fragment.items.clear()
                                    fragment.items.addAll(transactions)

                                    // fade out stateView
                                    fragment.animator = fragment.binding.stateView.animate().alpha(0f)
                                    // The fade lasts 300 ms, and MultiActionRunnable kind 8 runs
                                    // when it ends.
                                    fragment.animator?.setDuration(300)
                                    fragment.animator?.withEndAction(MultiActionRunnable(8, fragment))?.start()
                                } else {
                                    // we are loading a new page
                                    fragment.items.addAll(transactions)

                                    val adapterData = fragment.creditTransactionAdapter.items
                                    adapterData.clear()
                                    adapterData.addAll(fragment.items)

                                    fragment.creditTransactionAdapter.refresh()
                                }
                            } else if (fragment.page > 1) {
                                // we reached the end
                                fragment.isLoadingMore = true
                            } else {
                                // An empty first page means there is no history at all.
                                fragment.resetState()
                                fragment.binding.stateView.showNoCreditHistoryState()
                            }
                        }
                    } else {
                        fragment.binding.stateView.showNoCreditHistoryState()
                    }
                } else {
                    fragment.resetState()

                    val listener = fragment.retryListener
                    fragment.binding.stateView.setErrorState(listener)
                    fragment.binding.stateView.visibility = View.VISIBLE
                }

                // Posted for every outcome; a failure or missing data posts null.
                fragment.activityViewModel.postMessage(result.data?.title)
            }
            else -> {
                val fragment = target as PurchaseDetailFragment
                @Suppress("UNCHECKED_CAST")
                val result = o as Resource<PurchaseDetailResponse>
                (fragment.binding.stateView as StateView).visibility = View.GONE

                if (result.status.isSuccess) {
                    fragment.activityViewModel.postMessage(
                        result.data?.completedDate?.let { dateTimeFormat.format(it) }
                    )

                    // The detail is shown only while the first tab is selected; on other tabs the
                    // result is not displayed.
                    if ((fragment.binding.tabLayout as TabLayout).selectedTabPosition == 0) {
                        fragment.showPurchaseDetail(result.data)
                    }
                } else {
                    result.notifyWith(fragment.generalErrorHandler)
                }
            }
        }
    }

    override fun k(task: v5.h_2<Any?>): Any? {
        val latch = target as CountDownLatch
        // Counts down whatever the task's outcome, so a waiting thread is released on failure as
        // well as on success.
        latch.countDown()
        return null
    }

    override fun b(): Any? {
        val d = target as i4.d_2
        return d.f()
    }
}
