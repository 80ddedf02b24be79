package ch.belvivo.emil.repository

import api.request.TicketBody
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import resource.Resource
import retrofit2.Response

/**
 * Reports a problem with the order [orderId] (a ticket) for the session's user. The answer is
 * not read into a model and nothing is stored; an expired session is refreshed and the call
 * made again.
 */
class AuthenticatedNetworkCall(
    private val ticketBody: TicketBody,
    emitter: SingleEmitter<in Resource<Any>>,
    private val orderId: String
) : SingleNetworkCallRx<Any>(emitter) {

    override fun saveCallResult(data: Any) {}

    override fun createCall(): Single<Response<Any>> =
        InjectorUtils.getApiInterface()
            .requestOrderTicket(SessionStore.getSession().userId, orderId, ticketBody)
            .compose(SessionExpirationHandler())
}
