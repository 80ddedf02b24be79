package mapping

import android.location.Location
import androidx.arch.core.util.Function
import app.ui.util.distanceMeters
import ch.belvivo.emil.model.fridge.Fridge
import resource.Resource

/**
 * Maps each new device location onto a loaded fridge list [resource] (MultiCallback's
 * location-data mapping). [kind] picks the mapping; [target] is the view model that asked for it.
 * Kind 6 (the locations screen): every fridge of the list gets its distance to the location, so
 * the list shows current distances; without a location the resource is passed on unchanged.
 */
class IndexedFunction(val resource: Resource<*>, val kind: Int, val target: Any) : Function<Location?, Resource<*>> {

    override fun apply(location: Location?): Resource<*> {
        when (kind) {
            6 -> if (location != null) {
                (resource.data as? List<*>)?.filterIsInstance<Fridge>()?.forEach { fridge ->
                    fridge.calculatedDistanceToFridge =
                        location.distanceMeters(fridge.location?.latitude, fridge.location?.longitude)
                }
            }
            else -> throw IllegalArgumentException("Unknown mapping kind $kind")
        }
        return resource
    }
}
