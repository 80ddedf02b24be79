package ch.belvivo.emil.core.api

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.ErrorResponse
import ch.belvivo.emil.model.auth.TokenResponse
import io.reactivex.Single
import resource.Resource
import app.session2.SessionStore

// on error code 230, log in again with the stored credentials
object ReLoginOnError : (Resource<*>) -> Single<out Resource<*>> {
    override fun invoke(resource: Resource<*>): Single<out Resource<*>> {
        // Code 230 can come as a plain ErrorResponse or nested in a TokenResponse, so both shapes
        // are checked.
        return if (resource.status.isError()
            && ((resource.data as? ErrorResponse)?.errorCode == "230"
                    || (resource.data as? TokenResponse)?.errorResponse?.errorCode == "230")
        ) {
            InjectorUtils
                .userRepository
                .refreshToken(userName = SessionStore.session.username, password = SessionStore.session.password)
        } else {
            // Other errors and successes pass through unchanged.
            Single.just(resource)
        }
    }

}
