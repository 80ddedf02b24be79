package dispatch

import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.core.CameraX
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.UseCase
import androidx.camera.core.impl.b1_2
import androidx.camera.core.impl.c0_2
import androidx.camera.core.impl.e_2
import androidx.camera.view.i_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import com.google.firebase.messaging.FirebaseMessaging
import components.LazyHolder
import observable.ObservedValue
import provider.Supplier
import tasks.TaskResult

/** Runs one of several deferred actions, chosen by [type], on [target] and [data]. */
public class TaskRunner(val target: Any?, val type: Int, val data: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every type from 0 to 8 has its own case, and any other value falls through to the last
        // one. A target or data of the wrong class for the chosen type throws ClassCastException.
        when (type) {
            0 -> {
                // Unregister a capture callback from both collections.
                val control = target as CaptureControl
                val callback = data as e_2
                val callbackSet = control.callbackSet
                callbackSet.callbacks.remove(callback)
                callbackSet.callbackExecutors.remove(callback)
            }
            1 -> {
                // Drop every listener that reports it is done with this result.
                val sessionCallback = target as CaptureControl.SessionCallback
                val result = data as TotalCaptureResult
                val finished = HashSet<CaptureControl.ResultListener>()
                val listeners = sessionCallback.resultListeners
                // Finished listeners are collected first and removed after the loop, because
                // removing them while iterating would break the iteration.
                for (listener in listeners) {
                    if (listener.onCaptureResult(result)) {
                        finished.add(listener)
                    }
                }
                if (finished.isNotEmpty()) {
                    listeners.removeAll(finished)
                }
            }
            2 -> {
                // Mark the use case active and refresh the session configuration.
                val camera = target as Camera2CameraImpl
                val useCase = data as UseCase
                val attachState = camera.a
                camera.o("Use case $useCase ACTIVE", null)
                try {
                    // The same key is rebuilt in the update call below, so the entry created here
                    // and the update refer to one use case.
                    val useCaseId = useCase.d() + useCase.hashCode()
                    val sessionConfig = useCase.k
                    val infoMap = attachState.b
                    var info = infoMap[useCaseId] as b1_2.a_2?
                    if (info == null) {
                        info = b1_2.a_2(sessionConfig)
                        infoMap[useCaseId] = info
                    }
                    info.c = true
                    attachState.d(useCase.d() + useCase.hashCode(), useCase.k)
                    camera.z()
                } catch (e: NullPointerException) {
                    camera.o("Failed to set already detached use case active", null)
                }
            }
            3 -> {
                val surface = target as Surface
                val surfaceTexture = data as SurfaceTexture
                surface.release()
                surfaceTexture.release()
            }
            4 -> {
                CameraX.a(target as CameraX, data as CallbackToFutureAdapter.a_2<Void>)
            }
            5 -> {
                val value = target as ObservedValue
                val observer = data as c0_2.a_2<ObservedValue>
                observer.f(value)
            }
            6 -> {
                val listener = target as SurfaceRequest.g_2
                val info = data as SurfaceRequest.f_2
                (listener as i_2).a(info)
            }
            7 -> {
                // Focus the field and show the soft keyboard for it.
                val editText = target as EditText
                val fragment = data as FavoriteFridgeFragment
                editText.requestFocus()
                val context = fragment.e0()
                // "input_method" is the InputMethodManager system service name.
                val inputMethodManager = context.getSystemService("input_method") as InputMethodManager
                inputMethodManager.showSoftInput(editText, 0)
            }
            8 -> {
                // Before the values exist, keep the provider; afterwards, store its value.
                val holder = target as LazyHolder
                val provider = data as Supplier
                // Holding the holder's lock makes the null check and the add one step, so a
                // provider is never added to the queue after the values have been created.
                synchronized(holder) {
                    val values = holder.values
                    if (values == null) {
                        holder.providers.add(provider)
                    } else {
                        // get() runs while the lock is held.
                        values.add(provider.get())
                    }
                }
            }
            else -> {
                val messaging = target as FirebaseMessaging
                val task = data as TaskResult
                // A failure in a() is passed on through the task and does not escape run().
                try {
                    task.setResult(messaging.a())
                } catch (ex: java.lang.Exception) {
                    task.setException(ex)
                }
            }
        }
    }
}
