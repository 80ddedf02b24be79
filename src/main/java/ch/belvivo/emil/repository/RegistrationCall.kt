/*
 * Creating the object sends the sign-up on the io scheduler; a successful answer may carry tokens,
 * a user or both, and each part present is saved before the Resource is emitted.
 */
package ch.belvivo.emil.repository

import api.request.RegistrationResponse
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.RegistrationBody
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/** Signs the user up, with the inviter an invite link stored; the answer's tokens and user start the session. */
class RegistrationCall(
    emitter: SingleEmitter<in Resource<RegistrationResponse>>,
    private val email: String,
    private val password: String,
    private val firstName: String,
    private val lastName: String,
    private val countryIso: String,
    private val newsletter: String
) : SingleNetworkCallRx<RegistrationResponse>(emitter) {

    override fun saveCallResult(data: RegistrationResponse) {
        // The tokens are saved with the email in the user name position, as LoginCall does with
        // its user name.
        data.auth?.let { UserRepository.saveTokenResponse(it, email, password) }
        data.user?.let { UserRepository.updateUser(it) }
    }

    /**
     * A stored inviter id that is null or blank is sent as null.
     */
    override fun createCall(): Single<Response<RegistrationResponse>> =
        InjectorUtils.getApiInterface().registerUser(
            RegistrationBody(firstName, lastName, email, password, countryIso, newsletter,
                (InjectorUtils.getKeyValueDataSource().get("", "persist_key_inviter_id") as String?)?.ifBlank { null })
        )
}
