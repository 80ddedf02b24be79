/*
 * Builds the fridge lists and lookups the app shows by combining fridge data from cached or remote
 * calls with the open-fridge history kept in key-value storage. getSavedOpenFridges reads that
 * history, which is used to give fridges a lastOpenDate. getAllFridgesWithOpenMarked turns the
 * result into a list with headers, sorted by distance, and getLastOpenFridge picks the most
 * recently opened fridge or else the nearest one. The work is done in RxJava singles, and the
 * LiveData variants subscribe through LiveDataReactiveStreams while an observer is active. The
 * object holds shared mutable state (the fridges list, the SSE interface and a disposable) that
 * any caller can change.
 */
package ch.belvivo.emil.repository

import android.location.Location
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.promotions.Promotion
import com.google.gson.reflect.TypeToken
import logging.Logger2 as Logger
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.HashSet
import java.util.Locale
import app.ui.util.distanceMeters
import app.ui.util.isWithinLastMonth
import resource.Resource
import items.ListItem
import p3.OpenFridgeInfo
import items.TitleHeaders
import io.reactivex.disposables.Disposable
import ch.belvivo.emil.sse.SseInterface

object FridgeRepository {
    /**
     * Returns this same object, so callers asking for an instance get the singleton.
     */
    val instance: FridgeRepository get() = this
    var sseInterface: SseInterface? = null
    val cachedFridges = ArrayList<Promotion>()
    @JvmField
    val fridges = ArrayList<Fridge>()
    @JvmField
    var shouldRefresh = true
    /**
     * Cleared by dispose().
     */
    var disposable: Disposable? = null

    fun getAllFridgesWithOpenMarked(location: Location?): LiveData<Resource<List<ListItem>>> {
        // Defer calls CachedFridgesCallable again for each subscription, and both mapping steps
        // below then run on the computation scheduler.
        val singleFlow = Single.defer(CachedFridgesCallable()).observeOn(Schedulers.computation())
            .map {
                // An error resource passes through both mapping steps unchanged.
                if (!it.status.isError) {
                    val openFridges = getSavedOpenFridges()

                    // Remove all keys with no date in one month
                    openFridges.iterator().apply {
                        forEach {
                            // An entry is dropped only when it has a date outside the last month,
                            // so undated entries stay. The forEach walks this same iterator, so
                            // remove() drops the current entry.
                            if (!(it.date?.let { d -> isWithinLastMonth(d) } ?: true)) {
                                remove()
                            } }
                    }

                    val fridgesResponse = it.data

                    // This sets lastOpenDate on the response's own Fridge objects. When several
                    // saved entries share one id, the last matching entry wins.
                    fridgesResponse.orEmpty().forEach { fridge ->
                        openFridges.forEach { openedFridge ->
                            if (openedFridge.fridgeId == fridge.id) {
                                fridge.lastOpenDate = openedFridge.date
                            }
                        }
                    }
                    val openedOpenFridges = fridgesResponse.orEmpty().filter { it.lastOpenDate != null }
                    // Copies of the opened fridges, without their last open date
                    val fridges = openedOpenFridges.map { it.copy(lastOpenDate = null) }.toMutableList()
                    val items = mutableListOf<ListItem>()
                    // Example: for a response of A (opened), B (displayInRangeOnly, not opened)
                    // and C, the items are [known header, copy of A without a date, all header, A,
                    // C].
                    if (fridges.isNotEmpty()) {
                        items.add(TitleHeaders(InjectorUtils.context.getString(R.string.Locations_Header_KnownFridges).uppercase(Locale.US)))
                        for (fridge in fridges)
                        {
                            items.add(fridge)
                        }
                    }
                    if (!fridgesResponse.isNullOrEmpty()) {
                        items.add(TitleHeaders(InjectorUtils.context.getString(R.string.Locations_Header_AllFridges).uppercase(Locale.US)))
                        for (fridge in fridgesResponse.filter { !(it.displayInRangeOnly && it.lastOpenDate == null) })
                        {
                            items.add(fridge)
                        }
                    }
                    Resource(it.status, items, it.message)
                } else {
                    it
                } }
            .map {
                // Sort the items by their distance to the given location
                if (!it.status.isError) {
                    // Without a location, the list keeps the order built by the first step.
                    if (location != null) {
                        val titles = ArrayList<TitleHeaders>()
                        val distanceFridges = ArrayList<ListItem>()
                        for (item in it.data.orEmpty()) {
                            // Headers are collected in list order, so titles[0] is the first
                            // header and titles[1] the second.
                            if (item is TitleHeaders) {
                                titles.add(TitleHeaders(item.titleName))
                                continue
                            }
                            if (item is Fridge) {
                                // The distance is written on the shared Fridge object before it is
                                // copied, so the objects from the first step carry it too.
                                item.calculatedDistanceToFridge = location.distanceMeters(item.location?.latitude, item.location?.longitude)
                                distanceFridges.add(item.copy())
                            }
                        }
                        val sortedItems = ArrayList<ListItem>()
                        if (titles.isNotEmpty()) {
                            // Only fridges whose lastOpenDate is set count as opened. The copies
                            // in the known section have no date, so they go into otherFridges.
                            var openedFridges = distanceFridges.filterIsInstance<Fridge>()
                                .filter { fridge -> fridge.lastOpenDate != null }
                                .sortedBy { fridge -> fridge.calculatedDistanceToFridge }
                            if (openedFridges.size > 1) {
                                // sortedByDescending is stable, so fridges with equal dates keep
                                // their nearest-first order. For example, A (opened yesterday, 5
                                // km) and B (opened today, 1 km) give B, then A.
                                openedFridges = openedFridges.sortedByDescending { fridge -> fridge.lastOpenDate }
                            }
                            val otherFridges = distanceFridges.filterIsInstance<Fridge>()
                                .filter { fridge -> fridge.lastOpenDate == null }
                                .sortedBy { fridge -> fridge.calculatedDistanceToFridge }
                            if (openedFridges.isNotEmpty()) {
                                sortedItems.add(titles[0])
                                sortedItems.addAll(openedFridges)
                            }
                            if (otherFridges.isNotEmpty()) {
                                // The second header is added only when two headers were found;
                                // with one header, the other fridges follow without a header of
                                // their own.
                                if (titles.size > 1) {
                                    sortedItems.add(titles[1])
                                }
                                sortedItems.addAll(otherFridges)
                            }
                        } else {
                            distanceFridges.filterIsInstance<Fridge>()
                                .sortedBy { fridge -> fridge.calculatedDistanceToFridge }
                        }
                        it.copy(data = sortedItems)
                    } else {
                        it
                    }
                } else {
                    it
                } }
            .toFlowable()

        return LiveDataReactiveStreams.fromPublisher(singleFlow)
    }

