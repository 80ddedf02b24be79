/*
 * Feeds camera frames into a subject and exposes them as a stream of barcode strings produced by a
 * mapping step; frames are dropped while nobody subscribes.
 */
package ch.belvivo.emil.util;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import ch.belvivo.emil.MultiCallbackDispatcher;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    public final PublishSubject barcodeSubject = PublishSubject.create();


    public final Observable<String> getBarcodeObservable() {
        MultiCallbackDispatcher mapper = new MultiCallbackDispatcher(12, (kotlin.jvm.functions.Function1) ScanBarcodeFunction.INSTANCE);
        // Each frame goes through the dispatcher built above; hide keeps callers from casting the
        // result back to the subject.
        Observable<String> mapped = barcodeSubject.flatMap(mapper);
        return mapped.hide();
    }

    @Override
    public final void analyze(ImageProxy image) {
        // With no subscriber nothing would handle the frame, so it is closed here to release its
        // buffer to the camera.
        if (!barcodeSubject.hasObservers()) {
            image.close();
            return;
        }
        barcodeSubject.onNext(image);
    }
}
