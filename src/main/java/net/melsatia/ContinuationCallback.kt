/*
 * Bridges a Retrofit Call callback and a Play services Task completion listener to one suspended
 * continuation. Success resumes with the response body or the task result. A non-2xx response
 * resumes with HttpException, and a call failure or task exception resumes with that throwable.
 */
package net.melsatia

import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationCallback(private val continuation: CancellableContinuation<Any?>) : Callback<Any?>, OnCompleteListener<Any?> {
    /**
     * isSuccessful means a 2xx code. body() can be null, for example on 204, and is passed on
     * unchanged.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) = if (response.isSuccessful) continuation.resume(response.body()) else continuation.resumeWithException(HttpException(response))

    override fun onFailure(call: Call<Any?>, t: Throwable) = continuation.resumeWithException(t)

    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        if (exception == null) {
            // A cancelled task cancels the continuation instead of resuming it
            if (task.isCanceled) {
                continuation.cancel()
                return
            }
            continuation.resume(task.result)
        } else {
            continuation.resumeWithException(exception)
        }
    }
}
