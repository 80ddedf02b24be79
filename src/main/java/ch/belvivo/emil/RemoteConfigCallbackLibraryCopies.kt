/*
 * Library-internal kinds of RemoteConfigCallback, moved out of the build: the library artifact's own copy is
 * the one built. (Firebase Remote Config: the fetch handler's continuation that records the fetch status and
 * time, and the realtime client's connection attempt with its retry bookkeeping.)
 */
package ch.belvivo.emil

import android.util.Log
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.b_2
import com.google.firebase.remoteconfig.internal.c_2
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date

/**
 * Continuation whose type picks the work: type 2 records the outcome of a finished fetch task in
 * the fetch handler's metadata and passes the task on, while any other type treats data as a
 * connection task and runs fetchWithRetry. fetchWithRetry never fails its returned task; it
 * reports each outcome through the client's methods in its finally block, so the next step always
 * gets a completed task holding null.
 */
class RemoteConfigCallbackLibraryCopies(private val owner: Any?, private val type: Int, private val data: Any?) :
    Continuation<Any?, Any?> {

    @Throws(Exception::class)
    override fun then(task: Task<Any?>): Any? {
        if (type == 2) {
            val fetchHandler = this.owner as ConfigFetchHandler
            val fetchTime = this.data as Date
            if (task.isSuccessful) {
                val metadata = fetchHandler.g
                synchronized(metadata.b) {
                    // Status and fetch time go into one editor commit, written while holding
                    // metadata.b.
                    metadata.a.edit().putInt("last_fetch_status", -1)
                        .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                }
            } else {
                val e = task.exception
                // A failed task without an exception changes nothing.
                if (e != null) {
                    val metadata = fetchHandler.g
                    if (e is FirebaseRemoteConfigFetchThrottledException) {
                        metadata.g()
                    } else {
                        metadata.f()
                    }
                }
            }
            // The same task goes on, so its result or failure reaches the next continuation.
            return task
        }
        return this.fetchWithRetry()
    }

    private fun fetchWithRetry(): Task<Void?> {
        val client = this.owner as c_2
        val task = this.data as Task<*>
        var statusCode: Int? = null
        var connection: HttpURLConnection? = null
        try {
            // A failed connection task becomes an IOException and is caught below, so statusCode
            // stays null and the finally block counts it as retryable.
            if (!task.isSuccessful) {
                throw IOException(task.exception)
            }
            client.i(true)
            connection = task.result as HttpURLConnection
            statusCode = connection.responseCode
            // Only status 200 runs the success branch; other codes are handled in the finally
            // block.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                synchronized(client) {
                    client.c = 8
                }
                client.o.e(0, b_2.f)
                client.k(connection).c()
            }
        } catch (e: IOException) {
            Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e)
        } finally {
            // Runs on every path, including when connection is still null.
            c_2.b(connection)
            client.i(false)
            // a missing or retryable status code counts as a retryable failure
            val retryable = statusCode == null || c_2.d(statusCode)
            if (retryable) {
                client.l(Date(System.currentTimeMillis()))
            }
            // Example: status 403 that c_2.d does not call retryable reads its message from the
            // error stream and goes to client.g; a null status reaches client.h.
            if (!retryable && statusCode != HttpURLConnection.HTTP_OK) {
                var msg = String.format(
                    "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                    statusCode
                )
                if (statusCode == 403) {
                    // A non-null status code means responseCode was read, so connection is set
                    // here.
                    msg = c_2.f(connection!!.errorStream)
                }
                // Reaching this branch means retryable is false, so statusCode is non-null.
                client.g(FirebaseRemoteConfigServerException(statusCode!!, msg))
            } else {
                client.h()
            }
        }
        return Tasks.forResult(null)
    }
}
