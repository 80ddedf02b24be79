package ch.belvivo.emil

import android.app.PendingIntent
import androidx.lifecycle.Observer
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.ui.PushMessage
import ch.belvivo.emil.repository.FridgeDetailCall
import ch.belvivo.emil.util.Event

/**
 * The type and the caller decide how owner and data are cast. Type 2 records fetch metadata, and
 * any other type runs fetchWithRetry. a() and onChanged use their own casts, so the constructor
 * arguments must match the role or a ClassCastException follows.
 * (The two Firebase roles, the fetch-metadata and fetchWithRetry continuations, are the library's own:
 * see RemoteConfigCallbackLibraryCopies.kt, out of the build.)
 */
class RemoteConfigCallback : SingleOnSubscribe<Any>, Observer<Any> {

    private val type: Int
    private val owner: Any?
    private val data: Any?

    /**
     * ----------------------------------
     * Lambda callback constructor
     * ----------------------------------
     */
    constructor(owner: Any?, type: Int, data: Any?) {
        this.type = type
        this.owner = owner
        this.data = data
    }

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<Any>) {
        // Expects owner to be the user id and data the fridge id, both as strings.
        val userId = this.owner as String
        val fridgeId = this.data as String
        FridgeDetailCall(emitter, userId, fridgeId)
    }

    @Throws(Exception::class)
    override fun onChanged(o: Any?) {
        val activity = this.owner as BaseActivity
        val pushMessage = this.data as PushMessage?
        val it = o as Event<Pair<Fridge?, ProductItem?>?>?
        BaseActivity.showPushNotification(activity, pushMessage!!, it as Event<PendingIntent>)
    }
}
