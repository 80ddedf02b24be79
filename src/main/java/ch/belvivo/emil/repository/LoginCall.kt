package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.auth.TokenResponse
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/** Logs in with user name and password; the tokens and the credentials are stored in the session. */
class LoginCall(
    emitter: SingleEmitter<in Resource<TokenResponse>>,
    private val userName: String,
    private val password: String
) : SingleNetworkCallRx<TokenResponse>(emitter) {

    override fun saveCallResult(data: TokenResponse) {
        UserRepository.saveTokenResponse(data, userName, password)
    }

    override fun createCall(): Single<Response<TokenResponse>> =
        InjectorUtils.getApiInterface().requestToken(
            userName, password, "password", UserRepository.CLIENT_ID, UserRepository.CLIENT_SECRET, "read write"
        )
}
