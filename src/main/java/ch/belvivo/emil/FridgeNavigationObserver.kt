/*
 * Turns each emitted fridge value into a deep-link pending intent. A non-null fridge targets the
 * fridge detail screen and passes itself as the "fridge" argument, while null targets the location
 * screen. The shared builder is then handed to BaseActivity, which publishes the intent.
 */
package ch.belvivo.emil

import android.app.PendingIntent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavDeepLinkBuilder
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.util.Event

class FridgeNavigationObserver (
    private val fridges: List<*>,
    private val activity: BaseActivity,
    private val pendingIntent: MutableLiveData<Event<PendingIntent>>,
    private val builder: NavDeepLinkBuilder,
    private val clearBackStack: Boolean
): Observer<Fridge?> {
    override fun onChanged(value: Fridge?) {
        value?.let {
            // code for navigating to fridge detail

            builder.setDestination(R.id.fridgeFragment)

            val startingArgs = Bundle()
            startingArgs.putParcelable("fridge", it)

            builder.setArguments(startingArgs)

        } ?: run {
            // code for navigating to location fragment
            builder.setDestination(R.id.locationFragment)
        }
        // Runs after both branches, so the destination set above decides where the link leads.
        BaseActivity.startDeepLinkPendingIntent(pendingIntent, builder, clearBackStack)
    }
}
