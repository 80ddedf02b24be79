/*
 * Sends the DeviceUpdateRequest through updateDevice for the session's user, with
 * SessionExpirationHandler composed onto the call. The Unit result needs no saving.
 */
package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import api.request.DeviceUpdateRequest
import app.session2.SessionStore

class TypedNetworkCall(val tokenRequest: DeviceUpdateRequest, callback: io.reactivex.SingleEmitter<in resource.Resource<Unit>>) :
        SingleNetworkCallRx<Unit>(callback) {

    override fun saveCallResult(item: Unit) {
    }

    override fun createCall(): io.reactivex.Single<retrofit2.Response<Unit>> {
        // The session's user id is read at createCall time.
        return InjectorUtils.api().updateDevice(SessionStore.getSession().userId, tokenRequest).compose(SessionExpirationHandler())
    }
}
