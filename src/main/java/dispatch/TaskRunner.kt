package dispatch

import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.Observable
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import com.google.firebase.inject.Provider as Supplier
import components.LazyHolder
import observable.ObservedValue

/** Runs one of several deferred actions, chosen by [type], on [target] and [data]. */
public class TaskRunner(val target: Any?, val type: Int, val data: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Types 0, 1, 3 and 5 to 8 have their own case; any other value does nothing (the camera
        // and messaging steps that called library internals the artifacts keep private are left
        // to the libraries). A target or data of the wrong class for the chosen type throws
        // ClassCastException.
        when (type) {
            0 -> {
                // Unregister a capture callback from both collections.
                val control = target as CaptureControl
                val callback = data as CameraCaptureCallback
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
            3 -> {
                val surface = target as Surface
                val surfaceTexture = data as SurfaceTexture
                surface.release()
                surfaceTexture.release()
            }
            5 -> {
                val value = target as ObservedValue
                val observer = data as Observable.Observer<ObservedValue>
                observer.onNewData(value)
            }
            6 -> {
                val listener = target as SurfaceRequest.TransformationInfoListener
                val info = data as SurfaceRequest.TransformationInfo
                listener.onTransformationInfoUpdate(info)
            }
            7 -> {
                // Focus the field and show the soft keyboard for it.
                val editText = target as EditText
                val fragment = data as FavoriteFridgeFragment
                editText.requestFocus()
                val context = fragment.requireContext()
                // "input_method" is the InputMethodManager system service name.
                val inputMethodManager = context.getSystemService("input_method") as InputMethodManager
                inputMethodManager.showSoftInput(editText, 0)
            }
            8 -> {
                // Before the values exist, keep the provider; afterwards, store its value.
                val holder = target as LazyHolder
                val provider = data as Supplier<*>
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
        }
    }
}
