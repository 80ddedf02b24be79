package eventsource

import ch.belvivo.emil.sse.OkHttp3SseInterfaceImpl
import io.reactivex.ObservableEmitter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Reads the event stream of [source] and hands the data of each event (its `data:` lines joined)
 * to [emitter]; the end of the stream, or its close by the app (a cancelled call), completes it.
 */
class SseCallback(val source: OkHttp3SseInterfaceImpl, val emitter: ObservableEmitter<String>) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        if (call.isCanceled()) emitter.onComplete() else emitter.tryOnError(e)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (!it.isSuccessful) {
                emitter.tryOnError(IOException("SSE stream answered HTTP " + it.code))
                return
            }
            try {
                val body = it.body!!.source()
                val data = StringBuilder()
                while (!emitter.isDisposed) {
                    val line = body.readUtf8Line() ?: break
                    if (line.isEmpty()) {
                        if (data.isNotEmpty()) emitter.onNext(data.toString())
                        data.setLength(0)
                    } else if (line.startsWith("data:")) {
                        if (data.isNotEmpty()) data.append('\n')
                        data.append(line.removePrefix("data:").removePrefix(" "))
                    }
                }
                emitter.onComplete()
            } catch (e: IOException) {
                if (call.isCanceled()) emitter.onComplete() else emitter.tryOnError(e)
            }
        }
    }
}
