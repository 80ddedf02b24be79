/*
 * Creating the object sends the request on the io scheduler and emits the raw ResponseBody on
 * success; the body pairs the session user's id with the fridge session's id and token.
 */
package ch.belvivo.emil.repository

import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.QrRequestBody
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.ResponseBody
import resource.Resource
import retrofit2.Response

/** Sends the open request for [fridgeId] with the fridge session's id and token. */
class FridgeSessionLink(
    emitter: SingleEmitter<in Resource<ResponseBody>>,
    private val fridgeId: String,
    private val sessionId: String,
    private val sessionToken: String
) : SingleNetworkCallRx<ResponseBody>(emitter) {

    override fun saveCallResult(data: ResponseBody) {}

    /**
     * The user id comes from SessionStore when createCall runs, while sessionId and sessionToken
     * are fixed at construction.
     */
    override fun createCall(): Single<Response<ResponseBody>> =
        InjectorUtils.getApiInterface()
            .openFridge(fridgeId, QrRequestBody(SessionStore.getSession().userId, sessionId, sessionToken))
            .compose(SessionExpirationHandler())
}
