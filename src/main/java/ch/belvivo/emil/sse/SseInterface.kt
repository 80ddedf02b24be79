package ch.belvivo.emil.sse

import io.reactivex.Observable

/** A server-sent event stream: [observe] emits the data of each event, [close] ends the stream. */
interface SseInterface {
    fun observe(): Observable<String>
    fun close()
}
