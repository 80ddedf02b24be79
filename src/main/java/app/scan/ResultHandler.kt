package app.scan

import android.location.Location
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Observer
import api.request.ProductRatingRequest
import api.request.TicketBody
import app.support.TrackingLiveData
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.repository.AuthenticatedNetworkCall
import ch.belvivo.emil.repository.SetTokenNetworkCall
import ch.belvivo.emil.viewmodel.FridgeDistanceComparator
import ch.belvivo.emil.viewmodel.MainViewModel
import com.google.android.gms.internal.measurement.s0_2
import guard.LockGuard
import reactive.ResultEmitter
import reactive.ResultSource
import requests.RequestDeduplicator
import resource.Resource
import tasks.PendingTask
import tasks.TaskContinuation
import transform.Transformer
import upload.EventUploader
import java.util.concurrent.atomic.AtomicReference

/**
 * Dispatches its two captured values to one of several callbacks, selected by [kind].
 */
class ResultHandler : CallbackToFutureAdapter.Resolver<Any?>, Observer<Any?>, ResultSource, Transformer,
    LockGuard.Section, TaskContinuation {
    /**
     * indicates the type of operation to perform.
     */
    val kind: Int

    /**
     * The second captured value.
     */
    val argument: Any?

    /**
     * The first captured value.
     */
    val owner: Any?

    /**
     * Creates a handler from its captured values.
     *
     * @param _owner    the first captured value.
     * @param _kind     the type of operation to perform.
     * @param _argument the second captured value.
     */
    constructor(_owner: Any?, _kind: Int, _argument: Any?) {
        owner = _owner
        kind = _kind
        argument = _argument
    }

    /**
     * Creates a handler whose second captured value is a string.
     *
     * @param _kind     the type of operation to perform.
     * @param _owner    the first captured value.
     * @param _argument the second captured value.
     */
    constructor(_kind: Int, _owner: Any?, _argument: String?) {
        // The parameter order differs from the other constructor: here kind comes first and the
        // owner second.
        kind = _kind
        argument = _argument
        owner = _owner
    }

    /**
     * Applies the function to the input value and returns the result.
     *
     * @param input the input value to apply the function.
     *
     * @return the result of applying the function.
     */
    override fun apply(input: Any?): Any? {
        // Only kind 5 is checked. Every other kind filters a fridge list, so it must capture a
        // Resource as owner.
        when (kind) {
            5 -> {
                val viewModel = owner as MainViewModel
                val productId = argument as String
                val location = input as Location
                return viewModel.fridgeRepository.fridgesWithProduct(location, productId)
            }
            else -> {
                @Suppress("UNCHECKED_CAST") val model = owner as Resource<List<Fridge>?>
                val query = input as String?
                if (query.isNullOrBlank()) return model
                // Unopened fridges whose name or location matches the query, nearest first.
                val list = model.data?.filterIsInstance<Fridge>()
                    ?.filter { fridge -> fridge.name?.contains(query, true) == true || fridge.location?.city?.contains(query, true) == true || fridge.location?.postCode?.contains(query, true) == true || fridge.location?.address?.contains(query, true) == true }
                    ?.filter { fridge -> fridge.lastOpenDate == null }?.sortedWith(FridgeDistanceComparator())
                // If model.data is null, a null list is passed on. Matching ignores case, so a
                // query of "bern" keeps a fridge whose city is "Bern", unless its lastOpenDate is
                // set.
                return Resource.withData(model, list)
            }
        }
    }

    /**
     * Called when the data is changed; only the first change is passed on.
     *
     * @param value The new data
     */
    override fun onChanged(value: Any?) {
        val cHost = owner as TrackingLiveData<*>
        @Suppress("UNCHECKED_CAST")
        val observerType = argument as Observer<Any?>
        // compareAndSet lets exactly one change through, even when several threads call onChanged
        // at once. Later changes are dropped while isFirstChange stays false.
        if (cHost.isFirstChange.compareAndSet(true, false)) {
            observerType.onChanged(value)
        }
    }

    /**
     * Attaches a [CallbackToFutureAdapter.Completer] to the resolver Object.
     *
     * @param callbackToFutureAdapter the completer to attach.
     *
     * @return a debug string.
     */
    override fun attachCompleter(callbackToFutureAdapter: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val reference = owner as AtomicReference<Any?>
                val debugString = argument as String?
                reference.set(callbackToFutureAdapter)
                // The completer is stored so whoever holds the reference can complete the future.
                // The return value is only a debug label: "preview" gives "preview-Surface", and
                // null gives "null-Surface".
                return "$debugString-Surface"
            }
            else -> {
                val textureView = owner as androidx.camera.view.r_2
                val surface = argument as Surface?
                CameraLogger.debug(
                    "TextureViewImpl", "Surface set on Preview.", null
                )
                textureView.g.a(surface, s0_2.o(), androidx.camera.view.p_2(0, callbackToFutureAdapter))
                return "provideSurface[request=${textureView.g} surface=$surface]"
            }
        }
    }

    /**
     * Starts the network call selected by [kind].
     */
    override fun onResult(result: ResultEmitter) {
        // Kind 3 builds the authenticated ticket call, and every other kind builds the rating
        // call. The call objects are not stored here.
        when (kind) {
            3 -> {
                val orderId = argument as String
                val ticketBody = owner as TicketBody
                AuthenticatedNetworkCall(ticketBody, result, orderId)
            }
            else -> {
                val productId = argument as String
                val ratingRequest = owner as ProductRatingRequest
                SetTokenNetworkCall(ratingRequest, result, productId)
            }
        }
    }

    /**
     * Hands the captured items to the uploader's event store.
     */
    override fun submitUpdate(): Any? {
        val uploader = owner as EventUploader
        val items = argument as Iterable<*>
        uploader.eventStore.process(items)
        // This always returns null, whatever the store does with the items.
        return null
    }

    /**
     * Drops the pending entry for the captured key and passes the task on.
     */
    override fun onRemove(c: PendingTask): Any? {
        val deduplicator = owner as RequestDeduplicator
        val key = argument as String
        // Removal locks on the deduplicator itself, so other code touching inFlight must lock the
        // same object to stay consistent.
        synchronized(deduplicator) {
            deduplicator.inFlight.remove(key)
            // The task is returned unchanged.
            return c
        }
    }
}
