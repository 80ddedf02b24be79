/*
 * Creating the object starts the refresh on the io scheduler; unlike the calls wrapped in
 * SessionExpirationHandler, this request is sent as is, with the fixed client id and secret.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.auth.TokenResponse
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/** Trades the refresh token for new tokens, which are stored in the session. */
class RefreshTokenCall2(emitter: SingleEmitter<in Resource<TokenResponse>>, private val refreshToken: String) :
    SingleNetworkCallRx<TokenResponse>(emitter) {

    override fun saveCallResult(data: TokenResponse) {
        // Unlike LoginCall, no user name or password is passed.
        UserRepository.saveTokenResponse(data)
    }

    override fun createCall(): Single<Response<TokenResponse>> =
        InjectorUtils.getApiInterface()
            .refreshToken(refreshToken, "refresh_token", UserRepository.CLIENT_ID, UserRepository.CLIENT_SECRET)
}
