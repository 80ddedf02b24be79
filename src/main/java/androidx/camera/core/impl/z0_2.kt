/*
 * Picks by the kind code a among several RxJava and LiveData callback roles in one class. map
 * turns errors into error Resources or starts repository streams wrapped as LiveData. The
 * two-argument apply formats an int or chooses between a fridge and a user status Resource.
 * subscribe feeds a Single from a repository call or the Firebase push token, and run only logs.
 */
package androidx.camera.core.impl

import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.LiveData
import app.session2.SessionStore
import status.ButtonTag
import status.ButtonTagValues
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.repository.CreditCardsCall
import ch.belvivo.emil.repository.EmailOrUserIdSubscriber
import ch.belvivo.emil.repository.FridgeSingleCallable
import ch.belvivo.emil.repository.RefreshTokenCall2
import ch.belvivo.emil.repository.UserRepository
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Flowable
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleDefer
import io.reactivex.schedulers.Schedulers
import logging.Logger2
import resource.Resource
import java.util.concurrent.Callable
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import java.net.UnknownHostException

/**
 * Shared implementation of several callbacks; [a] selects which behaviour a given instance performs.
 */
class z0_2(@JvmField val a: Int) : Action, SingleOnSubscribe<Any?>, BiFunction<Any, Any, Any>,
    androidx.arch.core.util.Function<Any?, LiveData<Any?>?> {
    /**
     * Delegates to map and casts its result, and map throws for kinds it does not handle.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): LiveData<Any?>? = map(input) as LiveData<Any?>?

    fun map(input: Any?): Any? = when (a) {
        // Kind 2 builds an error Resource with no data. Both exception types give
        // no_internet_connection, so a SocketTimeoutException, being an InterruptedIOException,
        // counts too. Any other error gives its message, which reads null when the throwable has
        // none.
        2    -> with(input as Throwable) {
            when {
                this is InterruptedIOException -> Resource<Any>(Status.ERROR, null, "no_internet_connection")
                this is UnknownHostException   -> Resource<Any>(Status.ERROR, null, "no_internet_connection")
                else                           -> Resource<Any>(Status.ERROR, null, message.toString())
            }
        }

        8    -> {
            InjectorUtils.getFridgeRepository()
            val callable = FridgeSingleCallable()
            @Suppress("UNCHECKED_CAST")
            val stream = SingleDefer(callable as Callable<SingleSource<Any?>>).toFlowable()
            LiveDataReactiveStreams.PublisherLiveData(stream)
        }

        // A null trigger yields a null LiveData instead of starting logout.
        9    -> if (input != null) {
            InjectorUtils.getUserRepository()
            val stream = UserRepository.executeLogout().toFlowable()
            LiveDataReactiveStreams.PublisherLiveData(stream)
        } else null

        10   -> {
            val s = input as String
            val repository = InjectorUtils.getUserRepository()
            val subscriber = EmailOrUserIdSubscriber(s, 0)
            // The Single is driven by the subscriber for the string. It is subscribed on the io
            // scheduler and delivered on the Android main thread, where LiveData receives its
            // values.
            val stream = SingleCreate(subscriber).toFlowable()
            val scheduler = Schedulers.io()
            if (scheduler == null) {
                throw NullPointerException("scheduler is null")
            }
            val subscribeOn = stream.subscribeOn(scheduler)
            val mainScheduler = AndroidSchedulers.mainThread()
            val bufferSize = Flowable.bufferSize()
            ObjectHelper.verifyPositive(bufferSize, "bufferSize")
            val observeOn = subscribeOn.observeOn(mainScheduler, false, bufferSize)
            LiveDataReactiveStreams.PublisherLiveData(observeOn)
        }

        // The other kinds copied the library's event store and crash report encoder; their
        // artifacts bring them.
        else -> throw UnsupportedOperationException("z0_2 kind $a")
    }

    override fun run() {
        Logger2.debug("Analyzer observable complete")
    }

    /**
     * Kind 5 returns the first argument as text, so item 3 gives "3". The second argument is still
     * cast to Long, and any other type throws.
     */
    override fun apply(first: Any, second: Any): Any {
        when (a) {
            5    -> {
                val item = first as Int
                val interval = second as Long
                return item.toString()
            }

            else -> {
                var fridgeStatus = first as Resource<*>
                val userStatus = second as Resource<*>
                // An error in fridgeStatus wins outright. Otherwise an error in userStatus wins.
                // When neither is an error, fridgeStatus wins if compareValues on the user and fridge tag
                // values is non-negative, and a null tag passes null.
                if (!fridgeStatus.status.isError) {
                    if (!userStatus.status.isError) {
                        // For example, user value 2 against fridge value 1 compares positive and
                        // keeps fridgeStatus, while 1 against 2 returns userStatus. compareValues
                        // ranks null lowest, so a null user tag with a non-null fridge tag returns
                        // userStatus. Data that is not a ButtonTag fails the cast.
                        val userTag = userStatus.data as ButtonTag?
                        val fridgeTag = fridgeStatus.data as ButtonTag?
                        if (compareValues(userTag?.let { ButtonTagValues.toInt(it) },
                                fridgeTag?.let { ButtonTagValues.toInt(it) }) >= 0) {
                            return fridgeStatus
                        }
                    }
                    // Reached when userStatus is an error or the compareValues check is negative.
                    fridgeStatus = userStatus
                }
                return fridgeStatus
            }
        }
    }

    /**
     * Kind 4 reads the refresh token from the session store when subscribed, not when the instance
     * is built.
     */
    override fun subscribe(emitter: SingleEmitter<Any?>) {
        when (a) {
            3    -> {
                val users = UserRepository
                CreditCardsCall(emitter)
            }

            4    -> {
                val users = UserRepository
                RefreshTokenCall2(emitter, SessionStore.session.refreshToken)
            }

            else -> {
                // Bridges the token task to the Single. Success emits the token, failure emits its
                // exception, and cancellation emits a CancellationException. Each listener checks
                // isDisposed, so results arriving after disposal are dropped.
                val instance = FirebaseMessaging.getInstance()
                instance.token
                    .addOnSuccessListener { if (!emitter.isDisposed) emitter.onSuccess(it) }
                    .addOnFailureListener { if (!emitter.isDisposed) emitter.onError(it) }
                    .addOnCanceledListener { if (!emitter.isDisposed) emitter.onError(CancellationException("Canceled push token task")) }
            }
        }
    }
}
