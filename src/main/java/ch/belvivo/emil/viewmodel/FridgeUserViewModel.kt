package ch.belvivo.emil.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import ch.belvivo.emil.repository.FridgesCall
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.Fridge
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import ch.belvivo.emil.model.Status
import resource.Resource
import app.session2.SessionStore

class FridgeUserViewModel : ViewModel() {

    val fridgeResult: LiveData<Any>

    private val fridgeLiveData = MutableLiveData<Fridge>()
    /**
     * Same object as fridgeLiveData, so writes through either reach the same observers.
     */
    val fridgeData: MutableLiveData<Fridge> = fridgeLiveData

    private val refreshSignal = MutableLiveData<Any>()
    /** Setting a value refreshes fridgeResult (HomeActivity.observeFridgeUpdates). */
    val refreshFavourites: MutableLiveData<Any> get() = refreshSignal
    val fridgeIdInput: MutableLiveData<String>

    private val disposables = CompositeDisposable()

    init {
        // Each value sent to refreshSignal replaces the previous source, so fridgeResult re-emits
        // the user's fridges, loaded anew.
        fridgeResult = Transformations.switchMap(refreshSignal) {
            LiveDataReactiveStreams.fromPublisher(Single.create<Any> { FridgesCall(it) }.toFlowable())
        }
        fridgeIdInput = MutableLiveData()
        val single = Transformations.switchMap(fridgeIdInput) { fridgeId ->
            MutableLiveData(fridgeId)
        }
    }

    fun createUserFridgeSingle(fridgeId: String): Single<Fridge> {
        return InjectorUtils.getFridgeRepository()
            .postUserFridge(SessionStore.session.userId, fridgeId)
    }

    /** Adds the fridge to the user's fridges as a Resource: the fridge, or the error's message. */
    fun addFavouriteFridge(fridgeId: String): Single<Resource<Fridge>> =
        createUserFridgeSingle(fridgeId)
            .map { Resource(Status.SUCCESS, it, null) }
            .onErrorReturn { Resource(Status.ERROR, null, it.message) }

    /**
     * Success publishes the created fridge. Any error posts null, so observers must read a null
     * Fridge as a failed add.
     */
    fun addNewUserFridge(fridgeId: String) {
        disposables.add(InjectorUtils.getApiInterface().addFridge(SessionStore.session.userId, fridgeId)
            // The answer comes on an io thread; the fridge is published on the main thread.
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                fridgeLiveData.value = it
            }, {
                fridgeLiveData.postValue(null)
            }))

    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
