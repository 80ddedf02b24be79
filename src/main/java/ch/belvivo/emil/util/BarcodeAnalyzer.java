package ch.belvivo.emil.util;

import androidx.camera.core.f_2;

import ch.belvivo.emil.MultiCallbackDispatcher;

import io.reactivex.subjects.PublishSubject;

import app.scan.i0_2;

/**
 * Each analysed image is pushed into barcodeSubject, and getBarcodeObservable exposes a mapped
 * stream over it.
 */
public final class BarcodeAnalyzer implements f_2.a_2 {
    public final PublishSubject barcodeSubject = new PublishSubject<>();


    /**
     * Each call builds a new mapped observable over the same subject.
     */
    public final io.reactivex.internal.operators.observable.c_2 getBarcodeObservable() {
        MultiCallbackDispatcher mapper = new MultiCallbackDispatcher(12, QrImageAnalyzer$getScanBarcodeObservable$1.INSTANCE);
        ca.f_2 mapped = barcodeSubject.k(mapper);
        return new io.reactivex.internal.operators.observable.c_2<>(mapped);
    }

    @Override
    public final void a(i0_2 image) {
        // Because this is a PublishSubject, only subscribers present at this moment receive the
        // image.
        barcodeSubject.h(image);
    }
}
