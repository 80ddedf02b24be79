/*
 * Turns dynamic links, saved or intent push messages, and push messages from the view model into
 * navigation inside HomeActivity's graph. handleDeepLink picks a destination from the URI's path
 * segments, the intro flag and whether an access token exists, then builds a pending intent. It
 * either sends that intent at once or, when asked to wait for a terms-of-use dialog, posts it into
 * the LiveData it returns. Push messages take the waiting path, so their pending intent becomes
 * the content intent of a notification. That notification is built by showPushNotification, which
 * also broadcasts badge refreshes.
 */
package ch.belvivo.emil

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavDeepLinkBuilder
import ch.belvivo.emil.model.ui.PushMessage
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.util.DynamicLinkHelper
import ch.belvivo.emil.util.Event
import ch.belvivo.emil.util.ScreenTracker
import ch.belvivo.emil.viewmodel.MainViewModel
import extensions.extractModel
import logging.Logger2
import app.session2.SessionStore
import kotlin.random.Random

abstract class BaseActivity : AppCompatActivity() {
    private val viewModel by viewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.log("onCreate $this")

        // Screens are tracked only once the tracker instance exists.
        if (ScreenTracker.Instance.getInstance() != null) {
            ScreenTracker.trackScreen(this)
        }

        val intent = intent
        // A resolved dynamic link is navigated to at once. A failure only matters in
        // SplashScreenActivity, which then opens HomeActivity and closes itself; other activities
        // ignore it.
        DynamicLinkHelper.getDynamicLink(
            intent,
            deepLinkSuccessCallback = {
                handleDeepLink(shouldShowTermsOfUseDialog = false, uri = it)
            },
            deepLinkErrorCallback = {
                this as? SplashScreenActivity ?: return@getDynamicLink
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        )

        viewModel.currentUser.observe(this) { event ->
            // A push message is handled once: its deep link becomes the notification's pending intent.
            val msg = (event as Event<*>).takeUnless { it.hasBeenHandled }?.also { it.hasBeenHandled = true }?.content as PushMessage?
            if (msg != null) {
                // With a null deep link the returned LiveData is never set, so no notification is
                // shown for that message.
                handleDeepLink(true, msg.deepLink?.let { Uri.parse(it) })
                    .observe(this) { showPushNotification(this, msg, it) }
            }
        }

        // Saved state takes priority over the launching intent's extras, so a recreated activity
        // reuses the message it first received.
        val pushMessage = savedInstanceState?.extractModel<PushMessage>()
            ?: intent.extras.extractModel<PushMessage>()
        if (pushMessage.isInvalidPushMessage()) {
            return
        }

        val deepLink = pushMessage.deepLink
        val deepLinkUri = deepLink?.let { Uri.parse(it) }

        // Passing false sends the pending intent straight away instead of waiting for an observer.
        handleDeepLink(shouldShowTermsOfUseDialog = false, uri = deepLinkUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.log("onDestroy $this")
    }

    /**
     * Final so subclasses cannot change it; it only logs, and the handling in onCreate does not
     * run for the new intent.
     */
    final override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger2.log("onNewIntent $this")
    }

