package camera

import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.ObservableEmitter

/**
 * Failure listener of a barcode scan: releases the frame. The error itself reaches the emitter
 * through BarcodeResultListener, which sees the same failed task.
 */
class EmitterCallback(val frame: Any, val kind: Int, val emitter: ObservableEmitter<String>) : OnFailureListener {
    override fun onFailure(e: Exception) {
        (frame as ImageProxy).close()
    }
}
