package ch.belvivo.emil.repository;

import android.location.Location;

import androidx.lifecycle.LiveData;

import java.util.List;

import items.ListItem;
import resource.Resource;

/**
 * Holds a shared {@link LocationLiveData} instance.
 */
public final class LocationLiveDataHolder {

    public static final LocationLiveDataHolder instance = new LocationLiveDataHolder();

    /**
     * Created once when the class loads; every user shares this single instance.
     */
    public static final LocationLiveData locationLiveData = new LocationLiveData();

    /** The fridge list, in sections, ordered by the distance to [location]. */
    public LiveData<Resource<List<ListItem>>> getLocationsLiveData(Location location) {
        return FridgeRepository.INSTANCE.getAllFridgesWithOpenMarked(location);
    }

}
