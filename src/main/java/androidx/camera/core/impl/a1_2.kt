/*
 * Dispatches on the kind code a to two callback roles. As a Single source it constructs one of
 * four repository call objects with the emitter. As a LiveData mapping function it turns a string
 * into a LiveData backed by a deferred Single. The two roles share nothing but a, and apply
 * handles only kinds 1 and 2.
 */
package androidx.camera.core.impl

import androidx.lifecycle.LiveDataReactiveStreams
import ch.belvivo.emil.core.InjectorUtils
import androidx.lifecycle.LiveData
import ch.belvivo.emil.repository.DeferredSingleCallable
import ch.belvivo.emil.repository.FridgeIdSingleCallable
import ch.belvivo.emil.repository.FridgeListCall
import ch.belvivo.emil.repository.FridgesCall
import ch.belvivo.emil.repository.LogoutCall2
import ch.belvivo.emil.repository.PromotionsCall
import ch.belvivo.emil.repository.UserRepository
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.internal.operators.single.SingleDefer
import java.util.concurrent.Callable

/**
 * Shared implementation of several callbacks; [a] selects which behaviour a given instance performs.
 */
class a1_2(@JvmField val a: Int) : androidx.arch.core.util.Function<Any?, LiveData<Any?>>, SingleOnSubscribe<Any?> {
    /**
     * Any code other than 0, 1 or 2 falls into the else branch, so negative and large codes both
     * construct a LogoutCall2.
     */
    override fun subscribe(downstream: SingleEmitter<Any?>) {
        when (a) {
            0 -> FridgesCall(downstream)
            1 -> FridgeListCall(downstream)
            2 -> PromotionsCall(downstream)
            else    -> {
                val users = UserRepository
                LogoutCall2(downstream)
            }
        }
    }

    override fun apply(input: Any?): LiveData<Any?> = when (a) {
        1    -> {
            val s = input as String
            val repository = InjectorUtils.getFridgeRepository()
            val callable = FridgeIdSingleCallable(s)
            @Suppress("UNCHECKED_CAST")
            val stream = SingleDefer(callable as Callable<SingleSource<Any?>>).toFlowable()
            LiveDataReactiveStreams.PublisherLiveData(stream)
        }

        2    -> {
            val s = input as String
            val repository = InjectorUtils.getUserRepository()
            val callable = DeferredSingleCallable(0, s)
            @Suppress("UNCHECKED_CAST")
            val stream = SingleDefer(callable as Callable<SingleSource<Any?>>).toFlowable()
            LiveDataReactiveStreams.PublisherLiveData(stream)
        }

        // The other kinds copied the transport library's event store; its artifact brings them.
        else -> throw UnsupportedOperationException("a1_2 kind $a")
    }

}
