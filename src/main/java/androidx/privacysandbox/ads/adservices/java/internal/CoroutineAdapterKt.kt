package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.d0_2

/**
 * Completes `completer` once `deferred` has completed.
 */
fun a(deferred: c0_2, tag: Any?, completer: CallbackToFutureAdapter.a_2) {
    deferred.e(`CoroutineAdapterKt$asListenableFuture$1$1`(completer, deferred))
}

/**
 * Converts the deferred into a future tagged "Deferred.asListenableFuture".
 */
fun d0_2.asListenableFuture(): CallbackToFutureAdapter.c_2 =
    CallbackToFutureAdapter.a { completer: CallbackToFutureAdapter.a_2 ->
        a(this, "Deferred.asListenableFuture", completer)
        "Deferred.asListenableFuture"
    }
