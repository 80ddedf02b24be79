/*
 * Sends the ChangePasswordBody held in wsgToken, together with token, through the API's
 * changePassword request. The response body is not stored, because saveCallResult is empty.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import api.request.ChangePasswordBody

class ArgNetworkCall(val wsgToken: ChangePasswordBody, callback: io.reactivex.SingleEmitter<in resource.Resource<okhttp3.ResponseBody>>, val token: String) :
        SingleNetworkCallRx<okhttp3.ResponseBody>(callback) {

    override fun saveCallResult(item: okhttp3.ResponseBody) {
    }

    /**
     * The request is built from the API only when createCall runs.
     */
    override fun createCall(): io.reactivex.Single<retrofit2.Response<okhttp3.ResponseBody>> {
        return InjectorUtils.api().changePassword(token, wsgToken)
    }
}
