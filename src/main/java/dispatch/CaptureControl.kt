package dispatch

import android.hardware.camera2.TotalCaptureResult
import androidx.camera.core.impl.CameraCaptureCallback
import java.util.concurrent.Executor

/** Capture callbacks of a camera control and their executors. */
class CaptureControl {
    @JvmField
    val callbackSet = CallbackSet()

    class CallbackSet {
        @JvmField
        val callbacks: MutableSet<CameraCaptureCallback> = HashSet()

        @JvmField
        val callbackExecutors: MutableMap<CameraCaptureCallback, Executor> = HashMap()
    }

    /** Hands each capture result to its listeners. */
    class SessionCallback {
        @JvmField
        val resultListeners: MutableSet<ResultListener> = HashSet()
    }

    interface ResultListener {
        /** Returns true when the listener is done and may be removed. */
        fun onCaptureResult(result: TotalCaptureResult): Boolean
    }
}
