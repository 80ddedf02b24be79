package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler

class UserInfoNetworkCall(callback: ca.m_2<o3.a_2<okhttp3.b0_2>>, val userId: String) :
        SingleNetworkCallRx<okhttp3.b0_2>(callback) {

    /**
     * Nothing is persisted; the result only reaches the callback.
     */
    override fun saveCallResult(item: okhttp3.b0_2) {
    }

    override fun createCall(): ca.l_2<retrofit2.y_2<okhttp3.b0_2>> {
        // Session expiry is handled on this call's single.
        return InjectorUtils.api().sendUserId(r3.a_2.a().f(), userId).compose(SessionExpirationHandler())
    }
}
