/*
 * Observer with two roles chosen by type. Type 0 reacts to a Boolean by showing either an order
 * confirmation or, when notifications are off, a push-disabled notice with a settings button. Any
 * other type takes a successful Resource list and appends its fridges that have a lastOpenDate to
 * activity.userMigratedFridges. The first time that list is non-empty, it registers each fridge
 * through fridgeUserViewModel, observes fridgeData with HomeNavigationHandler kind 2, and posts
 * HomeToggleTask type 1 after two seconds.
 */
package ch.belvivo.emil

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import ch.belvivo.emil.model.fridge.Fridge
import resource.Resource
import items.ListItem
import app.session2.SessionStore

class HomeEventObserver : Observer<Any?> {

    private val type: Int
    private val activity: HomeActivity

    constructor(activity: HomeActivity, type: Int) {
        this.type = type
        this.activity = activity
    }

    override fun onChanged(value: Any?) {
        when (this.type) {
            0 -> {
                // A null or false value shows nothing.
                val show = value as Boolean?
                if (show == true) {
                    if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                        // The previous confirmation is dismissed, so repeated events do not stack
                        // confirmation dialogs.
                        if (activity.dialog != null) {
                            activity.dialog?.dismiss()
                        }

                        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        builder.setTitle(R.string.Order_Confirmation_Title)
                        builder.setMessage(R.string.Order_Confirmation_Message)
                        builder.setPositiveButton(R.string.General_OK, MultiFragmentDialogListener(1))
                        activity.dialog = builder.create()
                        activity.dialog?.show()
                    } else {
                        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                        builder.setTitle(R.string.Order_Push_Disabled_Title)
                        builder.setMessage(R.string.Order_Push_Disabled_Message)
                        builder.setPositiveButton(R.string.General_OK, PurchaseDialogListener(1))
                        if (!NotificationManagerCompat.from(this.activity).areNotificationsEnabled()) {
                            builder.setNeutralButton(R.string.General_Settings, DialogButtonListener(1, activity))
                        }

                        // This notice is not kept in activity.dialog, so a later confirmation does
                        // not dismiss it.
                        builder.create().show()
                    }
                }
            }
            else -> {
                val resource = value as Resource<*>
                // Resources whose status is not success, and a null list, are ignored.
                if (resource.status.isSuccess()) {
                    var items = resource.data as List<*>?
                    if (items != null) {
                        // When neither fine nor coarse location is granted, or there is no access
                        // token, the list is replaced by a copy of itself before filtering.
                        if (android.content.pm.PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this.activity, android.Manifest.permission.ACCESS_FINE_LOCATION) && android.content.pm.PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this.activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) || !SessionStore.hasAccessToken()) {
                            items = items.toList()
                        }

                        // The activity's list is appended to on each successful delivery. Nothing
                        // here removes earlier entries or skips fridges already present, so the
                        // same fridge can be added twice.
                        val userMigratedFridges = activity.userMigratedFridges
                        if (!items.isEmpty()) {
                            // The element cast is unchecked; items that are not Fridge, or that
                            // have no lastOpenDate, are skipped.
                            for (item in items as List<ListItem>) {
                                if (item is Fridge && item.lastOpenDate != null) userMigratedFridges.add(item)
                            }
                        }

                        // The flag is set before registering, so later deliveries skip this block
                        // while it stays true, even if more fridges were appended.
                        if (userMigratedFridges.size > 0 && !activity.hasPendingRefresh) {
                            activity.hasPendingRefresh = true
                            val fridge: Fridge = userMigratedFridges[0]

                            // Each pass adds one more HomeNavigationHandler observer to the same
                            // fridgeData, so three migrated fridges give three observers.
                            // HomeNavigationHandler's isNavSetUp check lets only the first
                            // non-null fridge set the favourite.
                            for (i in 0 until userMigratedFridges.size) {
                                val model = activity.fridgeUserViewModel
                                val id = userMigratedFridges[i].id
                                // A null id throws NullPointerException from !!.
                                model.addNewUserFridge(id!!)
                                activity.fridgeUserViewModel.fridgeData
                                    .observe(activity, HomeNavigationHandler(activity, 2))
                            }
                            Handler(Looper.getMainLooper()).postDelayed(
                                HomeToggleTask(activity, 1),
                                2000L
                            )
                        }
                    }
                }
            }
        }

    }
}
