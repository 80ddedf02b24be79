package app.scan

import android.content.Context
import androidx.camera.core.CameraX
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Observer
import ch.belvivo.emil.QrCodeScanFragment
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.repository.UpdateUserNetworkCall
import com.google.android.gms.internal.measurement.s0_2
import delivery.DeliveryTarget
import future.ChainedFuture
import future.FutureUtils
import guard.LockGuard
import reactive.ResultEmitter
import reactive.ResultSource
import upload.EventUploader
import java.util.concurrent.atomic.AtomicReference

/**
 * Dispatches its two captured values to one of several callbacks.
 *
 * @param owner the first captured value.
 * @param kind the type of operation to perform.
 */
class CallbackHandler : CallbackToFutureAdapter.Resolver<Any?>, Observer<Any?>, ResultSource,
    LockGuard.Section {
    /**
     * indicates the type of operation to perform.
     */
    val kind: Int

    /**
     * The first captured value.
     */
    val owner: Any?

    /**
     * The second captured value.
     */
    val argument: Any?

    /**
     * Creates a handler from its captured values.
     *
     * @param _owner    the first captured value.
     * @param _kind     the type of operation to perform.
     * @param _argument the second captured value.
     */
    constructor(_owner: Any?, _kind: Int, _argument: Any?) {
        owner = _owner
        kind = _kind
        argument = _argument
    }

    /**
     * Called when the data is changed; passes the fridge on to the scan fragment.
     *
     * @param value The new data
     */
    override fun onChanged(value: Any?) {
        // Both the id and the fridge may be null and are passed on as nullable.
        QrCodeScanFragment.selectScannedFridge(this.owner as QrCodeScanFragment,
            this.argument as String?, value as Fridge?)
    }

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

    /**
     * Starts the network call that updates the user.
     */
    override fun onResult(result: ResultEmitter) {
        // Here owner is the user id, but the network call takes the body first and the id last.
        val userId = this.owner as String
        val updateData = this.argument as UpdateBody
        UpdateUserNetworkCall(updateData, result, userId)
    }
}
