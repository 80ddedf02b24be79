// Stand-in for androidx.core.os.asOutcomeReceiver of androidx.core:core 1.10 and later (the build
// takes core 1.5.0, the newest whose resources link against the API 29 framework).
package androidx.core.os

import android.os.OutcomeReceiver
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

fun <R, E : Throwable> Continuation<R>.asOutcomeReceiver(): OutcomeReceiver<R, E> = object : OutcomeReceiver<R, E> {
    override fun onResult(result: R) = resume(result)
    override fun onError(error: E) = resumeWithException(error)
}
