package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ch.belvivo.emil.R;

import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.d8_2;
import com.google.android.gms.internal.mlkit_vision_barcode.g6_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode.j7_2;
import com.google.android.gms.internal.mlkit_vision_barcode.k1;
import com.google.android.gms.internal.mlkit_vision_barcode.l1_2;
import com.google.android.gms.internal.mlkit_vision_common.a6_2;
import com.google.android.gms.internal.mlkit_vision_common.j4_2;
import com.google.android.gms.internal.mlkit_vision_common.m5_2;
import com.google.android.gms.internal.mlkit_vision_common.w2_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import q5.b8_2;

/**
 * One class plays several roles, chosen by kind. Kind 0 (from inflate) keeps the FrameLayout root
 * in subject and the WebView in state. Kinds 2 and 3 pair an options holder in state with a logger
 * in subject. Kind 4 keeps only state. The fields are untyped, so every method casts them for its
 * kind, and a kind that does not match its contents fails with ClassCastException.
 */
public final class ProductBinding implements com.google.android.gms.internal.clearcut.j_2 {
    // Selects the role this instance plays; set by the constructors.
    public final int kind;
    /**
     * Per kind this is the options holder, the WebView, a b8_2, or the flag source read by k().
     */
    public Object state;
    public Object subject;

    /**
     * Kind 3 gets a fresh VisionLogOptions so that the cast in serializeCommon holds.
     */
    public ProductBinding(com.google.android.gms.internal.measurement.d_2 subject) {
        kind = 3;
        state = new VisionLogOptions();
        this.subject = subject;
    }

