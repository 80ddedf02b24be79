/*
 * Creating the object starts the call on the io scheduler; a successful User passes through
 * saveCallResult before the emitter receives the Resource.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.User
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/** Loads the user [userId] and stores it in the session. */
class FetchUserCall(emitter: SingleEmitter<in Resource<User>>, private val userId: String) :
    SingleNetworkCallRx<User>(emitter) {

    /**
     * saveResult calls this only for a SUCCESS Resource with a non-null body; an error Resource
     * does not reach UserRepository.
     */
    override fun saveCallResult(data: User) {
        UserRepository.updateUser(data)
    }

    override fun createCall(): Single<Response<User>> =
        InjectorUtils.getApiInterface().getUser(userId).compose(SessionExpirationHandler())
}
