package app.source

import api.request.ChangePasswordBody
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.repository.SingleNetworkCallRx
import app.session2.SessionStore
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import resource.Resource

/**
 * Changes the password of user [userId] on the server and emits SUCCESS, or ERROR with the
 * server's error read as the app's other calls read it (on the main thread). On success the
 * session keeps the new password, the one its re-login and profile updates send. [kind] is the
 * caller's variant and selects nothing here.
 */
class PasswordChangeSource(
    private val userId: String,
    private val kind: Int,
    private val body: ChangePasswordBody
) : SingleOnSubscribe<Resource<Any>> {
    override fun subscribe(emitter: SingleEmitter<Resource<Any>>) {
        InjectorUtils.apiInterface.changePassword(userId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    SessionStore.persistSession(SessionStore.session.copy(password = body.newPassword))
                    emitter.onSuccess(Resource(Status.SUCCESS, Unit, null))
                } else {
                    emitter.onSuccess(SingleNetworkCallRx.errorResource(response))
                }
            }, { error -> emitter.onSuccess(Resource(Status.ERROR, null, error.message)) })
    }
}
