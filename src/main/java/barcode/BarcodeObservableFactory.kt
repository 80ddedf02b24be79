package barcode

import app.scan.ImageFrame

import io.reactivex.internal.operators.observable.ObservableCreate

class BarcodeObservableFactory : BarcodeReader {
    /**
     * subscribe ignores the 0 and casts this and the frame back.
     */
    override fun create(imageProxy: ImageFrame): ObservableCreate<String> =
        ObservableCreate(BarcodeTask(this, 0, imageProxy))
}
