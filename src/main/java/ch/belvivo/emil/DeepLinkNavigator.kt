/*
 * Observer that turns a delivered (Fridge, ProductItem) pair into a deep link. With a product, the
 * product screen is chosen and gets both objects as arguments; otherwise the fridge screen gets
 * the fridge and the isFromProductDeepLink flag. The configured builder then goes to
 * BaseActivity.startDeepLinkPendingIntent with the pending-intent LiveData and the alert flag.
 */
package ch.belvivo.emil

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDeepLinkBuilder
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.util.Event
import android.app.PendingIntent

class DeepLinkNavigator(private val builder: NavDeepLinkBuilder, private val activity: BaseActivity, private val pendingIntent: MutableLiveData<Event<PendingIntent>>, private val showAlert: Boolean) : Observer<Any> {

    override fun onChanged(o: Any?) {
        // Only the Pair cast is checked at run time: a value that is not a Pair throws
        // ClassCastException, while the element types are not checked.
        val pair = o as Pair<Fridge?, ProductItem?>
        val fridge = pair.first
        val productItem = pair.second
        if (productItem != null) {
            builder.setDestination(R.id.productFragment)
            builder.setArguments(Bundle().apply {
                putParcelable("productItem", productItem)
                putParcelable("fridge", fridge)
            })
        } else {
            builder.setDestination(R.id.fridgeFragment)
            builder.setArguments(Bundle().apply {
                putParcelable("fridge", fridge)
                putBoolean("isFromProductDeepLink", true)
            })
        }
        BaseActivity.startDeepLinkPendingIntent(pendingIntent, builder, showAlert)
    }

}
