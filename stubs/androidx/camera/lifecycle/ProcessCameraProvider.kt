// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (camera-lifecycle 1.5.3).
// The camera is a device this host has not: binding an ImageAnalysis hands its analyzer, on the
// analyzer's own executor, one frame made from the still image in `scene` (a grey-scale picture,
// for example of a QR code), as a YUV_420_888 image. Without a scene no frame is sent.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.nio.ByteBuffer
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {

    /** A still grey-scale picture: one luminance byte per pixel, row by row. */
    class Scene(val width: Int, val height: Int, val luminance: ByteArray)

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
        val still = scene ?: return null
        for (useCase in useCases.filterIsInstance<ImageAnalysis>()) {
            val analyzer = field(useCase, "mSubscribedAnalyzer") as ImageAnalysis.Analyzer? ?: continue
            val executor = field(useCase, "mSubscribedAnalyzerExecutor") as Executor
            // A camera's first frame comes a moment after binding, once the caller has subscribed to
            // its analyzer's results.
            executor.execute { Thread.sleep(200); analyzer.analyze(Frame(still)) }
        }
        return null
    }

    fun unbindAll() {}

    private fun field(target: Any, name: String): Any? =
        ImageAnalysis::class.java.getDeclaredField(name).apply { isAccessible = true }.get(target)

    private class Plane(private val bytes: ByteArray, private val rowStride: Int, private val pixelStride: Int) :
        Image.Plane(), ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = pixelStride
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    }

    private class StillImage(private val scene: Scene) : Image() {
        val planes = arrayOf(
            Plane(scene.luminance, scene.width, 1),
            Plane(ByteArray(scene.width * scene.height / 4) { 128.toByte() }, scene.width / 2, 1),
            Plane(ByteArray(scene.width * scene.height / 4) { 128.toByte() }, scene.width / 2, 1)
        )
        override fun getFormat() = 35 // ImageFormat.YUV_420_888
        override fun getWidth() = scene.width
        override fun getHeight() = scene.height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Image.Plane> = arrayOf(*planes)
        override fun close() {}
    }

    private class Frame(scene: Scene) : ImageProxy {
        private val image = StillImage(scene)
        private var crop = Rect(0, 0, scene.width, scene.height)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: crop }
        override fun getFormat() = image.format
        override fun getHeight() = image.height
        override fun getWidth() = image.width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(*image.planes)
        override fun getImage(): Image = image
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }

    companion object {
        /** What the camera sees; tests set it before the scan screen binds the camera. */
        @JvmStatic
        var scene: Scene? = null

        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            CallbackToFutureAdapter.getFuture { completer ->
                completer.set(instance)
                "ProcessCameraProvider"
            }
    }
}