    @WorkerThread
    fun getLastOpenFridge(location: Location?): Single<Fridge> {
        // The storage read is synchronous, which is why this method is marked @WorkerThread.
        val openFridges = getSavedOpenFridges()
        if (openFridges.size>1) {
            if (openFridges.size>1) openFridges.sortByDescending { it.date }
        }

        // After the descending sort, the first entry is the most recently opened fridge; the id is
        // null when nothing is saved.
        val lastOpenFridgeId = openFridges.firstOrNull()?.fridgeId

        // When the in-memory list is empty, FridgeListCall supplies the fridges. Otherwise the
        // held fridges are searched directly.
        return if (fridges.isEmpty())
        {
            Single.create<Resource<List<Fridge>>> { FridgeListCall(it) }
                .map { res -> res.data }
                .flatMap {
                    val lastOpenFridge = it.firstOrNull { fridge -> fridge.id == lastOpenFridgeId }
                    if (lastOpenFridge != null)
                    {
                        return@flatMap Single.just(lastOpenFridge)
                    }
                    else{
                        // When no fridge matches the saved id, the nearest fridge is used, or the
                        // first in list order when location is null.
                        return@flatMap Single.just(sortFridgesByDistance(it, location).firstOrNull())
                    }
                }
        }
        else
        {
            val lastOpenFridge = fridges.firstOrNull { fridge -> fridge.id == lastOpenFridgeId }
            return if (lastOpenFridge != null)
            {
                Single.just(lastOpenFridge)
            }
            else{
                Single.just(sortFridgesByDistance(fridges, location).firstOrNull())
            }
        }
    }