    /**
     * Inflates with no parent and does not attach, so the caller must add the root to a view
     * hierarchy. If productWebView is absent, this throws NullPointerException naming that id's
     * resource.
     */
    public static ProductBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_product, null, false);
        WebView productWebView = (WebView) a5.b_2.C(rootView, R.id.productWebView);
        if (productWebView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.productWebView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ProductBinding((FrameLayout) rootView, 0, productWebView);
    }

    /**
     * Used for every kind except 2. It stores the format flags, then installs a new m5_2 on
     * logger.b before encoding, which is what getIdentifier later reads. A conversionMethod of 0
     * gives JSON text as UTF-8 bytes; any other value gives the binary stream. An IOException
     * while encoding is swallowed, so the result may be partial rather than an error.
     */
    private final byte[] serializeCommon(int conversionMethod, boolean minimizeSize) {
        VisionLogOptions options = (VisionLogOptions) this.state;
        options.jsonFormat = conversionMethod == 0;
        options.minimizeSize = minimizeSize;
        com.google.android.gms.internal.measurement.d_2 logger =
                (com.google.android.gms.internal.measurement.d_2) this.subject;
        logger.b = new m5_2(options);

        try {
            // The class lock makes lazy creation of a6_2.a happen once even with concurrent
            // callers.
            synchronized (a6_2.class) {
                if (a6_2.a == null) {
                    a6_2.a = new a6_2();
                }
            }
            // Only 0 selects JSON; 1, 2 or -1 all take this binary branch.
            if (conversionMethod != 0) {
                j4_2 event = new j4_2(logger);
                com.google.android.gms.internal.mlkit_vision_common.l_2 config =
                        new com.google.android.gms.internal.mlkit_vision_common.l_2();
                w0_2.b.j(config);
                // The copies keep the encoder from sharing config's own maps.
                HashMap typeMap = new HashMap<>(config.a);
                HashMap objTypeMap = new HashMap<>(config.b);
                com.google.android.gms.internal.mlkit_vision_common.k_2 fallback = config.c;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    new com.google.android.gms.internal.mlkit_vision_common.j_2(stream, typeMap, objTypeMap, fallback)
                            .h(event);
                } catch (IOException ignored) {
                    // encoding errors are dropped; whatever was written is returned
                }
                return stream.toByteArray();
            }
            j4_2 event = new j4_2(logger);
            p8.e_2 builder = new p8.e_2();
            w0_2.b.j(builder);
            // This must be set before p8.f_2 is built, because the constructor takes builder.d as
            // it is at that moment.
            builder.d = true;
            StringWriter stringWriter = new StringWriter();
            try {
                p8.f_2 encoder = new p8.f_2(stringWriter, builder.a, builder.b, builder.c, builder.d);
                // Encode, then j(), then flush: all three run before stringWriter is read below.
                encoder.h(event);
                encoder.j();
                encoder.b.flush();
            } catch (IOException ignored) {
                // encoding errors are dropped; whatever was written is returned
            }
            // Java guarantees UTF-8 support, so the catch below is not expected to run.
            return stringWriter.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
        }
    }

    /**
     * Kind 2 uses the barcode-side classes with a QrScanBinding as the options holder. Every other
     * kind goes through serializeCommon. The format rule is the same: 0 gives JSON and anything
     * else gives binary.
     */
    public final byte[] serialize(int conversionMethod, boolean minimizeSize) {
        switch (kind) {
            case 2: {
                QrScanBinding qrScanBinding = (QrScanBinding) this.state;
                // These fields are typed Object, so here they hold the boxed format flags instead
                // of views.
                qrScanBinding.qrFrameImageView = conversionMethod == 0;
                qrScanBinding.previewView = minimizeSize;
                g3.a_2 logger = (g3.a_2) this.subject;
                logger.a = new j7_2(qrScanBinding);

                try {
                    synchronized (d8_2.class) {
                        if (d8_2.a == null) {
                            d8_2.a = new d8_2();
                        }
                    }
                    if (conversionMethod != 0) {
                        g6_2 event = new g6_2(logger);
                        l1_2 config = new l1_2();
                        com.google.android.gms.internal.mlkit_vision_barcode.l_2.a.a(config);
                        HashMap typeMap = new HashMap<>(config.a);
                        HashMap objTypeMap = new HashMap<>(config.b);
                        k1 fallback = config.c;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        try {
                            new j1_2(stream, typeMap, objTypeMap, fallback).f(event);
                        } catch (IOException ignored) {
                            // encoding errors are dropped; whatever was written is returned
                        }
                        return stream.toByteArray();
                    }
                    g6_2 event = new g6_2(logger);
                    p8.e_2 builder = new p8.e_2();
                    com.google.android.gms.internal.mlkit_vision_barcode.l_2.a.a(builder);
                    builder.d = true;
                    StringWriter stringWriter = new StringWriter();
                    try {
                        p8.f_2 encoder = new p8.f_2(stringWriter, builder.a, builder.b, builder.c, builder.d);
                        encoder.h(event);
                        encoder.j();
                        encoder.b.flush();
                    } catch (IOException ignored) {
                        // encoding errors are dropped; whatever was written is returned
                    }
                    return stringWriter.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
                }
            }
            default:
                return serializeCommon(conversionMethod, minimizeSize);
        }
    }

    /**
     * Returns "NA" in three cases: serialize has not yet installed options, the id is null, or the
     * id is empty. A non-empty id goes through u4.i_2.i before it is returned.
     */
    public final String getIdentifier() {
        String str = "NA";
        switch (kind) {
            case 2: {
                g3.a_2 logger = (g3.a_2) this.subject;
                j7_2 barcodeOptions = (j7_2) logger.a;
                if (barcodeOptions != null) {
                    // reading the field makes sure the class is initialized
                    int unused = com.google.android.gms.internal.mlkit_vision_barcode.j_2.a;
                    String id = barcodeOptions.d;
                    boolean isEmpty = true;
                    if (id != null) {
                        if (!id.isEmpty()) {
                            isEmpty = false;
                        }
                    }
                    if (!isEmpty) {
                        u4.i_2.i(id);
                        str = id;
                    }
                }
                return str;
            }
            default: {
                com.google.android.gms.internal.measurement.d_2 logger =
                        (com.google.android.gms.internal.measurement.d_2) this.subject;
                m5_2 commonOptions = (m5_2) logger.b;
                if (commonOptions != null) {
                    // reading the field makes sure the class is initialized
                    int unused = w2_2.a;
                    String id = commonOptions.d;
                    boolean isEmpty = true;
                    if (id != null) {
                        if (!id.isEmpty()) {
                            isEmpty = false;
                        }
                    }
                    if (!isEmpty) {
                        u4.i_2.i(id);
                        str = id;
                    }
                }
                return str;
            }
        }
    }

    /**
     * Looks up flag.b in the map from source. When e_2.g() is true and the debug_disable_caching
     * flag is true, the map is reloaded on every call. Otherwise it is loaded once and cached in
     * source.e.
     */
    @Override
    public final Object k() {
        com.google.android.gms.internal.clearcut.e_2 flag = (com.google.android.gms.internal.clearcut.e_2) this.subject;
        com.google.android.gms.internal.clearcut.b_2 source = (com.google.android.gms.internal.clearcut.b_2) this.state;
        Map values;
        if (com.google.android.gms.internal.clearcut.e_2.g()
                ? ((Boolean) com.google.android.gms.internal.clearcut.e_2.c(
                        new com.google.android.gms.internal.clearcut.f_2("gms:phenotype:phenotype_flag:debug_disable_caching")))
                        .booleanValue()
                : false) {
            values = source.b();
        } else {
            values = source.e;
        }
        // The check is repeated under source.d so that only one thread loads and stores the map.
        // If the load returns null, nothing is cached and the next call tries again.
        if (values == null) {
            synchronized (source.d) {
                values = source.e;
                if (values == null) {
                    HashMap loaded = source.b();
                    values = loaded;
                    source.e = loaded;
                }
            }
        }
        // A null map becomes an empty map, so a missing key returns null instead of throwing.
        return (String) (values == null ? Collections.emptyMap() : values).get(flag.b);
    }

    /**
     * Kind 2 gets an empty QrScanBinding to hold the format flags that serialize writes.
     */
    public ProductBinding(g3.a_2 subject) {
        kind = 2;
        state = new QrScanBinding();
        this.subject = subject;
    }

    /**
     * Nothing checks that kind matches the types passed in; a mismatch shows up later as a cast
     * failure.
     */
    public ProductBinding(Object subject, int kind, Object state) {
        this.kind = kind;
        this.subject = subject;
        this.state = state;
    }

    /**
     * subject stays null for kind 4.
     */
    public ProductBinding(b8_2 value) {
        kind = 4;
        state = value;
    }
}
