package ch.belvivo.emil.repository

import api.request.ProductRatingRequest
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import okhttp3.ResponseBody
import resource.Resource
import retrofit2.Response

/**
 * Sends the signed-in user's [request] (stars and comment) for the product [productId] and emits the answer as a
 * Resource. [kind] 0 is the purchase rating screen's call, the only one there is.
 */
class RateProductSingle(
    private val productId: String,
    private val kind: Int,
    private val request: ProductRatingRequest
) : SingleOnSubscribe<Resource<ResponseBody>> {

    override fun subscribe(emitter: SingleEmitter<Resource<ResponseBody>>) {
        object : SingleNetworkCallRx<ResponseBody>(emitter) {
            override fun saveCallResult(data: ResponseBody) {}
            override fun createCall(): Single<Response<ResponseBody>> =
                InjectorUtils.getApiInterface()
                    .rateProduct(SessionStore.session.userId, productId, request)
                    .compose(SessionExpirationHandler())
        }
    }
}
