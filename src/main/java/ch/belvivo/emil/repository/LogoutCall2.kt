package ch.belvivo.emil.repository

import ca.l_2
import ca.m_2
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import resource.Resource
import okhttp3.ResponseBody
import retrofit2.Response
import app.session2.SessionStore

class LogoutCall2(
    mutableLiveData: m_2<Resource<ResponseBody>>
): SingleNetworkCallRx<ResponseBody>(mutableLiveData) {

    override fun saveCallResult(data: ResponseBody) {
        // Local user data is cleared only here, once a response body reaches saveCallResult.
        UserRepository.clearUserData()
    }
    override fun createCall(): l_2<Response<ResponseBody>> {
        // deleteUser is sent with the session's user id, wrapped with SessionExpirationHandler.
        return InjectorUtils.getApiInterface()
                .deleteUser(
                        userId = SessionStore.getSession().userId
                )
                .c(SessionExpirationHandler())
    }

}
