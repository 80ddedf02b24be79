// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (barcode-scanning 16.1.1).
// The real detector runs inside Google Play services, which this host has not; this one decodes
// QR codes for real with ZXing (com.google.zxing:core) from the image's luminance.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.internal.zzj;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {
    private BarcodeScanning() {}

    /**
     * Scans for QR codes only, while ML Kit's default client looks for every format it supports.
     */
    public static BarcodeScanner getClient() {
        return new ZxingScanner();
    }

    /**
     * The options are ignored here, while ML Kit's client keeps to the formats they name.
     */
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingScanner();
    }

    static final class ZxingScanner implements BarcodeScanner {
        @Override
        public Task<List<Barcode>> process(InputImage image) {
            List<Barcode> found = new ArrayList<>();
            LuminanceSource source = luminance(image);
            if (source != null) {
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
                try {
                    String text = new MultiFormatReader()
                            .decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
                    found.add(new Barcode(new Decoded(text)));
                } catch (NotFoundException e) {
                    // no code in this frame
                }
            }
            // The task is already complete when returned, while ML Kit's detector completes it
            // later, off the calling thread.
            return Tasks.forResult(found);
        }

        private static LuminanceSource luminance(InputImage image) {
            Image media = image.getMediaImage();
            if (media != null) {
                Image.Plane y = media.getPlanes()[0];
                ByteBuffer buffer = y.getBuffer();
                buffer.rewind();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                return new PlanarYUVLuminanceSource(data, y.getRowStride(), media.getHeight(), 0, 0,
                        media.getWidth(), media.getHeight(), false);
            }
            Bitmap bitmap = image.getBitmapInternal();
            if (bitmap != null) {
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            }
            return null;
        }

        /**
         * Does nothing, as this scanner holds no detector to release, unlike ML Kit's, whose close
         * frees its resources.
         */
        @Override
        public void close() {}
    }

    /** One decoded QR code; a web address is typed as a URL, anything else as text. */
    static final class Decoded implements zzj {
        private final String text;

        Decoded(String text) {
            this.text = text;
        }

        private boolean isUrl() {
            return text.startsWith("http://") || text.startsWith("https://");
        }

        @Override public Rect zza() { return null; }
        @Override public Point[] zzb() { return null; }
        @Override public String zzc() { return text; }
        @Override public byte[] zzd() { return text.getBytes(); }
        @Override public String zze() { return text; }
        @Override public int zzf() { return Barcode.FORMAT_QR_CODE; }
        @Override public int zzg() { return isUrl() ? Barcode.TYPE_URL : Barcode.TYPE_TEXT; }
        @Override public Barcode.Email zzh() { return null; }
        @Override public Barcode.Phone zzi() { return null; }
        @Override public Barcode.Sms zzj() { return null; }
        @Override public Barcode.WiFi zzk() { return null; }
        @Override public Barcode.UrlBookmark zzl() { return isUrl() ? new Barcode.UrlBookmark(null, text) : null; }
        @Override public Barcode.GeoPoint zzm() { return null; }
        @Override public Barcode.CalendarEvent zzn() { return null; }
        @Override public Barcode.ContactInfo zzo() { return null; }
        @Override public Barcode.DriverLicense zzp() { return null; }
    }
}
