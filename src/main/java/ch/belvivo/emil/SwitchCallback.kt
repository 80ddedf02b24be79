package ch.belvivo.emil

import android.database.Cursor
import android.util.JsonReader
import androidx.lifecycle.LiveDataReactiveStreams
import callbacks.CompletionAction
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.repository.DeferredSingleCallable
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ServiceContainer
import components.ServiceFactory
import eventstore.EventStore
import logging.Logger2
import mapping.ValueMapper
import reportjson.ReportJsonParser
import sessionevents.SessionEventRecord
import sessions.SessionEventEncoding
import tasks.PendingTask
import tasks.TaskContinuation
import transport.PayloadTransformer
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Shared callback; [kind] selects which of the implemented callbacks it acts as.
 */
class SwitchCallback  (
    val kind : Int
) :
    CompletionAction,
    ValueMapper,
    EventStore.CursorFunction,
    ReportJsonParser.JsonObjectReader,
    TaskContinuation,
    PayloadTransformer,
    ServiceFactory {
    /**
     * Runs the same way for every kind: it only logs.
     */
    override fun run() {
        Logger2.debug("Analyzer observable complete")
    }

    /**
     * The continuation result is always -1, whatever the kind.
     */
    override fun then(task: PendingTask): Any? {
        return -1
    }

    override fun create(container: ServiceContainer): Any? {
        // Kinds 0 and 1 pick their own registrar. Every other kind falls through to the sessions
        // registrar.
        return when(kind) {
            0-> ExecutorsRegistrar.c.get()
            1-> FirebaseInstallationsRegistrar.a(container)
            else-> FirebaseSessionsRegistrar.d(container)
        }
    }

    override fun apply(t: Any?): Any? {
        // Kind 3 reads the first row's first column as a Long, or 0 when there are no rows. Kind 4
        // reports whether any row exists, kind 5 joins blobs, kind 1 wraps an access token, and
        // any other kind expects a SessionEventRecord.
        if (kind == 3) {
            val cursor = t as Cursor
            return if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else 0L
        } else if (kind == 4) {
            val cursor = t as Cursor
            return cursor.count > 0
        } else if (kind == 5) {
            val cursor = t as Cursor
            var result: ByteArray
            val buffers =
                ArrayList<ByteArray>()
            var totalSize = 0
            // Blobs are collected first so the result is allocated once at the total size. For
            // example, chunks of 3 and 5 bytes give an 8-byte array in row order, and no rows give
            // an empty array.
            while (cursor.moveToNext()) {
                result = cursor.getBlob(0)
                buffers.add(result)
                totalSize += result.size
            }
            result = ByteArray(totalSize)
            var position = 0
            for (i in buffers.indices) {
                val b = buffers[i]
                System.arraycopy(b, 0, result, position, b.size)
                position += b.size
            }
            return result
        } else if (kind == 1) {
            val accessToken = t as String
            InjectorUtils.getUserRepository()
            return LiveDataReactiveStreams.PublisherLiveData(
                io.reactivex.internal.operators.single.a_2(
                    DeferredSingleCallable(1, accessToken)
                ).i()
            )
        }
        val event = t as SessionEventRecord
        val encoder = SessionEventEncoding.encoder
        val outputStream = ByteArrayOutputStream()
        // On an IOException, whatever bytes were written before it are returned, possibly none.
        try {
            encoder.encode(event, outputStream)
        } catch (ignored: IOException) {
        }
        return outputStream.toByteArray()
    }

    override fun parse(jsonReader: JsonReader): Any? {
        // Kinds 6 and 7 choose entry and element parsing. Every other kind parses an item.
        return if (kind == 6) {
            ReportJsonParser.parseEntry(jsonReader)
        }
        else if (kind == 7) {
            ReportJsonParser.parseElement(jsonReader)
        }
        else {
            ReportJsonParser.parseItem(jsonReader)
        }
    }
}
