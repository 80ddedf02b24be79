/*
 * Library-internal kinds of CallbackHandler, moved out of the build: the library artifact's own copy is the one
 * built. (CameraX: the completer of its initialization future and of a cancellation future; the transport
 * runtime: the uploader's read of stored events inside its synchronization guard.)
 */
package app.scan

import android.content.Context
import androidx.camera.core.CameraX
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.gms.internal.measurement.s0_2
import delivery.DeliveryTarget
import future.ChainedFuture
import future.FutureUtils
import guard.LockGuard
import upload.EventUploader
import java.util.concurrent.atomic.AtomicReference

class CallbackHandlerLibraryCopies(val owner: Any?, val kind: Int, val argument: Any?) : CallbackToFutureAdapter.Resolver<Any?>,
    LockGuard.Section {
    /**
     * Attaches a [CallbackToFutureAdapter.Completer] to the resolver Object.
     *
     * @param callbackToFutureAdapter the completer to attach.
     *
     * @return a debug string.
     */
    override fun attachCompleter(callbackToFutureAdapter: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // Kind 0 starts CameraX initialization. Any other kind only stores the completer, as
        // ResultHandler does for kind 0.
        when (kind) {
            0 -> {
                val cx = this.owner as CameraX
                val ctxt = this.argument as Context?
                synchronized(CameraX.m) {
                    val chain = ChainedFuture.from(CameraX.q).transformAsync(
                        androidx.camera.core.c_2(cx, ctxt),
                        s0_2.o())
                    val callback = InitializeCallback(cx, callbackToFutureAdapter)
                    val executor = s0_2.o()
                    // The completer reaches InitializeCallback through a listener on chain. The
                    // returned string is only a debug label.
                    chain.addListener(FutureUtils.ResultForwarder(chain, callback), executor)
                    return "CameraX-initialize"
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val reference = this.owner as AtomicReference<Any?>
                val debugString = this.argument as String?
                reference.set(callbackToFutureAdapter)
                // Given "close", this returns "close-cancellation"; a null debugString gives
                // "null-cancellation".
                return "$debugString-cancellation"
            }
        }
    }

    /**
     * Loads the uploader's stored data for the captured target.
     */
    override fun submitUpdate(): Any? {
        val vm = this.owner as EventUploader
        val vDetails = this.argument as DeliveryTarget
        // Unlike ResultHandler.submitUpdate, this returns the loaded value instead of null.
        return vm.eventStore.load(vDetails)
    }
}
