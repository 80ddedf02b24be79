package ch.belvivo.emil.core.api

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.exception.NotAuthorisedException
import ch.belvivo.emil.model.ErrorResponse
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.auth.TokenResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class SessionExpirationHandler<T> : SingleTransformer<T, T> {

    /**
     * Per instance and never reset: one instance allows a single refresh across all its
     * subscriptions.
     */
    var failureCount = 0

    // a 401 response becomes a NotAuthorisedException, which triggers a single token refresh
    override fun apply(upstream: Single<T>): SingleSource<T> =
        upstream
            .map {
                if (it is Response<*> && it.code() == 401) {
                    throw NotAuthorisedException(it)
                }
                it
            }
            .retryWhen { errors ->
                errors.flatMapSingle { thrown ->
                    if (
                        failureCount++ < 1
                        && thrown is NotAuthorisedException
                    ) {
                        // A failed refresh is mapped to a 230 error, so ReLoginOnError falls back
                        // to a username and password login.
                        InjectorUtils
                            .userRepository
                            .refreshToken(SessionStore.session.refreshToken)
                            .onErrorReturnItem(
                                Resource(
                                    Status.ERROR,
                                    TokenResponse(errorResponse = ErrorResponse("230", "invalid_grant")),
                                    "invalid_grant"
                                )
                            )
                            .flatMap(ReLoginOnError)
                            .flatMap(
                                { loginResponse ->
                                    if (!loginResponse.status.isSuccess()) {
                                        // Refresh and re-login both failed:
                                        // the logout (UserRepositoryCall) runs first, and the failed
                                        // result is still emitted.
                                        Single.defer(UserRepositoryCall()).flatMap {
                                            Single.just(loginResponse)
                                        }
                                    } else {
                                        // Any emitted item makes retryWhen resubscribe, so the
                                        // original request runs once more; a second 401 then ends
                                        // in the error branch.
                                        Single.just(loginResponse)
                                    }
                                }
                            )
                    } else {
                        // Errors that are not a 401, and any 401 after the first, end the stream
                        // with the original error.
                        Single.error(thrown)
                    }
                }
            }

}
