/*
 * Sends the given Datatrans mobile token data for the signed-in user and emits the response
 * through the emitter handed to SingleNetworkCallRx; nothing is saved locally.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.DatatransMobileTokenData
import ch.belvivo.emil.model.user.DatatransMobileTokenDataResponse
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class DatatransTokenCall(
    tokenData: DatatransMobileTokenData,
    mutableLiveData: SingleEmitter<in Resource<DatatransMobileTokenDataResponse>>
): SingleNetworkCallRx<DatatransMobileTokenDataResponse>(mutableLiveData) {

    private val tokenData: DatatransMobileTokenData


    override fun saveCallResult(data: DatatransMobileTokenDataResponse) {}
    /**
     * tokenData is sent as given, together with the user id read from SessionStore when createCall
     * runs, and the Single passes through SessionExpirationHandler.
     */
    override fun createCall(): Single<Response<DatatransMobileTokenDataResponse>> {
        return InjectorUtils.getApiInterface()
                .createDatatransMobileToken(
                        SessionStore.getSession().userId,
                        tokenData
                )
                .compose(SessionExpirationHandler())
    }

    init {
        this.tokenData = tokenData
    }

}
