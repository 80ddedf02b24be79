package ch.belvivo.emil.repository

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.ErrorResponse
import ch.belvivo.emil.model.Status
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import java.util.concurrent.Callable
import io.reactivex.schedulers.Schedulers
import resource.Resource
import retrofit2.Response

/**
 * Base of the `...Call` classes: made with the emitter, it makes the call on the io scheduler,
 * maps the retrofit2.Response to a Resource (an error carries the ErrorResponse of the body as
 * its data; a failed call gives "no_internet_connection" when the network is down), saves a
 * successful result and hands the Resource to the emitter.
 */
abstract class SingleNetworkCallRx<T>(val emitter: SingleEmitter<in Resource<T>>) {

    init {
        val constructing = Thread.currentThread()
        Schedulers.io().scheduleDirect {
            // createCall reads what the subclass constructor stores after this block, so the call
            // waits until that constructor has returned.
            while (constructing !== Thread.currentThread() &&
                constructing.stackTrace.any { it.methodName == "<init>" && it.className == javaClass.name }
            ) Thread.sleep(1)
            val result = processRemoteData().blockingGet()
            if (!emitter.isDisposed) emitter.onSuccess(result)
        }
    }

    abstract fun saveCallResult(data: T)

    abstract fun createCall(): Single<Response<T>>

    /** The call, mapped and saved by [DeferredSingleCallable]; a failed call maps to an error Resource. */
    @Suppress("UNCHECKED_CAST")
    fun processRemoteData(): Single<Resource<T>> =
        Single.defer(DeferredSingleCallable(2, this) as Callable<SingleSource<Resource<T>>>)

    fun toResource(response: Response<T>): Resource<T> =
        if (response.isSuccessful) Resource(Status.SUCCESS, response.body(), null) else errorResource(response)

    /** A successful result is saved before it is handed on. */
    fun saveResult(resource: Resource<T>): Resource<T> {
        if (resource.status == Status.SUCCESS) resource.data?.let { saveCallResult(it) }
        return resource
    }

    companion object {
        /** The error body read as ErrorResponse, or null when it is not one. */
        @JvmStatic
        fun <T> errorResource(response: Response<*>): Resource<T> {
            val error = try {
                InjectorUtils.gson.fromJson(response.errorBody()?.string(), ErrorResponse::class.java)
            } catch (e: Exception) {
                null
            }
            @Suppress("UNCHECKED_CAST")
            return Resource(Status.ERROR, error as T?, error?.errorMessage ?: response.message())
        }
    }
}
