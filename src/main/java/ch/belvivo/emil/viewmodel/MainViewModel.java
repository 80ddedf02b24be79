package ch.belvivo.emil.viewmodel;

import androidx.lifecycle.g0_2;
import androidx.lifecycle.t_2;

import ch.belvivo.emil.core.InjectorUtils;
import ch.belvivo.emil.repository.FridgeRepository;
import ch.belvivo.emil.repository.LocationLiveDataHolder;
import ch.belvivo.emil.repository.UserRepository;
import ch.belvivo.emil.util.Event;

import preferences.PreferenceStore;

public final class MainViewModel extends g0_2 {

    public final FridgeRepository fridgeRepository;
    public final LocationLiveDataHolder profileRepository;
    public final PreferenceStore locationProvider;
    public final PreferenceStore placesProvider;
    public final t_2 currentUser;
    public final t_2<Event<String>> messageEvents;
    public final t_2 messages;
    public final t_2 progress;

    public MainViewModel() {
        UserRepository userRepository = InjectorUtils.getUserRepository();
        fridgeRepository = InjectorUtils.getFridgeRepository();
        profileRepository = (LocationLiveDataHolder) InjectorUtils.locationRepository.getValue();
        locationProvider = InjectorUtils.getKeyValueDataSource();
        placesProvider = (PreferenceStore) InjectorUtils.secureKeyValueDataSource.getValue();
        // getClass() throws NullPointerException if InjectorUtils returned no user repository.
        userRepository.getClass();
        // This LiveData is static, so every MainViewModel shares the same currentUser.
        currentUser = UserRepository.pushMessagesLiveData;
        messageEvents = new t_2<>();
        // messages is the same object as messageEvents, exposed under a second name.
        messages = messageEvents;
        progress = new t_2<>();
    }

    /**
     * Each message gets a new Event, so its hasBeenHandled flag starts false.
     */
    public final void postMessage(String message) {
        Event<String> event = new Event<>(message);
        messageEvents.i(event);
    }

}
