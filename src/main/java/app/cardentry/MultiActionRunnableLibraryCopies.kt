// Library-internal kinds of MultiActionRunnable, moved out of the build: the library artifact's own copy is the one built.
// (androidx.activity, camera2 / camera-core internals, androidx.core ActivityRecreator, emoji2,
// Firebase Messaging's shared-preferences queue and service connection.)
package app.cardentry

import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.n_2
import app.callbacks.CallbackRunnable
import app.messaging.IntentServiceConnection
import app.messaging.PreferencesQueue
import app.recreate.RecreateCallbackRunnable
import app.recreate.RecreateHelper
import app.recreate.RecreateUnregisterRunnable
import app.tasks.TaskRunner

/**
 * Runs one action chosen by kind. Any kind other than 1 to 6, 9 and 10, such as 7 or 8, falls to
 * the last branch and needs an IntentRequest target.
 */
class MultiActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            1 -> androidx.activity.f_2.c(target as androidx.activity.f_2)
            2 -> Camera2CameraImpl.d_2.b_2.a(target as Camera2CameraImpl.d_2.b_2)
            // Cancels the request's d with interruption allowed.
            3 -> (target as SurfaceRequest).d.cancel(true)
            4 -> (target as n_2.b_2 as Camera2CameraImpl.b_2).a()
            // A finishing activity is left alone. At API 28 and above, recreate() is called
            // directly.
            5 -> {
                val target = target as Activity

                // Below API 28 the activity is relaunched through the reflective path; a plain recreate() is the fallback.
                if (!target.isFinishing) {
                    var recreated = true
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 28) {
                        target.recreate()
                    } else {
                        recreated = false
                        val isOreo = sdkInt == 26 || sdkInt == 27
                        val transactMethod = RecreateHelper.transactMethod
                        // The reflective path is tried only when the 26/27 method exists (required
                        // on those levels) and a fallback method or field exists. For example, API
                        // 26 without the method skips the path and reaches the plain recreate()
                        // below.
                        if ((!isOreo || transactMethod != null) && (RecreateHelper.fallbackMethod != null || RecreateHelper.fallbackField != null)) {
                            try {
                                val token = RecreateHelper.tokenField[target]
                                val activityThread = RecreateHelper.instanceField[target]

                                // A null token or activity thread leaves recreated false, which
                                // leads to the plain recreate() below.
                                if (token != null && activityThread != null) {
                                    val application = target.application
                                    val callback = RecreateHelper.RecreateCallback(target)

                                    // The lifecycle callback is registered and the token runnable
                                    // is posted before the relaunch. Unregistering is posted in
                                    // finally, so it happens even if the relaunch throws.
                                    application.registerActivityLifecycleCallbacks(callback)

                                    val handler = RecreateHelper.handler
                                    handler.post(RecreateCallbackRunnable(callback, token))

                                    try {
                                        if (isOreo)
                                            transactMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        else
                                            target.recreate()
                                    } finally {
                                        handler.post(RecreateUnregisterRunnable(application, callback))
                                    }
                                    recreated = true
                                }
                            } catch (th: Throwable) {
                                recreated = false
                            }
                        }
                    }
                    if (!recreated) target.recreate()
                }
            }
            6 -> (target as androidx.emoji2.text.j_2.b_2).c()
            9 -> {
                val target = target as TaskRunner

                // Kind 9 runs nothing itself; it queues a kind 10 runnable for the same target.
                target.taskQueue.enqueue(CallbackRunnable(10, target))
            }
            10 -> {
                val target = target as PreferencesQueue

                // Writes under the set's lock, so the set cannot change while it is joined. Each
                // item gets a trailing separator: items a and b with ',' are stored as "a,b,".
                // commit() writes synchronously.
                synchronized(target.set) {
                    val editor = target.store.edit()
                    val key = target.key
                    val strSet = StringBuilder()
                    for (item in target.set) {
                        strSet.append(item).append(target.separator)
                    }

                    editor.putString(key, strSet.toString()).commit()
                }
            }
            else -> {
                // Logs the timeout and completes the request's completion with null.
                val target = target as IntentServiceConnection.IntentRequest

                Log.w("FirebaseMessaging", "Service took too long to process intent: " + target.intent.action + " finishing.")
                target.completion.complete(null)
            }
        }
    }
}
