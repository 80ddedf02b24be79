/*
 * Requests sendEmailReceipt with the session's user id first and the constructor's userId second,
 * composed with SessionExpirationHandler. The response body is discarded.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import app.session2.SessionStore

class UserInfoNetworkCall(callback: io.reactivex.SingleEmitter<in resource.Resource<okhttp3.ResponseBody>>, val userId: String) :
        SingleNetworkCallRx<okhttp3.ResponseBody>(callback) {

    override fun saveCallResult(item: okhttp3.ResponseBody) {
    }

    override fun createCall(): io.reactivex.Single<retrofit2.Response<okhttp3.ResponseBody>> {
        // The session is read at createCall time.
        return InjectorUtils.api().sendEmailReceipt(SessionStore.getSession().userId, userId).compose(SessionExpirationHandler())
    }
}
