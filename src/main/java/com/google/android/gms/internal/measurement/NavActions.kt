package com.google.android.gms.internal.measurement

import ch.belvivo.emil.sse.SseInterface
import io.reactivex.Observable

/** The "mock" event source that UserProfileViewModel can pick instead of the server's stream: no events. */
class NavActions : SseInterface {
    override fun observe(): Observable<String> = Observable.never()
    override fun close() {}
}
