/*
 * Sends the ProductRatingRequest through the API's rateProduct request, using the session's user
 * id and the given token. The call is composed with SessionExpirationHandler, and its response
 * body is not kept.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import api.request.ProductRatingRequest
import app.session2.SessionStore

class SetTokenNetworkCall(
    val trackingRequest: ProductRatingRequest,
    callback: io.reactivex.SingleEmitter<in resource.Resource<okhttp3.ResponseBody>>,
    val token: String
) : SingleNetworkCallRx<okhttp3.ResponseBody>(callback) {

    override fun saveCallResult(item: okhttp3.ResponseBody) {
    }

    override fun createCall(): io.reactivex.Single<retrofit2.Response<okhttp3.ResponseBody>> {
        // The user id is read from SessionStore when createCall runs, not when the object is
        // built.
        return InjectorUtils.api().rateProduct(SessionStore.getSession().userId, token, trackingRequest).compose(SessionExpirationHandler())
    }
}
