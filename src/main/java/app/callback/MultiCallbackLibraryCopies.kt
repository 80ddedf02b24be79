// Library-internal kinds of MultiCallback, moved out of the build: the library artifact's own copy is the one built.
// (Crashlytics remote-config rollouts subscriber, datatransport critical section, Crashlytics task
// forwarding, CameraX/camera2 release and shutdown completers.)
package app.callback

import android.util.Log
import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.core.CameraX
import androidx.camera.core.impl.CameraRepository
import androidx.concurrent.futures.CallbackToFutureAdapter
import b8.i0_2
import com.google.android.gms.internal.measurement.s0_2

/**
 * The target is cast in each method to the type that method needs. Only attachCompleter switches
 * on kind.
 */
class MultiCallbackLibraryCopies(val kind: Int, val target: Any) : CallbackToFutureAdapter.Resolver<Any?>,
  v5.c_2, j4.a_2.a_3, u8.a_2.a_3 {
  /**
   * The subscriber is registered with the provider's object first. The debug line follows only
   * when the tag is loggable at level 3.
   */
  override fun c(provider: u8.b_2) {
    val subscriber = target as y7.c_2
    (provider.get() as g9.a_2).a(subscriber)
    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
      Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
    }
  }

  override fun b(): Any? {
    return (target as i4.c_2).a()
  }

  /**
   * A successful result goes to d and a non-null exception to c. A task with neither forwards
   * nothing, and the method always returns null.
   */
  override fun k(task: v5.h_2): Any? {
    val source = target as v5.i_2
    val executorService = i0_2.a
    if (task.n()) {
      source.d(task.j())
    } else if (task.i() != null) {
      source.c(task.i())
    }
    return null
  }

  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
    return when (kind) {
      11 -> {
        val camera = target as Camera2CameraImpl
        // The check requires that no release completer is stored yet, so a camera can be released
        // only once. The completer is then stored without a lock.
        kb.a_2.L(
          "Camera can only be released once, so release completer should be null on creation.",
          camera.t == null,
        )
        camera.t = completer
        "Release[camera=" + camera + "]"
      }
      13 -> {
        val cameraX = target as CameraX
        // Under the CameraX.m lock, the step built from cameraX, 4 and the completer is attached
        // to CameraX.p with the executor s0_2.o().
        synchronized(CameraX.m) {
          CameraX.p.g(k0.f_2(cameraX, 4, completer), s0_2.o())
          "CameraX shutdown"
        }
      }
      else -> {
        bindCompleter(completer)
        "CameraRepository-deinit"
      }
    }
  }

  /**
   * Stores the completer in e under the repository lock, replacing any earlier one.
   */
  private fun bindCompleter(completer: CallbackToFutureAdapter.Completer<Any?>) {
    val cameraRepository = target as CameraRepository
    synchronized(cameraRepository.a) {
      cameraRepository.e = completer
    }
  }

}
