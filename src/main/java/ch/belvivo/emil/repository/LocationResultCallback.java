package ch.belvivo.emil.repository;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

/**
 * Receives location results and passes each location on to {@link LocationLiveData}.
 */
public final class LocationResultCallback extends n5.b_2 {
    public final LocationLiveData locationLiveData;

    public LocationResultCallback(LocationLiveData locationLiveData) {
        this.locationLiveData = locationLiveData;
    }

    /**
     * Forwards received locations. No handling or filtering here.
     */
    @Override
    public final void a(LocationResult locationResult) {
        // A null result is skipped. Otherwise each location is forwarded in the order the batch
        // lists it.
        if (locationResult != null) {
            for (Location location : locationResult.a) {
                LocationLiveData.handleLocation(locationLiveData, location);
            }
        }
    }
}