    @WorkerThread
    fun getSavedOpenFridges(): ArrayList<OpenFridgeInfo>{
        val jsonList = try {
            // Reads the stored value as a JSON array string, defaulting to "[]". A stored value of
            // another type makes the cast throw, which sends the read into the set branch.
            InjectorUtils.keyValueDataSource.get("[]", "persist_key_open_fridges_id_with_timestamp") as String
        } catch (err: ClassCastException){
            // Older versions stored the open fridges as a set of JSON strings
            val jsonlist = InjectorUtils.keyValueDataSource.get(HashSet<String>(), "persist_key_open_fridges_id_with_timestamp") as HashSet<*>
            // Drops set entries whose date is outside the last month and keeps undated ones. Each
            // string is parsed here and parsed again in the map below.
            jsonlist.iterator().apply {
                forEach { fridge ->
                    if (!(InjectorUtils.gson.fromJson(fridge as String, OpenFridgeInfo::class.java).date?.let { d -> isWithinLastMonth(d) } ?: true)) {
                        remove()
                    }
                }
            }
            var list = jsonlist.map { InjectorUtils.gson.fromJson(it as String, OpenFridgeInfo::class.java) }
            try {
                if (list.size > 1) {
                    // The parameters are swapped, so comparing A to B sorts the newest entry
                    // first, and undated entries (time 0) go last. For example, times 100, 300 and
                    // none give 300, 100, none.
                    list = list.sortedWith { fridgeB, fridgeA, ->
                        val timeA = fridgeA.date?.time ?: 0
                        val timeB = fridgeB.date?.time ?: 0
                        return@sortedWith timeA.compareTo(timeB)
                    }
                }
            } catch (e: Exception) {
               Logger.logException(e)
            }
            // Re-encodes the entries as a JSON array, so both branches end in the same parse
            // below.
            InjectorUtils.gson.toJson(list)
        }
        val listOfstringFridgeInfo = object : TypeToken<ArrayList<OpenFridgeInfo>?>() {}.type
        val openFridges: ArrayList<OpenFridgeInfo> = InjectorUtils.gson.fromJson(jsonList, listOfstringFridgeInfo)
        return openFridges
    }

    fun getProductInFavouriteFridge(location: Location?, productId:String): LiveData<Pair<Fridge, ProductItem?>> {
        // getLastOpenFridge reads storage right here on the caller's thread when this method is
        // called. Only the later steps move to the computation scheduler.
        val singleFlow = getLastOpenFridge(location)
            .observeOn(Schedulers.computation())
            .flatMap { fridge ->
            val id = fridge.id.orEmpty()
                // A null id becomes an empty string before the inventory call.
                Single.create(FridgeInventoryCallable(id))
                    .map{
                        val response = it.data
                        // Finds the first category that lists productId, then that product within
                        // it; the pair's second item is null when no category lists it. For
                        // example, categories [drinks: p1, snacks: p2] with productId p2 give
                        // (fridge, p2).
                        Pair(fridge, response?.categories?.firstOrNull {
                                cat ->  cat.products.map { v -> v.id }
                            .contains(productId)
                        }?.products?.firstOrNull { p -> p.id == productId })
                    }
        }.toFlowable()
            return LiveDataReactiveStreams.fromPublisher(singleFlow)
    }

    fun getFridgeCategoryItems(fridgeId: String): LiveData<List<Any>> {
        // The result puts the inventory response itself at index 0, followed by its categories.
        // Any failure, including null data that RxJava's map rejects, ends as an empty list
        // instead of an error.
        val singleFlow = Single.create(FridgeInventoryCallable(fridgeId))
            .map { fridgeResponse -> fridgeResponse.data }
            .flatMap { response ->
                Single.just(response)
                    .map { fridgeInventoryResponse -> fridgeInventoryResponse.categories }
                    .map { categoryItems -> categoryItems.toMutableList<Any>().apply { add(0, response) }.toList() }
                    .doOnError{ Logger.logError(it, "Unhandled error!") }
            }.onErrorReturnItem(emptyList()).toFlowable()

        return LiveDataReactiveStreams.fromPublisher(singleFlow)
    }

    /**
     * Writes calculatedDistanceToFridge on each given fridge, then returns a new list ordered
     * nearest first. With a null location, the given list is returned as it is.
     */
    fun sortFridgesByDistance(fridges: List<Fridge>, location: Location?): List<Fridge>{
        var sortedFridges: List<Fridge>
        if (location != null) {
            fridges.forEach{ fridge ->
                fridge.calculatedDistanceToFridge = location.distanceMeters(fridge.location?.latitude, fridge.location?.longitude)
            }
            sortedFridges = fridges.sortedBy { fridge ->
                fridge.calculatedDistanceToFridge
            }
        }
        else{
            sortedFridges = fridges
        }
        return sortedFridges
    }


    /**
     * The field is cleared after disposing, so a second call does nothing.
     */
    fun dispose(){
        disposable?.dispose()
        disposable = null
    }

    /** Adds the fridge [fridgeId] to the user's fridges; emits the fridge. */
    fun postUserFridge(userId: String, fridgeId: String): Single<Fridge> =
        InjectorUtils.getApiInterface().addFridge(userId, fridgeId).singleOrError()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

    /** The event stream of the fridge being opened, when one is set up. */
    fun getSseEvents(): SseInterface? = sseInterface

    /**
     * Closes the connection but keeps the reference, so getSseEvents still returns it afterwards.
     */
    fun closeSseConnection() {
        sseInterface?.close()
    }
}
