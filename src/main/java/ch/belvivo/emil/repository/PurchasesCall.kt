/*
 * Fetches one range of the signed-in user's purchases, with the range fixed at construction, and
 * emits the list through SingleNetworkCallRx without saving it.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.Purchase
import kotlin.Pair
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class PurchasesCall(
    mutableLiveData: SingleEmitter<in Resource<List<Purchase>>>,
    range: Pair<Int, Int>,
): SingleNetworkCallRx<List<Purchase>>(mutableLiveData) {

    private val range: Pair<Int, Int>


    override fun saveCallResult(data: List<Purchase>) {}
    override fun createCall(): Single<Response<List<Purchase>>> {
        // range.first and range.second go to getPurchases in that order, so Pair(20, 40) gives
        // getPurchases(userId, 20, 40); SessionExpirationHandler is then composed.
        return InjectorUtils.getApiInterface()
                .getPurchases(SessionStore.getSession().userId, range.first, range.second)
                .compose(SessionExpirationHandler())
    }

    init {
        this.range = range
    }

}
