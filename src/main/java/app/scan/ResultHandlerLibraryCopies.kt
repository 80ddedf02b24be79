/*
 * Library-internal kinds of ResultHandler, moved out of the build: the library artifact's own copy is the one
 * built. (CameraX: the completer of a surface future and the texture view's surface hand-over; the transport
 * runtime: the uploader's write of events inside its synchronization guard; Firebase Messaging: the request
 * deduplicator dropping a finished token request.)
 */
package app.scan

import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.gms.internal.measurement.s0_2
import guard.LockGuard
import requests.RequestDeduplicator
import tasks.PendingTask
import tasks.TaskContinuation
import upload.EventUploader
import java.util.concurrent.atomic.AtomicReference

class ResultHandlerLibraryCopies(val owner: Any?, val kind: Int, val argument: Any?) : CallbackToFutureAdapter.Resolver<Any?>,
    LockGuard.Section, TaskContinuation {
    /**
     * Attaches a [CallbackToFutureAdapter.Completer] to the resolver Object.
     *
     * @param callbackToFutureAdapter the completer to attach.
     *
     * @return a debug string.
     */
    override fun attachCompleter(callbackToFutureAdapter: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val reference = owner as AtomicReference<Any?>
                val debugString = argument as String?
                reference.set(callbackToFutureAdapter)
                // The completer is stored so whoever holds the reference can complete the future.
                // The return value is only a debug label: "preview" gives "preview-Surface", and
                // null gives "null-Surface".
                return "$debugString-Surface"
            }
            else -> {
                val textureView = owner as androidx.camera.view.r_2
                val surface = argument as Surface?
                CameraLogger.debug(
                    "TextureViewImpl", "Surface set on Preview.", null
                )
                textureView.g.a(surface, s0_2.o(), androidx.camera.view.p_2(0, callbackToFutureAdapter))
                return "provideSurface[request=${textureView.g} surface=$surface]"
            }
        }
    }

    /**
     * Hands the captured items to the uploader's event store.
     */
    override fun submitUpdate(): Any? {
        val uploader = owner as EventUploader
        val items = argument as Iterable<*>
        uploader.eventStore.process(items)
        // This always returns null, whatever the store does with the items.
        return null
    }

    /**
     * Drops the pending entry for the captured key and passes the task on.
     */
    override fun onRemove(c: PendingTask): Any? {
        val deduplicator = owner as RequestDeduplicator
        val key = argument as String
        // Removal locks on the deduplicator itself, so other code touching inFlight must lock the
        // same object to stay consistent.
        synchronized(deduplicator) {
            deduplicator.inFlight.remove(key)
            // The task is returned unchanged.
            return c
        }
    }
}
