/*
 * Turns a camera frame into an ML Kit input image and starts a scan that looks only for QR codes,
 * with the scan's callbacks feeding the subscribing emitter. subscribe treats owner as the factory
 * and value as the frame. It builds the input from JPEG bytes decoded into a rotated bitmap, or
 * from the YUV media image plus its rotation, then attaches completion, failure and cancel
 * listeners to the scan task. handle instead forwards a provider to owner and then value as
 * deferred handlers.
 */
package barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.SystemClock

import androidx.camera.core.ImageProxy as ImageFrame

import camera.EmitterCallback

import com.google.android.gms.common.internal.Preconditions as Validator
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage as VisionImage

import common.SelectorCallback

import com.google.firebase.inject.Deferred as PendingValue
import com.google.firebase.inject.Provider as ValueProvider

import java.nio.Buffer

import io.reactivex.ObservableEmitter as ValueEmitter
import io.reactivex.ObservableOnSubscribe as SubscribeHandler

/**
 * One class serves two interfaces, and owner and value are cast to whatever the called method
 * needs. Each instance must be built with arguments matching the method that will be used.
 */
class BarcodeTask(val owner: Any, val owner2: Int, val value: Any) : SubscribeHandler<String>,
    PendingValue.DeferredHandler<Any?> {
    /**
     * The provider goes to owner before value. If either one does not implement DeferredHandler,
     * the cast throws ClassCastException.
     */
    override fun handle(provider: ValueProvider<Any?>) {
        (owner as PendingValue.DeferredHandler<Any?>).handle(provider)
        (value as PendingValue.DeferredHandler<Any?>).handle(provider)
    }

    override fun subscribe(emitter: ValueEmitter<String>) {
        val analyzer = owner as BarcodeObservableFactory
        val imageProxy = value as ImageFrame
        val image = imageProxy.getImage()
        // A frame with no underlying image returns without emitting anything or starting a scan.
        if (image != null) {
            val rotation = imageProxy.getImageInfo().getRotationDegrees()
            val startTime = SystemClock.elapsedRealtime()
            val validRotation = rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270
            // checkArgument throws IllegalArgumentException, so an unsupported rotation or format
            // stops subscribe before any decoding.
            Validator.checkArgument(validRotation, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.")
            Validator.checkArgument(image.format == 256 || image.format == 35, "Only JPEG and YUV_420_888 are supported now")
            val planes = image.planes
            val inputImage: VisionImage
            val byteSize: Int
            if (image.format == 256) {
                byteSize = image.planes[0].buffer.limit()
                Validator.checkArgument(image.format == 256, "Only JPEG and YUV_420_888 are supported now")
                val jpegPlanes = image.planes
                if (jpegPlanes == null || jpegPlanes.size != 1) {
                    throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                }
                val buffer = jpegPlanes[0].buffer
                (buffer as Buffer).rewind()
                val remaining = buffer.remaining()
                val bytes = ByteArray(remaining)
                buffer.get(bytes)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                val width = image.width
                val height = image.height
                // A rotation of 0 only copies the width by height region. Otherwise the matrix
                // rotates it with filtering, so a 640x480 frame at 90 becomes a 480x640 bitmap.
                val rotated = if (rotation == 0) {
                    Bitmap.createBitmap(bitmap, 0, 0, width, height)
                } else {
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                }
                // The rotation is already applied to the bitmap, so ML Kit is told 0.
                inputImage = VisionImage.fromBitmap(rotated, 0)
            } else {
                // Each plane is rewound so ML Kit reads from the start of its buffer.
                for (plane in planes) {
                    if (plane.buffer != null) {
                        (plane.buffer as Buffer).rewind()
                    }
                }
                // YUV frames keep their orientation, and the rotation is passed to ML Kit instead.
                inputImage = VisionImage.fromMediaImage(image, rotation)
                // YUV_420_888: chroma planes add half the luma size
                byteSize = image.planes[0].buffer.limit() * 3 / 2
            }
            // Restricting the scanner to the QR format means other barcode symbologies are never
            // returned.
            val scanOptions = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
            @Suppress("UNCHECKED_CAST")
            val scanner = BarcodeScanning.getClient(scanOptions)
            // The cast widens the task type to match the CompleteListener<Any?> expected by
            // BarcodeResultListener.
            val task = scanner.process(inputImage) as com.google.android.gms.tasks.Task<Any?>
            task.addOnCompleteListener(BarcodeResultListener(imageProxy, analyzer, emitter))
            // Failure and cancellation also hand the frame to separate callbacks, with the codes
            // passed as given.
            task.addOnFailureListener(EmitterCallback(imageProxy, 4, emitter))
            task.addOnCanceledListener(SelectorCallback(12, imageProxy))
            // A new scanner is created for each frame and closed once its task completes, whether
            // it succeeded or not.
            task.addOnCompleteListener { scanner.close() }
        }
    }


}
