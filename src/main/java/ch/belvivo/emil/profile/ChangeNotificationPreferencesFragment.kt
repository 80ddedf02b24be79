/*
 * Lets the signed-in user turn the newsletter and two push flags on and off, using a view model
 * shared with the activity through data binding. onViewCreated seeds nameInput, phoneInput and
 * newsletterInput from the session user. buttonFirst calls updateNewsletterSubscription, which
 * sends those flags together with the session's name, email and password through the user
 * repository. That call shows an overlay until the result arrives and pops back on success.
 * onStart posts the device notification permission state into the model's busy value.
 */
package ch.belvivo.emil.profile

import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.ViewModelProviders
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.user.NewsLetterSubscriptionState
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.repository.UserRepository
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import ch.belvivo.emil.util.LifecycleDisposables
import app.databinding.NotificationSettingsBindingImpl
import app.databinding.SettingsBinding
import app.ui.util.notifyWith
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import logging.Logger2
import resource.Resource
import app.session2.SessionStore

class ChangeNotificationPreferencesFragment : BaseFragment() {
    lateinit var model: UserProfileViewModel
    lateinit var binding: SettingsBinding

    companion object {
        const val NO_VALUE = 0

        @JvmStatic
        fun updateNewsletterSubscription(fragment: ChangeNotificationPreferencesFragment) {
            // The frameLayout overlay is hidden again by both the result and the error callback.
            fragment.binding.frameLayout.visibility = View.VISIBLE
            val model = fragment.model
            val session = SessionStore.session
            val user = session.user
            // Identity fields and the password come from the session rather than from the screen,
            // so only the flags change.
            val updateBody = UpdateBody(
                    firstName = user.firstName ?: "",
                    lastName = user.lastName ?: "",
                    email = user.email ?: "",
                    password = session.password,
                    promotionPushes = model.nameInput.value ?: false,
                    productPushes = model.phoneInput.value ?: false,
                    newsletter = if (model.newsletterInput.value == true) {
                        // When the box is checked, an already SUBSCRIBED user stays SUBSCRIBED,
                        // while any other state, including null, becomes SUBSCRIBED_UNCONFIRMED.
                        // When the box is unchecked or its value is null, the state becomes
                        // UNSUBSCRIBED.
                        if (user.newsletter != NewsLetterSubscriptionState.SUBSCRIBED) {
                            NewsLetterSubscriptionState.SUBSCRIBED_UNCONFIRMED
                        } else {
                            NewsLetterSubscriptionState.SUBSCRIBED
                        }
                    } else {
                        NewsLetterSubscriptionState.UNSUBSCRIBED
                    }.value
            )
            val observer = ConsumerSingleObserver<Resource<User>>(
                    Consumer<Resource<User>> {
                        fragment.binding.frameLayout.visibility = View.GONE
                        if (it.status.isSuccess) {
                            NavHostFragment.findNavController(fragment).popBackStack()
                        } else if (it.status.isError && it.message != null) {
                            it.notifyWith(fragment.generalErrorHandler)
                        }
                    }, Consumer<Throwable> {
                        // A thrown error hides the overlay and is logged.
                        fragment.binding.frameLayout.visibility = View.GONE
                        it?.let { it1 ->
                            Logger2.error(it1)
                        }
                    }
            )
            // Results are observed on the main thread because the callbacks change view visibility
            // and navigate.
            InjectorUtils.getUserRepository().updateUser(updateBody).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
            LifecycleDisposables.disposeOnDestroy(observer, fragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            model = ViewModelProviders.of(it).get(UserProfileViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NotificationSettingsBindingImpl(null, inflater.inflate(R.layout.fragment_change_notification_preferences, null, false)) as SettingsBinding
        // Setting the view model and the view lifecycle owner lets bound views follow the LiveData
        // values and stop when the view is destroyed.
        binding.viewModel = model
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val busyX = model.busy
        // Notifications count as enabled only if none of the channels is blocked
        busyX.postValue(activity?.let { NotificationManagerCompat.from(it) }?.let { manager ->
            manager.areNotificationsEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                    manager.notificationChannels.find { notificationChannel -> notificationChannel.importance == 0 } == null)
        } ?: false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        val session = SessionStore.session.user

        // Any state other than UNSUBSCRIBED, including SUBSCRIBED_UNCONFIRMED and null, shows the
        // newsletter as on.
        model.newsletterInput.postValue(session.newsletter != NewsLetterSubscriptionState.UNSUBSCRIBED)
        // A missing push preference is shown as off.
        model.nameInput.postValue(session.promotionPushes ?: false)
        model.phoneInput.postValue(session.productPushes ?: false)

        binding.buttonFirst.setOnClickListener {
            updateNewsletterSubscription(this)
        }
        binding.buttonSecond.setOnClickListener {
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hides toolbar items that do not belong on this screen.
        menu.findItem(R.id.toolbarProfile).isVisible = false
        menu.findItem(R.id.toolbarCancel).isVisible = false
        menu.findItem(R.id.toolbarFinish).isVisible = false
        menu.findItem(R.id.toolbarFavoriteFridge).isVisible = false
        menu.findItem(R.id.toolbarDeleteFridge).isVisible = false
    }
}
