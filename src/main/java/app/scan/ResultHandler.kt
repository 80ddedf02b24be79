package app.scan

import android.location.Location
import androidx.lifecycle.Observer
import api.request.ProductRatingRequest
import api.request.TicketBody
import app.support.TrackingLiveData
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.repository.AuthenticatedNetworkCall
import ch.belvivo.emil.repository.SetTokenNetworkCall
import ch.belvivo.emil.viewmodel.FridgeDistanceComparator
import ch.belvivo.emil.viewmodel.MainViewModel
import io.reactivex.SingleEmitter as ResultEmitter
import io.reactivex.SingleOnSubscribe as ResultSource
import resource.Resource
import androidx.arch.core.util.Function as Transformer

/**
 * Dispatches its two captured values to one of several callbacks, selected by [kind].
 * The CameraX, transport-runtime and Firebase Messaging roles are the libraries' own: see
 * ResultHandlerLibraryCopies.kt, out of the build.
 */
class ResultHandler : Observer<Any?>, ResultSource<Any?>, Transformer<Any?, Any?> {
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
                return viewModel.fridgeRepository.getProductInFavouriteFridge(location, productId)
            }
            else -> {
                @Suppress("UNCHECKED_CAST") val model = owner as Resource<List<Fridge>?>
                val query = input as String?
                if (query.isNullOrBlank()) return model
                // Unopened fridges whose name or location matches the query, nearest first.
                val list = model.data?.filterIsInstance<Fridge>()
                    ?.filter { fridge -> fridge.name?.contains(query, true) == true || fridge.location?.city?.contains(query, true) == true || fridge.location?.postCode?.contains(query, true) == true || fridge.location?.address?.contains(query, true) == true }
                    ?.filter { fridge -> fridge.lastOpenDate == null }?.sortedWith(FridgeDistanceComparator<Fridge>())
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
        if (cHost.hasValue.compareAndSet(true, false)) {
            observerType.onChanged(value)
        }
    }

    /**
     * Starts the network call selected by [kind].
     */
    override fun subscribe(result: ResultEmitter<Any?>) {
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
}
