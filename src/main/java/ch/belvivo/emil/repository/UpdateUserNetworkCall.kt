/*
 * Sends the UpdateBody for userId through updateUser. saveCallResult then hands the returned User
 * to UserRepository.updateUser.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.model.user.User

class UpdateUserNetworkCall(val body: UpdateBody, callback: io.reactivex.SingleEmitter<in resource.Resource<User>>, val userId: String) :
        SingleNetworkCallRx<User>(callback) {

    /**
     * This is the only place the returned User is passed on to the repository.
     */
    override fun saveCallResult(item: User) {
        UserRepository.updateUser(item)
    }

    override fun createCall(): io.reactivex.Single<retrofit2.Response<User>> {
        return InjectorUtils.api().updateUser(userId, body)
    }
}
