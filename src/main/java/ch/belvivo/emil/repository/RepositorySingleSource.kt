package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import app.session2.SessionStore
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import resource.Resource

/**
 * The repository's single sources, switched by [kind]. Its caller (HomeActivity) uses kind 7: delete the user's
 * fridge [arg]; emits success, or the error body as the message.
 */
class RepositorySingleSource(private val kind: Int, private val arg: String) : SingleOnSubscribe<Resource<Any>> {
    override fun subscribe(emitter: SingleEmitter<Resource<Any>>) {
        val response = InjectorUtils.getApiInterface().deleteFridge(SessionStore.session.userId, arg).blockingGet()
        emitter.onSuccess(
            if (response.isSuccessful) Resource(Status.SUCCESS, Unit, null)
            else Resource(Status.ERROR, null, response.errorBody()?.string())
        )
    }
}
