/*
 * Gives a fridge list that follows the shared location value. It exposes the list through
 * fridgesResult, a MediatorLiveData that copies each value of the current fridgesLiveData.
 * fridgesLiveData switches, on each location value, to the LiveData that Dispatcher(16, this)
 * returns for it. refreshFridgesList rebuilds that chain, so observers keep one stable
 * fridgesResult object.
 */
package ch.belvivo.emil.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.callback.Dispatcher
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.repository.LocationLiveDataHolder
import items.ListItem
import resource.Resource

class LocationViewModel : ViewModel() {

    val locationId = MutableLiveData<String?>(null)
    /** The search text under the name the compiled filter (MultiCallback kind 24) reads. */
    @Suppress("UNCHECKED_CAST")
    val locationData: LiveData<Any?> get() = locationId as LiveData<Any?>
    lateinit var fridgesLiveData: LiveData<Resource<List<ListItem>>>
    val fridgesResult = MediatorLiveData<Resource<List<ListItem>>>()

    init {
        fridgesLiveData =
            Transformations.switchMap(LocationLiveDataHolder.locationLiveData) {
                Dispatcher(16, this).apply(it) as LiveData<Resource<List<ListItem>>>
            }
        fridgesResult.addSource(fridgesLiveData) { value: Resource<List<ListItem>> ->
            fridgesResult.value = value
        }
    }

    fun refreshFridgesList() {
        // Removing the old source first stops the replaced chain from still writing into
        // fridgesResult.
        fridgesResult.removeSource(fridgesLiveData)
        fridgesLiveData =
            Transformations.switchMap(LocationLiveDataHolder.locationLiveData) {
                Dispatcher(16, this).apply(it) as LiveData<Resource<List<ListItem>>>
            }
        fridgesResult.addSource(fridgesLiveData) { value: Resource<List<ListItem>> ->
            fridgesResult.value = value
        }
    }
}
