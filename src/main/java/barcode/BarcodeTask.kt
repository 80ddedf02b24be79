package barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.SystemClock

import app.scan.ImageFrame

import camera.EmitterCallback

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.internal.mlkit_vision_barcode.c8_2
import com.google.android.gms.internal.mlkit_vision_barcode.n7_2
import com.google.android.gms.internal.mlkit_vision_barcode.t7_2
import com.google.android.gms.internal.mlkit_vision_common.e4_2
import com.google.android.gms.internal.mlkit_vision_common.f4_2
import com.google.android.gms.internal.mlkit_vision_common.z5_2
import com.google.android.gms.internal.mlkit_vision_common.zzff
import com.google.android.gms.internal.mlkit_vision_common.zzfk
import com.google.android.gms.internal.mlkit_vision_common.zzfp
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl

import common.SelectorCallback

import components.ComponentRegistry

import guard.Guard

import java.nio.Buffer
import java.util.concurrent.TimeUnit

import lazyvalue.PendingValue
import lazyvalue.ValueProvider

import logging.EventRecord

import reactive.SubscribeHandler
import reactive.ValueEmitter

import scanner.ScannerDefaults
import scanner.ScannerEngine
import scanner.ScannerFactory

import scanning.ScanOptions

import tasks.PendingTask
import tasks.TaskContinuation

import transport.TransportTarget

import upload.EventUploader

import validation.Validator

import vision.VisionImage

/**
 * One class serves four interfaces, and owner and value are cast to whatever the called method
 * needs. Each instance must be built with arguments matching the method that will be used.
 */
