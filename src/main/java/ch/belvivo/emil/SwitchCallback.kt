package ch.belvivo.emil

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.repository.SingleNetworkCallRx
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import io.reactivex.Single
import io.reactivex.functions.Action
import logging.Logger2
import okhttp3.ResponseBody

/**
 * Shared callback; [kind] selects which of the implemented callbacks it acts as.
 */
class SwitchCallback  (
    val kind : Int
) :
    Action,
    androidx.arch.core.util.Function<Any?, LiveData<Any?>>,
    Continuation<Any?, Any?> {
    /**
     * Runs the same way for every kind: it only logs.
     */
    override fun run() {
        Logger2.debug("Analyzer observable complete")
    }

    /**
     * The continuation result is always -1, whatever the kind.
     */
    override fun then(task: Task<Any?>): Any? {
        return -1
    }

    // create (Firebase component factories) copied the registrars' internals; their artifacts bring them.

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): LiveData<Any?> = map(t) as LiveData<Any?>

    fun map(t: Any?): Any? {
        // Kind 3 reads the first row's first column as a Long, or 0 when there are no rows. Kind 4
        // reports whether any row exists, kind 5 joins blobs, kind 1 wraps an access token, and
        // any other kind throws.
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
            // Kind 1 asks for the e-mail receipt of the order whose id is t.
            return LiveDataReactiveStreams.PublisherLiveData(
                Single.create<Any?> { emitter -> object : SingleNetworkCallRx<ResponseBody>(emitter) {
                    override fun saveCallResult(data: ResponseBody) {}
                    override fun createCall() = InjectorUtils.getApiInterface()
                        .sendEmailReceipt(SessionStore.getSession().userId, accessToken).compose(SessionExpirationHandler())
                } }.toFlowable()
            )
        }
        // The session event encoding of the other kinds copied Firebase's internals; its artifact brings it.
        throw UnsupportedOperationException("SwitchCallback kind $kind")
    }

    // parse (crash report JSON) copied Crashlytics' internals; its artifact brings it.
}
