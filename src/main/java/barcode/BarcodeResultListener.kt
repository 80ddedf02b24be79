/*
 * Receives the result of a barcode scan of one frame and forwards it to an RxJava emitter. It
 * closes the frame first, whatever the outcome. On success it emits the URL text of qualifying
 * barcodes; on failure it reports an error.
 */
package barcode

import androidx.camera.core.ImageProxy as ImageFrame

import io.reactivex.ObservableEmitter as ValueEmitter

import com.google.mlkit.vision.barcode.Barcode as ScannedCode

import com.google.android.gms.tasks.OnCompleteListener as CompleteListener
import com.google.android.gms.tasks.Task as PendingTask

class BarcodeResultListener(
    val imageProxy: ImageFrame,
    val analyzer: BarcodeObservableFactory,
    val emitter: ValueEmitter<String>
): CompleteListener<Any?> {
    override fun onComplete(task: PendingTask<Any?>) {
        // The frame is released before the result is read, so both branches below run with the
        // frame already closed.
        imageProxy.close()
        if (task.isSuccessful()) {
            for (barcode in task.getResult() as List<ScannedCode>) {
                // Only barcodes whose value type is 8 are emitted. A missing URL object or URL
                // string is emitted as an empty string, not skipped.
                if (barcode.getValueType() == 8) {
                    val link = barcode.getUrl()
                    val text = link?.url
                    if (!emitter.isDisposed()) {
                        emitter.onNext(text ?: "")
                    }
                }
            }
        } else {
            val e = task.getException()
            e?.printStackTrace()
            if (!emitter.isDisposed()) {
                // The original exception is only printed. Subscribers receive a generic
                // RuntimeException, and onError ends the stream.
                emitter.onError(RuntimeException("Error reading QR code"))
            }
        }
    }
}