class BarcodeTask(val owner: Any, val owner2: Int, val value: Any) : SubscribeHandler<String>,
    Guard.LockedAction<Any?>,
    PendingValue.Handler<Any?>,
    TaskContinuation<Any?, Any?> {
    override fun perform(): Any? {
        // An owner2 of 1 loads stored events for a TransportTarget. Any other value records each
        // map entry's count as dropped with INVALID_PAYLOD.
        if (owner2 != 1) {
            val uploader = owner as EventUploader
            for ((key, value1) in (value as Map<*, *>)) {
                uploader.droppedEvents.record((value1 as Int).toLong(), LogEventDropped.Reason.INVALID_PAYLOD, key as String)
            }
        } else {
            return (owner as EventUploader).eventStore.loadEvents(value as TransportTarget)
        }
        return null
    }

    /**
     * Both owner and value must be handlers, and owner is notified first.
     */
    override fun handle(provider: ValueProvider<Any?>) {
        (owner as PendingValue.Handler<Any?>).handle(provider)
        (value as PendingValue.Handler<Any?>).handle(provider)
    }

    override fun subscribe(emitter: ValueEmitter<String>) {
        val analyzer = owner as BarcodeObservableFactory
        val imageProxy = value as ImageFrame
        val image = imageProxy.getImage()
        // A frame without an image emits nothing: no value, error or completion.
        if (image != null) {
            val rotation = imageProxy.getInfo().getRotationDegrees()
            val startTime = SystemClock.elapsedRealtime()
            // Rotation must be a right angle and the format 256 or 35, checked before any plane is
            // read; either violation throws.
            val validRotation = rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270
            Validator.checkArgument("Invalid rotation. Only 0, 90, 180, 270 are supported currently.", validRotation)
            Validator.checkArgument("Only JPEG and YUV_420_888 are supported now", image.format == 256 || image.format == 35)
            val planes = image.planes
            val inputImage: VisionImage
            val byteSize: Int
            if (image.format == 256) {
                byteSize = image.planes[0].buffer.limit()
                Validator.checkArgument("Only JPEG and YUV_420_888 are supported now", image.format == 256)
                val jpegPlanes = image.planes
                if (jpegPlanes == null || jpegPlanes.size != 1) {
                    throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                }
                // Rewinding copies the whole JPEG from position 0, even if the buffer was read
                // before.
                val buffer = jpegPlanes[0].buffer
                (buffer as Buffer).rewind()
                val remaining = buffer.remaining()
                val bytes = ByteArray(remaining)
                buffer.get(bytes)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                val width = image.width
                val height = image.height
                // At 90 or 270 degrees the output bitmap has width and height swapped. Rotation 0
                // copies without a matrix.
                val rotated = if (rotation == 0) {
                    Bitmap.createBitmap(bitmap, 0, 0, width, height)
                } else {
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                }
                inputImage = VisionImage(rotated)
            } else {
                // Every plane is rewound so the image is read from position 0.
                for (plane in planes) {
                    if (plane.buffer != null) {
                        (plane.buffer as Buffer).rewind()
                    }
                }
                // A luma limit of 1000 bytes gives a byteSize of 1000 * 3 / 2 = 1500.
                inputImage = VisionImage(image, image.width, image.height, rotation)
                // YUV_420_888: chroma planes add half the luma size
                byteSize = image.planes[0].buffer.limit() * 3 / 2
            }
            val format = image.format
            val height = image.height
            val width = image.width
            val logger = synchronized(z5_2::class.java) {
                // options.b is later overwritten from z5_2.b, so the false set here is only a
                // default.
                val options = n7_2()
                options.a = "vision-common"
                options.b = false
                options.c = true
                options.d = Priority.VERY_LOW
                options.e = 0
                options.b = z5_2.b.contains("vision-common")
                z5_2.a(options.b())
            }
            // The elapsed time spans validation, conversion and logger lookup, and is measured
            // before the event is sent.
            val elapsed = SystemClock.elapsedRealtime() - startTime
            val event = zzfp.INPUT_IMAGE_CONSTRUCTION
            val now = SystemClock.elapsedRealtime()
            // lastLogged maps each event to its last log time in elapsed-realtime milliseconds.
            val lastLogged = logger.h
            // Log this event at most once every 30 seconds
            if (lastLogged[event] == null || now - (lastLogged[event] as Long) > TimeUnit.SECONDS.toMillis(30L)) {
                lastLogged[event] = now
                val details = e4_2()
                // Formats not listed, including 256, are logged as UNKNOWN_FORMAT.
                details.c = when (format) {
                    -1 -> zzff.BITMAP
                    35 -> zzff.YUV_420_888
                    842094169 -> zzff.YV12
                    16 -> zzff.NV16
                    17 -> zzff.NV21
                    else -> zzff.UNKNOWN_FORMAT
                }
                details.b = zzfk.ANDROID_MEDIA_IMAGE
                // Masking clears the sign bit so logged values are non-negative; for example, -1
                // becomes 2147483647.
                details.d = byteSize and 0x7fffffff
                details.f = height and 0x7fffffff
                details.e = width and 0x7fffffff
                details.a = elapsed and 0x7fffffffffffffffL
                details.g = rotation and 0x7fffffff
                val info = f4_2(details)
                val wrapper = com.google.android.gms.internal.measurement.d_2(2)
                wrapper.d = info
                val record = EventRecord(wrapper)
                // The record is handed to an executor rather than sent inline.
                com.google.mlkit.common.sdkinternal.a_2.c().execute(t7_2(logger, record, event, 1))
            }
            val scanOptions = ScanOptions(256)
            val scannerFactory = ComponentRegistry.getInstance().get(ScannerFactory::class.java)
            // scanOptions also keys the engine lookup, so the engine matches these options.
            val task = BarcodeScannerImpl(
                scanOptions,
                scannerFactory.engines.get(scanOptions) as ScannerEngine,
                scannerFactory.executors.provider.get(),
                c8_2.a(ScannerDefaults.defaults())
            ).a(inputImage)
            // BarcodeResultListener closes the frame on completion and emits the results.
            task.addCompleteListener(BarcodeResultListener(imageProxy, analyzer, emitter))
            task.addFailureListener(EmitterCallback(imageProxy, 4, emitter))
            task.addCanceledListener(SelectorCallback(12, imageProxy))
        }
    }

    /**
     * Here owner must be a ConfigFetchHandler and value a String map.
     */
    override fun then(task: PendingTask<Any?>): Any? {
        return (owner as ConfigFetchHandler).b(0L, task, (value as Map<String, String>))
    }

}
