/*
 * Each call() builds a new SingleCreate around an on-subscribe source picked by `_code`; every
 * code other than 0 uses z0_2(3).
 */
package ch.belvivo.emil.repository

import androidx.camera.core.impl.z0_2
import app.callback.Dispatcher
import io.reactivex.internal.operators.single.SingleCreate
import app.session2.SessionStore
import java.util.concurrent.Callable

// `_code` tells apart the call sites that share this class
class UserIdSingleFactory(private val _code: Int): Callable<Any> {
    override fun call(): Any {
        return when (_code) {
            0 -> {
                // The user id is read from SessionStore when call() runs, not when the factory is
                // made.
                SingleCreate(Dispatcher(0, SessionStore.getSession().userId))
            }
            else -> {
                SingleCreate(z0_2(3))
            }
        }
    }
}
