package ch.belvivo.emil.repository

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import ch.belvivo.emil.core.InjectorUtils

/**
 * The device's location while observed: the last known one first, then each update of the
 * network and GPS providers. Without the location permission, or before a first fix, it holds null.
 */
class LocationLiveData : LiveData<Location>() {

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) = handleLocation(this@LocationLiveData, location)
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private val manager: LocationManager?
        get() = InjectorUtils.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    @SuppressLint("MissingPermission")
    override fun onActive() {
        // Until a location is known it holds null, so the fridge list still loads (unsorted), also
        // without the location permission.
        if (value == null) value = null
        val context = InjectorUtils.getContext()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) return
        val manager = manager ?: return
        for (provider in manager.getProviders(true)) {
            manager.getLastKnownLocation(provider)?.let { handleLocation(this, it) }
            manager.requestLocationUpdates(provider, 10_000L, 10f, listener, Looper.getMainLooper())
        }
    }

    override fun onInactive() {
        manager?.removeUpdates(listener)
    }

    companion object {
        @JvmStatic
        fun handleLocation(liveData: LocationLiveData, location: Location) {
            liveData.postValue(location)
        }
    }
}
