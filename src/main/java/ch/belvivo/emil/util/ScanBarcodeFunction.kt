package ch.belvivo.emil.util

import ch.belvivo.emil.core.InjectorUtils

import androidx.camera.core.ImageProxy as CameraImage

/**
 * Function used by the QR image analyzer to hand each camera image to the injected scanner.
 */
object ScanBarcodeFunction : Function1<CameraImage, Any> {
    /**
     * Scans the given camera image.
     *
     * @param imageProxy the camera image to scan
     * @return the scanner's result for this image
     */
    override fun invoke(imageProxy: CameraImage) = InjectorUtils.scannerInterface.create(imageProxy)
}
