/*
 * Fetches one range of the signed-in user's credit history, with the range fixed at construction,
 * and emits the CreditTransactionData through SingleNetworkCallRx without saving it.
 */
package ch.belvivo.emil.repository

import io.reactivex.Single
import io.reactivex.SingleEmitter
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.CreditTransactionData
import kotlin.Pair
import resource.Resource
import retrofit2.Response
import app.session2.SessionStore

class CreditTransactionsCall(
    mutableLiveData: SingleEmitter<in Resource<CreditTransactionData>>,
    range: Pair<Int, Int>
): SingleNetworkCallRx<CreditTransactionData>(mutableLiveData) {

    private val range: Pair<Int, Int>


    override fun saveCallResult(data: CreditTransactionData) {}
    override fun createCall(): Single<Response<CreditTransactionData>> {
        // The pair's two ends go to getCreditHistory in order, so Pair(0, 20) gives
        // getCreditHistory(userId, 0, 20); SessionExpirationHandler is then composed onto the
        // Single.
        return InjectorUtils.getApiInterface()
                .getCreditHistory(SessionStore.getSession().userId, range.first, range.second)
                .compose(SessionExpirationHandler())
    }

    init {
        this.range = range
    }

}
