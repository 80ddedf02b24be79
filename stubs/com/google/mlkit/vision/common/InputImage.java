// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (vision-common 16.3.0), whose
// factories log through an ML Kit context that only Google Play services' start-up sets up. It only
// holds the picture (a camera image or a bitmap) for the BarcodeScanning stand-in to decode.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;

public class InputImage {
    public static final int IMAGE_FORMAT_BITMAP = -1;

    private final Image mediaImage;
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;

    private InputImage(Image mediaImage, Bitmap bitmap, int width, int height, int rotationDegrees, int format) {
        this.mediaImage = mediaImage;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image, null, image.getWidth(), image.getHeight(), rotationDegrees, image.getFormat());
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(null, bitmap, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees, IMAGE_FORMAT_BITMAP);
    }

    public Image getMediaImage() { return mediaImage; }

    public Bitmap getBitmapInternal() { return bitmap; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getRotationDegrees() { return rotationDegrees; }

    public int getFormat() { return format; }
}
