/*
 * Creating the object sends the request at once on the io scheduler; no session or
 * SessionExpirationHandler is involved.
 */
package ch.belvivo.emil.repository

import api.request.ResetPasswordBody
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.ResetPasswordResponse
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/** Asks the back end to send a password reset to [email]. */
class ResetPasswordCall(emitter: SingleEmitter<in Resource<ResetPasswordResponse>>, private val email: String) :
    SingleNetworkCallRx<ResetPasswordResponse>(emitter) {

    /**
     * The ResetPasswordResponse only reaches the emitter; nothing is stored.
     */
    override fun saveCallResult(data: ResetPasswordResponse) {}

    /**
     * The body holds only the email.
     */
    override fun createCall(): Single<Response<ResetPasswordResponse>> =
        InjectorUtils.getApiInterface().resetPassword(ResetPasswordBody(email))
}
