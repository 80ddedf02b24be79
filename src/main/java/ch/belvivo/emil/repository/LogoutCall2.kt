/*
 * Sends deleteUser for the session user and emits the raw ResponseBody through
 * SingleNetworkCallRx; the Single passes through SessionExpirationHandler.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import resource.Resource
import okhttp3.ResponseBody
import retrofit2.Response
import app.session2.SessionStore

class LogoutCall2(
    mutableLiveData: SingleEmitter<in Resource<ResponseBody>>
): SingleNetworkCallRx<ResponseBody>(mutableLiveData) {

    /**
     * Local user data is cleared through UserRepository whenever a result is passed here, and the
     * ResponseBody itself is ignored.
     */
    override fun saveCallResult(data: ResponseBody) {
        UserRepository.clearUserData()
    }
    override fun createCall(): Single<Response<ResponseBody>> {
        return InjectorUtils.getApiInterface()
                .deleteUser(
                        SessionStore.getSession().userId
                )
                .compose(SessionExpirationHandler())
    }

}