    /**
     * Builds and routes a deep link, returning LiveData that receives the pending intent only when
     * shouldShowTermsOfUseDialog is true and this method sends it itself. For a null uri the
     * LiveData stays empty.
     */
    fun handleDeepLink(
        shouldShowTermsOfUseDialog: Boolean,
        uri:Uri?,
    ): MutableLiveData<Event<PendingIntent>> {
        val pendingIntent = MutableLiveData<Event<PendingIntent>>()

        uri?.let { deepLinkUri ->

            val pathSegments = deepLinkUri.pathSegments
            var shouldNotifyPendingIntent = true

            val deepLinkBuilder = NavDeepLinkBuilder(this)

            // The flag defaults to false; while it is true the intro screen is the target and the
            // path checks below are skipped.
            val isFirstLaunch = getViewModel().locationProvider.get(false, "persist_key_intro_screen_showing") as Boolean
            deepLinkBuilder.setDestination(if (isFirstLaunch) R.id.introFragment else R.id.homeFragment)

            deepLinkBuilder.setGraph(R.navigation.navigation_graph)

            // The pending intent always launches HomeActivity with the graph above.
            deepLinkBuilder.setComponentName(HomeActivity::class.java)


                // Segments are checked in order and the first match wins. For example, a path
                // "/orders/locations" opens purchaseFragment.
                if(!(getViewModel().locationProvider.get(false, "persist_key_intro_screen_showing") as Boolean)){
                    if (pathSegments.contains("orders")) {
                        deepLinkBuilder.setDestination(R.id.purchaseFragment)
                        shouldNotifyPendingIntent = true
                    }else if (pathSegments.contains("locations")) {
                        deepLinkBuilder.setDestination(R.id.locationFragment)
                        shouldNotifyPendingIntent = true
                    }
                    // The fridge observer sends the pending intent itself
                    else if (pathSegments.contains("inventory")) {
                        shouldNotifyPendingIntent = false

                        // The observer receives the builder and the LiveData so it can finish the
                        // destination and send the intent once locations load.
                        getViewModel().locations.observe(this, FridgeNavigationObserver(pathSegments,this,pendingIntent,deepLinkBuilder,shouldShowTermsOfUseDialog))
                    }

                }

            // Without an access token only invite links change anything, and the destination
            // chosen above is kept.
            if (!SessionStore.hasAccessToken()) {
                if (pathSegments.contains("invite")) {
                    val invitedBy = deepLinkUri.getQueryParameter("invitedby")
                    if (!invitedBy.isNullOrBlank()) {
                        // The inviter id is stored for later use once the user signs in.
                        getViewModel().inviterPreferences.put(invitedBy, "persist_key_inviter_id")
                    }

                    // The argument tells the destination to show the invite-pending dialog.
                    deepLinkBuilder.setArguments(
                        Bundle().apply {
                            putBoolean("shouldShowInvitePendingDialog", true)
                        }
                    )
                }
            }
            else {
                // With a token these checks run after the ones above and can override their
                // destination. contains compares whole segments, so "/orders" does not match
                // "order" and keeps purchaseFragment.
                when {
                    pathSegments.contains("profile") -> {
                        deepLinkBuilder.setDestination(R.id.profileScreenFragment)
                    }
                    pathSegments.contains("credits") -> {
                        deepLinkBuilder.setDestination(R.id.creditTransactionListFragment)
                    }
                    pathSegments.contains("order") -> {
                        val purchaseId = deepLinkUri.getQueryParameter("order_id")
                        // Without an order_id the earlier destination is left unchanged.
                        if (!purchaseId.isNullOrBlank()) {
                            deepLinkBuilder.setDestination(R.id.purchaseDetailFragment)
                            deepLinkBuilder.setArguments(Bundle().apply {
                                putParcelable("selectedPurchase", Purchase(
                                    purchaseId ?: ""
                                ))
                            })
                        }
                    }
                    pathSegments.contains("product") -> {
                        // The product observer sends the pending intent itself
                        shouldNotifyPendingIntent = false
                        val itemId = deepLinkUri.getQueryParameter("product_id")
                        if (!itemId.isNullOrBlank()) {
                            // DeepLinkNavigator receives the builder and LiveData to complete
                            // navigation once the product is fetched.
                            getViewModel().fetchProduct(itemId).observe(this, DeepLinkNavigator(deepLinkBuilder,this,pendingIntent, shouldShowTermsOfUseDialog))

                        }
                    }
                }
            }

            // Inventory and product links skip this because their observers send the intent
            // themselves.
            if (shouldNotifyPendingIntent) {
                startDeepLinkPendingIntent(pendingIntent, deepLinkBuilder, shouldShowTermsOfUseDialog)
            }
        }
        return pendingIntent
    }

    /**
     * Gives the deep-link observers and the companion functions access to the activity's view
     * model.
     */
    internal fun getViewModel(): MainViewModel {
        return viewModel
    }

    companion object {

        // Either hands the pending intent to the observers or sends it right away
        fun startDeepLinkPendingIntent(livedata: MutableLiveData<Event<PendingIntent>>,navDeepLinkBuilder: NavDeepLinkBuilder, shouldShowTermsOfUseDialog: Boolean) {
            val pendingIntent = navDeepLinkBuilder.createPendingIntent()

            if(shouldShowTermsOfUseDialog){
                livedata.value = Event(pendingIntent)
            }else{
                pendingIntent.send()
            }
        }

        fun showPushNotification(
            activity: BaseActivity,
            pushMessage: PushMessage,
            pendingIntent: Event<PendingIntent>
        ) {
            val context = activity

            // An Event is consumed once, so a second call with the same Event returns before
            // posting anything.
            val pendingIntent = (if (pendingIntent.hasBeenHandled) {
                null
            } else {
                pendingIntent.hasBeenHandled = true
                pendingIntent.content
            }) ?: return

            val channelId = context.resources.getString(R.string.default_notification_channel_id)
            val notificationBuilder = NotificationCompat.Builder(context, channelId)

            notificationBuilder.apply {
                setSmallIcon(R.drawable.ic_stat_ic_notification)
                setContentTitle(pushMessage.contentTitle)
                setContentText(pushMessage.contentText)
                setColor(ContextCompat.getColor(activity, R.color.default_notification_color))
                setOnlyAlertOnce(true)
                setWhen(System.currentTimeMillis())
                setAutoCancel(true)
                setDefaults(Notification.DEFAULT_ALL)
                // Priority and defaults govern devices before channels existed; on newer systems
                // the channel importance below applies.
                setPriority(Notification.PRIORITY_MAX)
                setContentIntent(pendingIntent)
            }

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Notification channels exist only from Android O on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = context.resources.getString(R.string.default_notification_channel_name)
                val channel =
                    NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                notificationManager.createNotificationChannel(channel)
            }

            // A random id keeps each notification separate instead of replacing an earlier one.
            val notificationId = Random.nextInt()

            notificationManager.notify(notificationId, notificationBuilder.build())

            // Credit is checked before purchase. A credit message also stores true under
            // "notification_type_credit", and messages matching neither return without a
            // broadcast.
            val refreshBadgeIntent = when {
                pushMessage.shouldShowCreditBadge() -> {
                    activity.getViewModel().locationProvider.put(true, "notification_type_credit")
                    Intent("badge_credit_notify_emission")
                }
                pushMessage.shouldShowPurchaseBadge() -> {
                    Intent("badge_notify_emission")
                }
                else -> return
            }

            // The local broadcast reaches only receivers registered in this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(refreshBadgeIntent)
        }

    }
}
