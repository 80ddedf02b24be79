/*
 * Turns one input value into LiveData, a Task or a component list, with the constructor's type
 * code choosing what apply does. Each LiveData branch wraps a one-item Single as a Flowable inside
 * PublisherLiveData. The network or repository work therefore starts only when the LiveData gains
 * an active observer, and runs again on each new subscription. The same object also serves as a
 * Tasks success continuation and as a Firebase registrar processor, and neither of those methods
 * reads type.
 */
package ch.belvivo.emil

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams.PublisherLiveData
import api.request.TicketBody
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.repository.CreditCardsCall
import ch.belvivo.emil.repository.PairSingleCallable
import ch.belvivo.emil.repository.SingleNetworkCallRx
import ch.belvivo.emil.repository.ValueCallable
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class FactoryAdapter(
    private val type: Int,
) : androidx.arch.core.util.Function<Any?, LiveData<Any?>>, SuccessContinuation<Any?, Any?>, ComponentRegistrarProcessor {
    // f (library version extractor) and e (crash report JSON parsing) copied Firebase's internals;
    // the Firebase artifacts bring them.

    override fun apply(o1: Any?): LiveData<Any?> {
        // Codes 0, 1, 3, 4 and 5 are handled. Code 2 and any other value reach the else branch,
        // which throws SynchronizationException with o1 as its cause, unless o1 is a non-null
        // value that is not a Throwable, in which case the cast throws ClassCastException first.
        when (type) {
            0 -> {
                // Expects o1 to be the token String; any other type throws ClassCastException
                // before the repository is reached.
                val token = o1 as String
                val repository = InjectorUtils.getUserRepository()
                return repository.updatePushToken(token) as LiveData<Any?>
            }
            1 -> {
                val pair = o1 as Pair<*, *>
                InjectorUtils.getUserRepository()
                val flowable = Single.defer(PairSingleCallable(pair) as Callable<SingleSource<Any?>>).toFlowable()
                return PublisherLiveData(flowable)
            }
            3 -> {
                val pair = o1 as Pair<*, *>
                InjectorUtils.getUserRepository()
                val orderId = pair.first as String
                val ticketBody = pair.second as TicketBody
                // The session's userId is read when createCall runs, not when apply is called, so
                // a session change in between is picked up; the response passes through
                // SessionExpirationHandler, and saveCallResult stores nothing.
                val flowable = Single.create<Any?> { emitter -> object : SingleNetworkCallRx<Any>(emitter) {
                    override fun saveCallResult(data: Any) {}
                    override fun createCall() = InjectorUtils.getApiInterface()
                        .requestOrderTicket(SessionStore.getSession().userId, orderId, ticketBody).compose(SessionExpirationHandler())
                } }.toFlowable()
                return PublisherLiveData(flowable)
            }
            4 -> {
                InjectorUtils.getUserRepository()
                // Type 4 lists the user's payment cards.
                val flowable = Single.create<Any?> { CreditCardsCall(it) }.toFlowable()
                return PublisherLiveData(flowable)
            }
            5 -> {
                val pair = o1 as Pair<*, *>
                InjectorUtils.getUserRepository()
                val flowable = Single.defer(ValueCallable(1, pair) as Callable<SingleSource<Any?>>).toFlowable()
                return PublisherLiveData(flowable)
            }
            // Type 6 copied the transport library's event store; its artifact brings it.
            else -> throw SynchronizationException("Timed out while trying to acquire the lock.", o1 as Throwable?)
        }
    }

    override fun then(o1: Any?): Task<Any?> {
        // Ignores its input and always returns Tasks.forResult(null).
        return Tasks.forResult(null)
    }

    // d (Firebase component factories) copied the registrars' internals; their artifacts bring them.

    override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> =
        registrar.components
}
