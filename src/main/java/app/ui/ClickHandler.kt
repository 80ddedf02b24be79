/*
 * Serves several screens from one click listener class, chosen by type: 0 calls the adapter
 * listener's onSelected, 1 fades the home overlay, 2 opens a product page, 3 opens the payment
 * chooser, 4 updates the newsletter subscription, 5 submits a product rating, and any other value
 * calls obj as a (View) -> Unit. obj must be the type its branch casts to, or the click throws
 * ClassCastException.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveDataReactiveStreams.PublisherLiveData
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import api.request.ProductRatingRequest
import app.callback.MultiCallback
import androidx.navigation.fragment.findNavController as navController
import logging.Logger2
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.RatingDialogListener
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.fridge.ActionFavoriteFridgeToFavoriteProduct
import ch.belvivo.emil.fridge.ActionFridgeFragmentToProductFragment
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.payment.RegistrationPaymentFragment
import ch.belvivo.emil.profile.ChangeNotificationPreferencesFragment
import ch.belvivo.emil.purchase.PurchaseRatingFragment
import ch.belvivo.emil.repository.RateProductSingle
import ch.belvivo.emil.view.BackEditText
import ch.belvivo.emil.view.StateView

class ClickHandler(private val type: Int, private val obj: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            1 -> (obj as HomeActivity).fadeOutOverlay()
            // Only OtherViewHolder uses type 0, and PaymentMethodAdapter creates that row only
            // while listener is set, so the !! holds for rows it built.
            0 -> (obj as PaymentMethodAdapter).listener!!.onSelected()
            3 -> {
                val fragment = obj as RegistrationPaymentFragment
                val controller = fragment.navController()
                val bundle = Bundle()
                bundle.putBoolean("isModal", true)
                bundle.putBoolean("popToHome", true)
                // Both flags reach the chooser destination in the bundle; passing null NavOptions
                // keeps the action's own options.
                controller.navigate(R.id.action_registrationPaymentFragment_to_registrationPaymentChooserFragment, bundle, null)
            }
            2 -> {
                val product = (obj as ProductItem)
                val destination = Navigation.findNavController(v).currentDestination!!
                // The same product click serves two lists: from fridgeFragment it takes the
                // fridge-to-product action, and from any other destination it takes the favorites
                // one.
                val action: NavDirections = if (destination.id == R.id.fridgeFragment) {
                    ActionFridgeFragmentToProductFragment(product)
                } else {
                    ActionFavoriteFridgeToFavoriteProduct(product)
                }
                Navigation.findNavController(v).navigate(action)
            }
            5 -> {
                val fragment = obj as PurchaseRatingFragment
                // Ratings under 4 need a comment: 3.5 stars with empty text shows an alert and
                // returns without sending, while 4 stars sends even with no comment.
                if ((fragment.binding.rbRating as RatingBar).rating < 4.0f) {
                    val text: CharSequence? = (fragment.binding.txtComments as BackEditText).text
                    if (text.isNullOrEmpty()) {
                        Logger2.log("Must type comment")
                        val activity = fragment.activity
                        if (activity != null) {
                            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            builder.setTitle(R.string.Product_Rating_NotSatisfied_Alert_Title)
                            builder.setMessage(R.string.Product_Rating_NotSatisfied_Alert_Message)
                            builder.setPositiveButton(R.string.General_OK, RatingDialogListener(4))
                            builder.create().show()
                        }
                        return
                    }
                }
                Logger2.log("Send rating")
                (fragment.binding.stateView as StateView).showLoading()
                val productId = fragment.purchasedItem.id
                // toInt truncates, so 4.5 stars is sent as 4.
                val rating = (fragment.binding.rbRating as RatingBar).rating.toInt()
                val comment = (fragment.binding.txtComments as BackEditText).text.toString()
                InjectorUtils.getUserRepository()
                val request = ProductRatingRequest(comment, rating)
                // The Single becomes a Flowable because PublisherLiveData takes a Publisher;
                // observing with viewLifecycleOwner drops the observer when the fragment's view is
                // destroyed.
                val publisher = io.reactivex.Single.create(RateProductSingle(productId, 0, request)).toFlowable()
                PublisherLiveData(publisher).observe(fragment.viewLifecycleOwner, MultiCallback(20, fragment))
            }
            0x04 -> ChangeNotificationPreferencesFragment.updateNewsletterSubscription(obj as ChangeNotificationPreferencesFragment)
            else -> {
                @Suppress("UNCHECKED_CAST")
                (obj as (View) -> Unit).invoke(v)
            }
        }

    }
}
