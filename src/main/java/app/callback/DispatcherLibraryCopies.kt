// Library-internal kinds of Dispatcher, moved out of the build: the library artifact's own copy is the one built.
// (Crashlytics analytics listener, Remote Config registrar/fetch/activate, camera-core image reader and
// shutdown completers, concurrent-futures, datatransport SQLite store and CCT HTTP upload.)
package app.callback

import android.database.sqlite.SQLiteDatabase
import androidx.camera.camera2.internal.CaptureSession
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.c0_2
import androidx.camera.view.r_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.s_2
import b8.i0_2
import b8.y_2
import com.google.android.gms.internal.measurement.s0_2
import com.google.firebase.abt.AbtException
import com.google.firebase.encoders.EncodingException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONException
import app.scan.a0_2
import app.scan.b0_2
import app.scan.e0_2
import app.scan.x
import v7.t_2
import androidx.camera.core.CameraX
import android.util.Log

/**
 * One class serves many library callbacks. Methods with several behaviours switch on kind, and
 * every method casts target to the type it needs. A kind paired with a target of another type
 * throws ClassCastException at the cast.
 */
class DispatcherLibraryCopies(val kind: Int, val target: Any?):
    CallbackToFutureAdapter.Resolver<Any?>,
    i4.n_2.a_2, u8.a_2.a_3,
    v5.b_2, v5.g_2,
    c0_2.a_2, v7.f_2
{
    // Registers one listener for analytics events, then publishes a new receiver and a blocking
    // logger to both the listener and this_. If no origin accepts the listener, nothing is
    // published.
    override fun c(provider: u8.b_2) {
        val this_ = target as x7.a_2
        val send = a5.b_2.z0
        send.w("AnalyticsConnector now available.")
        val connector = provider.get() as s7.a_2
        val originLogger = b.d_2(9, connector)
        val listener = x7.b_2()
        // Registration under the "clx" origin is tried first. A null handle means it was refused.
        var handle = connector.d("clx", listener)

        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null
                )
            }
            // The "crash" origin is the fallback. If it succeeds, a warning recommends a newer
            // SDK, and the flow continues as if "clx" had worked.
            handle = connector.d("crash", listener)
            if (handle != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null
                )
            }
        }
        if (handle != null) {
            send.w("Registered Firebase Analytics listener.")
            val receiver = s_2(3)
            val blockingLogger = z7.c_2(originLogger, TimeUnit.MILLISECONDS)
            // The handlers already listed in this_.c are copied into the new receiver. The four
            // assignments follow under the same lock, so code holding this lock never sees the
            // listener and this_ with different receivers.
            synchronized(this_) {
                for (handler in this_.c as ArrayList<a8.a_2>) {
                    receiver.c(handler)
                }
                listener.b = receiver
                listener.a = blockingLogger
                this_.b = receiver
                this_.a = blockingLogger
            }
        } else {
            // Reached only when both origins returned null.
            send.o0(
                "Could not register Firebase Analytics listener; a listener is already registered.",
                null
            )
        }
    }

    // Kind 0 returns the target itself and ignores the container. Other kinds build their result
    // through RemoteConfigRegistrar.a from the target and the container.
    override fun d(container: t_2): Any? {
        return when(kind) {
            0 -> target
            else -> RemoteConfigRegistrar.a(target as v7.s_2, container)
        }
    }

    override fun g(d: Any?): v5.h_2 {
        val now = d as e9.d_2
        // The returned task is built from the target alone. The argument must be a non-null
        // e9.d_2, or the cast throws.
        return v5.k_2.e(target as ConfigFetchHandler.a_2)
    }

    // Holds the reader's lock for the whole drain and returns at once if reader.d is set. Each
    // image is stored under the key from v.t().c() and followed by a call to reader.i(). An image
    // with a key already present replaces the earlier entry.
    private fun acquireNext(c: c0_2) {
        val reader = target as b0_2
        synchronized(reader.a) {
            if (reader.d) {
                return
            }
            // Drain images until none is left or the reader's maximum is reached.
            var i = 0
            var v: x?
            do {
                try {
                    v = c.d()
                } catch (e: IllegalStateException) {
                    a0_2.a("MetadataImageReader", "Failed to acquire next image.", e)
                    v = null
                }
                if (v != null) {
                    i++
                    reader.i.put(v.t().c(), v)
                    reader.i()
                }
            } while (v != null && i < c.c())
        }
    }

    // Holds the lock on reader.i while the reader handles c.
    private fun forwardAcquire(c: c0_2) {
        val reader = target as e0_2
        synchronized(reader.i) {
            reader.g(c)
        }
    }

    override fun f(c: c0_2) {
        when (kind) {
            0 -> acquireNext(c)
            else -> forwardAcquire(c)
        }
    }

    // A task that did not succeed returns false and changes nothing. A successful task returns
    // true, even when its result is null and only an error is logged.
    private fun onTaskComplete(task: v5.h_2): Boolean {
        val this_ = target as d9.d_2
        if (task.n()) {
            val activatedConfigs = this_.c
            // activatedConfigs.c is replaced under that object's own lock before the new values
            // are read.
            synchronized(activatedConfigs) {
                activatedConfigs.c = v5.k_2.e(null)
            }
            activatedConfigs.b.a()
            val parametersAndPropertiesFromFetchedConfigs: e9.d_2? =
                task.j() as e9.d_2?
            if (parametersAndPropertiesFromFetchedConfigs != null) {
                val responseFieldsJson = parametersAndPropertiesFromFetchedConfigs.d

                val a = this_.a
                // ABT experiments are updated only when this_.a is set. JSON or ABT failures are
                // logged and swallowed, so rollout publishing below still runs.
                if (a != null) {
                    try {
                        a.c(d9.d_2.b(responseFieldsJson))
                    } catch (ex: JSONException) {
                        Log.e(
                            "FirebaseRemoteConfig",
                            "Could not parse ABT experiments from the JSON response.",
                            ex
                        )
                    } catch (ex: AbtException) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", ex)
                    }
                }

                val continuation = this_.k
                try {
                    // The rollouts state is computed once, before the loop. Each subscriber gets
                    // its own runnable on continuation.c. A FirebaseRemoteConfigException from
                    // computing the state is logged, and no subscriber is notified.
                    val state = continuation.b.a(parametersAndPropertiesFromFetchedConfigs)
                    for (subscriber in continuation.d) {
                        continuation.c.execute(
                            k0.g_2(
                                subscriber,
                                10, state
                            )
                        )
                    }
                } catch (ex: FirebaseRemoteConfigException) {
                    Log.w("FirebaseRemoteConfig", "Exception publishing RolloutsState to subscribers. Continuing to listen for changes.", ex)
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
            }
            return true
        } else {
            return false
        }
    }

    // Deletes every row of log_event_dropped, then sets last_metrics_upload_ms to the value read
    // from store.b.a(). The value is joined into the SQL text as a number. Always returns null.
    private fun clearDroppedEvents(input: Any?): Any? {
        val store = target as i4.n_2
        val db = input as SQLiteDatabase
        db.compileStatement("DELETE FROM log_event_dropped").execute()
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.a())
            .execute()
        return null
    }

    // Inside the repository lock, builds or reuses one future and moves every camera from b into
    // c. The completion step is attached outside the lock, after the future is chosen.
    private fun unbindSession(cameraX: CameraX, cang: CallbackToFutureAdapter.Completer<Any?>) {
        val cameraRepository = cameraX.a
        var future: b7.b_2
        synchronized(cameraRepository.a) {
            // With no cameras in b, the stored future d is reused. If d is null, t0.f_2.c(null) is
            // used instead.
            if (cameraRepository.b.isEmpty()) {
                val f = cameraRepository.d
                future = f ?: t0.f_2.c(null)
            } else {
                var f = cameraRepository.d
                // The future is created only when d is null and is stored back, so repeated calls
                // share it.
                if (f == null) {
                    f = CallbackToFutureAdapter.getFuture(
                        MultiCallback(
                            14,
                            cameraRepository
                        )
                    )
                    cameraRepository.d = f
                }
                // The cameras are copied into c and each is handed to its own callback before b is
                // cleared. Clearing first would leave nothing to iterate.
                cameraRepository.c.addAll(cameraRepository.b.values)
                for (cameraInternal in cameraRepository.b.values as Collection<CameraInternal>) {
                    cameraInternal.a().g(
                        androidx.camera.camera2.internal.a_2(
                            cameraRepository,
                            5, cameraInternal
                        ), s0_2.o()
                    )
                }
                cameraRepository.b.clear()
                future = f
            }
        }
        // The step built from cameraX, 3 and the completer is attached to the chosen future with
        // cameraX.d as the executor.
        future.g(
            k0.g_2(
                cameraX,
                3, cang
            ), cameraX.d
        )
    }

    // Each kind stores the completer in its target and returns a label string naming the
    // operation.
    override fun attachCompleter(cang: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when(kind) {
            7 -> {
                val captureSession = target as CaptureSession

                synchronized(captureSession.a) {
                    // Under the session lock, the check requires that no release completer is
                    // stored yet, so the session accepts only one.
                    kb.a_2.L(
                        "Release completer expected to be null",
                        captureSession.n == null
                    )
                    captureSession.n = cang
                    "Release[session=$captureSession]"
                }
            }
            8 -> {
                unbindSession(target as CameraX, cang)
                "CameraX shutdownInternal"
            }
            9 -> {
                val deferrableSurface = (target as DeferrableSurface)
                // The surface's completer is set under its own lock a.
                synchronized(deferrableSurface.a) { deferrableSurface.d = cang }
                "DeferrableSurface-termination($deferrableSurface)"
            }
            10 -> {
                // The target future, the completer and the executor s0_2.o() are passed to
                // t0.f_2.e with false. The label includes the target.
                t0.f_2.e(
                    false,
                    target as b7.b_2,
                    cang,
                    s0_2.o()
                )
                "nonCancellationPropagating[${target as b7.b_2}]"
            }
            else -> {
                (target as r_2).j
                    .set(cang)
                "textureViewImpl_waitForNextFrame"
            }
        }
    }

    // Kind 21 returns whether the report was enqueued. Kind 22 forwards the outcome to the target
    // source and returns null. Every other kind runs onTaskComplete.
    override fun k(task: v5.h_2): Any? {
        return when(kind) {
            21 -> {
                var enqueued = true
                if (task.n()) {
                    val report = task.j() as y_2
                    val logger = a5.b_2.z0
                    logger.w("Crashlytics report successfully enqueued to DataTransport: " + report.c())
                    val file: File = report.b()
                    // A failed delete is only logged, so the result stays true.
                    if (file.delete()) {
                        logger.w("Deleted report file: " + file.path)
                    } else {
                        logger.o0("Crashlytics could not delete report file: " + file.path, null)
                    }
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                        task.i())
                    enqueued = false
                }
                enqueued
            }
            22 -> {
                val source = target as v5.i_2
                val executor = i0_2.a
                if (task.n()) {
                    source.b(task.j())
                } else {
                     // A task that neither succeeded nor carries an exception forwards nothing.
                     if (task.i() != null) {
                        source.a(task.i())
                    }
                }
                null

            }
            else -> onTaskComplete(task) }
    }

    // Kind 18 posts one gzipped JSON upload and returns a response built from the status code, an
    // optional redirect URL and a third value. Every other kind clears dropped events.
    override fun apply(input: Any?): Any? {
        return when (kind) {
            18 -> {
                val backend = target as z3.b_2
                val request = input as z3.b_2.a_2
                val url = request.a
                val tag = f4.a_2.c("CctTransportBackend")
                if (Log.isLoggable(tag, Log.INFO)) {
                    Log.i(tag, String.format("Making request to: %s", url))
                }
                val connection = request.a.openConnection() as HttpURLConnection
                // The connect timeout is 30000 milliseconds; the read timeout comes from
                // backend.g. Redirects are not followed here but returned to the caller.
                connection.connectTimeout = 30000
                connection.readTimeout = backend.g
                connection.doOutput = true
                connection.instanceFollowRedirects = false
                connection.requestMethod = "POST"
                connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"))
                connection.setRequestProperty("Content-Encoding", "gzip")
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = request.c
                // The key header is sent only when the request carries one.
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                try {
                    connection.outputStream.use { outputStream ->
                        GZIPOutputStream(outputStream).use { stream ->
                            backend.a.b(request.b, BufferedWriter(OutputStreamWriter(stream)))
                        }
                    }
                } catch (e: Exception) {
                    // ConnectException and UnknownHostException are IOExceptions, so their branch
                    // must come first to map them to 500. Other encoding or I/O failures map to
                    // 400, and any other exception is rethrown.
                    when (e) {
                        is ConnectException, is UnknownHostException -> {
                            f4.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                            return z3.b_2.b_3(500, null, 0L)
                        }
                        is EncodingException, is IOException -> {
                            f4.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                            return z3.b_2.b_3(400, null, 0L)
                        }
                        else -> throw e
                    }
                }
                val responseCode = connection.responseCode
                val statusTag = f4.a_2.c("CctTransportBackend")
                if (Log.isLoggable(statusTag, Log.INFO)) {
                    Log.i(statusTag, String.format("Status Code: %d", responseCode))
                }
                f4.a_2.a(connection.getHeaderField("Content-Type"), "CctTransportBackend",
                    "Content-Type: %s")
                f4.a_2.a(connection.getHeaderField("Content-Encoding"), "CctTransportBackend",
                    "Content-Encoding: %s")
                // A 301, 302 or 307 returns the status code and the Location header as a URL, with
                // 0 as the third value.
                if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    val location = connection.getHeaderField("Location")
                    return z3.b_2.b_3(responseCode, URL(location), 0L)
                }
                // Any other code but 200 returns that code with no URL and 0.
                if (responseCode != 200) {
                    return z3.b_2.b_3(responseCode, null, 0L)
                }
                connection.inputStream.use { inputStream ->
                    val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                    stream.use {
                        val nextRequestMillis = a4.j_2.a(BufferedReader(InputStreamReader(it))).a
                        return z3.b_2.b_3(responseCode, null, nextRequestMillis)
                    }
                }
            }
            else -> clearDroppedEvents(input)
        }
    }
}
