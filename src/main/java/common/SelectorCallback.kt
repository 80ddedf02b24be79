package common

import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.OnCanceledListener

/**
 * Cancel listener of a barcode scan: releases the frame.
 */
class SelectorCallback(val kind: Int, val frame: Any) : OnCanceledListener {
    override fun onCanceled() {
        (frame as ImageProxy).close()
    }
}
