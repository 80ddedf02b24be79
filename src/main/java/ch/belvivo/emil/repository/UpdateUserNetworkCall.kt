package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.model.user.User

class UpdateUserNetworkCall(val body: UpdateBody, callback: ca.m_2<o3.a_2<User>>, val userId: String) :
        SingleNetworkCallRx<User>(callback) {

    /**
     * Among these calls, only this one persists its result, through UserRepository.updateUser.
     */
    override fun saveCallResult(item: User) {
        UserRepository.updateUser(item)
    }

    override fun createCall(): ca.l_2<retrofit2.y_2<User>> {
        // No SessionExpirationHandler is applied to this call.
        return InjectorUtils.api().updateUser(userId, body)
    }
}
