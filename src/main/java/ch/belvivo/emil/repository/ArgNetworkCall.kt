package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils

class ArgNetworkCall(val wsgToken: t3.a_2, callback: ca.m_2<o3.a_2<okhttp3.b0_2>>, val token: String) :
        SingleNetworkCallRx<okhttp3.b0_2>(callback) {

    override fun saveCallResult(item: okhttp3.b0_2) {
    }

    override fun createCall(): ca.l_2<retrofit2.y_2<okhttp3.b0_2>> {
        // Passes token directly and adds no SessionExpirationHandler, unlike the other token
        // calls.
        return InjectorUtils.api().sendWsgToken(token, wsgToken)
    }
}
