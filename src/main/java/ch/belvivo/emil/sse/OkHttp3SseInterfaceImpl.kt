package ch.belvivo.emil.sse

import eventsource.SseCallback
import io.reactivex.Observable
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/** The fridge's server-sent event stream at [url], read with OkHttp as the user [accessToken]. */
class OkHttp3SseInterfaceImpl(val url: String, val accessToken: String) : SseInterface {

    var callback: SseCallback? = null
    private var call: Call? = null

    override fun observe(): Observable<String> = Observable.create { emitter ->
        this.callback = SseCallback(this, emitter)
        val request = Request.Builder().url(url)
            .header("Authorization", "Bearer $accessToken")
            .header("Accept", "text/event-stream")
            .build()
        val newCall = client.newCall(request)
        call = newCall
        emitter.setCancellable { newCall.cancel() }
        newCall.enqueue(callback!!)
    }

    override fun close() {
        call?.cancel()
        call = null
    }

    companion object {
        // The stream stays open, so reads do not time out.
        private val client = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
    }
}
