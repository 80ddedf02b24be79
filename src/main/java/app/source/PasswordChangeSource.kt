package app.source

import api.request.ChangePasswordBody
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import resource.Resource

/**
 * Changes the password of user [userId] on the server and emits SUCCESS, or ERROR with the
 * server's message (on the main thread). [kind] is the caller's variant and selects nothing here.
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
                    emitter.onSuccess(Resource(Status.SUCCESS, Unit, null))
                } else {
                    emitter.onSuccess(Resource(Status.ERROR, null, response.errorBody()?.string()))
                }
            }, { error -> emitter.onSuccess(Resource(Status.ERROR, null, error.message)) })
    }
}
