/*
 * Wraps a camera frame in an observable whose subscription runs a QR scan on that frame through
 * BarcodeTask.
 */
package barcode

import androidx.camera.core.ImageProxy as ImageFrame

import io.reactivex.internal.operators.observable.ObservableCreate

class BarcodeObservableFactory {
    fun create(imageProxy: ImageFrame): ObservableCreate<String> =
        ObservableCreate(BarcodeTask(this, 0, imageProxy))
}
