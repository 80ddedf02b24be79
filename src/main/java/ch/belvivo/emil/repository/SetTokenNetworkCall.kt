package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler

class SetTokenNetworkCall(
    val trackingRequest: t3.d_2,
    callback: ca.m_2<o3.a_2<okhttp3.b0_2>>,
    val token: String
) : SingleNetworkCallRx<okhttp3.b0_2>(callback) {

    /**
     * The response body is not persisted; only the callback sees it.
     */
    override fun saveCallResult(item: okhttp3.b0_2) {
    }

    override fun createCall(): ca.l_2<retrofit2.y_2<okhttp3.b0_2>> {
        // Wrapped with SessionExpirationHandler, unlike ArgNetworkCall and UpdateUserNetworkCall.
        return InjectorUtils.api().sendTrackingRequest(r3.a_2.a().f(), token, trackingRequest).compose(SessionExpirationHandler())
    }
}
