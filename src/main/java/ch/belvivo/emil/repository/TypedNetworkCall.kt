package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler

class TypedNetworkCall(val tokenRequest: t3.b_2, callback: ca.m_2<o3.a_2<ra.d_2>>) :
        SingleNetworkCallRx<ra.d_2>(callback) {

    /**
     * The token response is not persisted; only the callback receives it.
     */
    override fun saveCallResult(item: ra.d_2) {
    }

    override fun createCall(): ca.l_2<retrofit2.y_2<ra.d_2>> {
        // Session expiry is handled on this call's single.
        return InjectorUtils.api().requestToken(r3.a_2.a().f(), tokenRequest).compose(SessionExpirationHandler())
    }
}
