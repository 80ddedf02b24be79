/*
 * Shared state for the screens: push messages of the current user, one-off message events,
 * progress and the fridge or product that deep links open. Repositories and preference stores are
 * taken from InjectorUtils once, in the constructor. The deep-link fridge is requested at
 * construction with the location known at that moment, while product lookups read the location
 * when they are called.
 */
package ch.belvivo.emil.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ch.belvivo.emil.core.InjectorUtils;
import ch.belvivo.emil.repository.FridgeRepository;
import ch.belvivo.emil.repository.LocationLiveDataHolder;
import ch.belvivo.emil.repository.UserRepository;
import ch.belvivo.emil.util.Event;
import ch.belvivo.emil.model.fridge.Fridge;
import ch.belvivo.emil.model.fridge.ProductItem;
import kotlin.Pair;
import androidx.lifecycle.LiveDataReactiveStreams;

import preferences.PreferenceStore;

public final class MainViewModel extends ViewModel {

    public final FridgeRepository fridgeRepository;
    public final LocationLiveDataHolder profileRepository;
    /**
     * Comes from the same getKeyValueDataSource call as inviterPreferences.
     */
    public final PreferenceStore locationProvider;
    public final PreferenceStore placesProvider;
    public final PreferenceStore inviterPreferences;
    public final LiveData currentUser;
    public final MutableLiveData<Event<String>> messageEvents;
    /**
     * Same object as messageEvents, exposed under a second name.
     */
    public final MutableLiveData messages;
    public final MutableLiveData progress;
    public final LiveData<Fridge> locations;

    /** The toolbar title that the screens set; HomeActivity shows it in its toolbar. */
    public final MutableLiveData<String> toolbarTitle = new MutableLiveData<>();

    public final void setTitle(String title) {
        // setValue must run on the main thread; code on other threads needs postValue.
        toolbarTitle.setValue(title);
    }

    public final String getTitle() {
        return toolbarTitle.getValue();
    }

    public MainViewModel() {
        UserRepository userRepository = InjectorUtils.getUserRepository();
        fridgeRepository = InjectorUtils.getFridgeRepository();
        profileRepository = (LocationLiveDataHolder) InjectorUtils.locationRepository.getValue();
        locationProvider = InjectorUtils.getKeyValueDataSource();
        placesProvider = (PreferenceStore) InjectorUtils.secureKeyValueDataSource.getValue();
        inviterPreferences = InjectorUtils.getKeyValueDataSource();
        // Throws NullPointerException here if the injector returned null, before any field depends
        // on it.
        userRepository.getClass();
        currentUser = userRepository.getPushMessagesLiveData();
        messageEvents = new MutableLiveData<>();
        messages = messageEvents;
        progress = new MutableLiveData<>();
        // The fridge an "inventory" deep link opens: the last opened one, else the nearest.
        locations = LiveDataReactiveStreams.fromPublisher(
                fridgeRepository.getLastOpenFridge(LocationLiveDataHolder.locationLiveData.getValue()).toFlowable());
    }

    /** The fridge and product a "product" deep link opens (the product is null when the fridge lacks it). */
    public final LiveData<Pair<Fridge, ProductItem>> fetchProduct(String productId) {
        // The location comes from LiveData getValue, so it is null until a location has been set.
        return fridgeRepository.getProductInFavouriteFridge(LocationLiveDataHolder.locationLiveData.getValue(), productId);
    }

    public final void postMessage(String message) {
        Event<String> event = new Event<>(message);
        // postValue hands the event to the main thread; if several are posted before delivery,
        // observers get only the last one.
        messageEvents.postValue(event);
    }

}
