package ch.belvivo.emil.repository

import io.reactivex.Single as l_2
import io.reactivex.SingleEmitter as m_2
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import resource.Resource
import okhttp3.ResponseBody
import retrofit2.Response
import app.session2.SessionStore

class LogoutCall2(
    mutableLiveData: m_2<in Resource<ResponseBody>>
): SingleNetworkCallRx<ResponseBody>(mutableLiveData) {

    override fun saveCallResult(data: ResponseBody) {
        // Local user data is cleared only here, once a response body reaches saveCallResult.
        UserRepository.clearUserData()
    }
    override fun createCall(): l_2<Response<ResponseBody>> {
        // deleteUser is sent with the session's user id, wrapped with SessionExpirationHandler.
        return InjectorUtils.getApiInterface()
                .deleteUser(
                        SessionStore.getSession().userId
                )
                .compose(SessionExpirationHandler())
    }

}
