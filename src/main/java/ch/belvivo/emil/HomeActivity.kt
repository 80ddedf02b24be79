/*
 * Runs the app's main screen. It inflates the layout, connects a navigation host to a bottom bar
 * and a custom toolbar, and drives a fridge control button from status streams on a user-profile
 * view model. Lifecycle order matters here. onCreate registers two local broadcast receivers,
 * which onDestroy removes. onStart attaches the status and fridge-detection observers, and onStop
 * detaches them and resets the button. Adding or removing a favourite fridge starts at a toolbar
 * dialog, calls FridgeUserViewModel or a repository source through RxJava, and then reloads the
 * list via observeFridgeUpdates.
 */
package ch.belvivo.emil

import android.animation.LayoutTransition
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.fridge.FavoriteFridgeFragment
import ch.belvivo.emil.fridge.FridgeFragment
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.user.VoucherRedeemResponse
import ch.belvivo.emil.repository.RepositorySingleSource
import ch.belvivo.emil.view.FridgeControlButton
import ch.belvivo.emil.viewmodel.FridgeUserViewModel
import ch.belvivo.emil.viewmodel.LocationViewModel
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import app.ui.listener.ClickDispatcher
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.databinding.HomeBinding
import app.ui.util.notifyWith
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import resource.Resource
import app.session2.SessionStore
import status.ButtonTag as FridgeButtonState
import timber.log.Timber

/**
 * Home screen of the app
 */
class HomeActivity : BaseActivity(), FavoriteFridgeFragment.VoucherRedeemListener, FridgeControlButton.FridgeButtonCallback {

  /**
   * Holds the statusFlowable subscription made by startObservingFridge. It is cleared in onStop,
   * and also when that stream reports an error carrying HiddenStatus, in which case it
   * resubscribes.
   */
  val disposables = CompositeDisposable()
  /**
   * Both view models are created lazily on first access through the getters further down and are
   * scoped to this activity.
   */
  private val mainViewModelLazy = viewModels<UserProfileViewModel>()
  private val fridgeUserViewModelLazy = viewModels<FridgeUserViewModel>()
  lateinit var binding: HomeBinding
  /**
   * Read by onOptionsItemSelected, callFavouriteFridge and updateCreditBadge. Reading it before it
   * has been assigned throws UninitializedPropertyAccessException.
   */
  lateinit var currentDestination: NavDestination
  var fridges: ArrayList<Fridge> = ArrayList()
  val pendingFridges: ArrayList<Fridge> = ArrayList()
  val userMigratedFridges: ArrayList<Fridge> = ArrayList()
  var favouriteFridge: Fridge? = null
  var hasPendingRefresh = false
  var isNavSetUp = false
  lateinit var locationViewModel: LocationViewModel
  var startState: Int? = null
  var endState: Int? = null
  private lateinit var appBarConfiguration: AppBarConfiguration
  private lateinit var badgeNotificationReceiver: BadgeUpdateReceiver
  private lateinit var creditBadgeNotificationReceiver: HomeActivityReceiver
  lateinit var host: NavHostFragment
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // set status bar color (icons)
    window.decorView.systemUiVisibility =
      View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

    // The binding must exist before anything below touches binding, including the motion-layout
    // state reads.
    binding = HomeBinding.inflate(layoutInflater)
    setContentView(binding.root)
    startState = binding.motionLayout.startState
    endState = binding.motionLayout.endState

    binding.motionLayout.setTransitionListener(MotionTransitionListener(this))

    // Both receivers are registered on the application-context LocalBroadcastManager. That manager
    // holds them until onDestroy unregisters them. They are registered before the nav-host lookup
    // can return early, so onDestroy always finds them initialised.
    badgeNotificationReceiver = BadgeUpdateReceiver(this)
    LocalBroadcastManager.getInstance(InjectorUtils.getAppContext()).registerReceiver(
      badgeNotificationReceiver,
      IntentFilter("badge_notify_emission")
    )

    creditBadgeNotificationReceiver = HomeActivityReceiver(this)
    LocalBroadcastManager.getInstance(InjectorUtils.getAppContext()).registerReceiver(
      creditBadgeNotificationReceiver,
      IntentFilter("badge_credit_notify_emission")
    )

    // setup global navigation bar
    host = supportFragmentManager
        .findFragmentById(R.id.main_host_fragment) as NavHostFragment? ?: return
    // Reached only if the nav host fragment was found. Otherwise onCreate has already returned,
    // and the toolbar, navigation, appBarConfiguration and locationViewModel stay unset.
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    // CHANGING animates bounds changes of the toolbar's children, such as a title whose length
    // changes, not only added or removed views.
    toolbar.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    getViewModel().messageEvents.observe(
      this,
      HomeNavigationHandler(this, 1)
    )
    getViewModel().toolbarTitle.observe(this) { binding.toolbarTitle.text = it }
    // The built-in title and home icon are hidden because the title comes from
    // binding.toolbarTitle, observed just above.
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayShowTitleEnabled(false)
    supportActionBar?.setDisplayShowHomeEnabled(false)

    // setup up navigation
    val navController = host.navController
    // Only the graph's start destination counts as top level. The fallback lambda returns false,
    // so navigateUp adds no extra handling when the controller cannot go up.
    appBarConfiguration = AppBarConfiguration(
        setOf(navController.graph.startDestination)) {
      false
    }
    val navView = findViewById<BottomNavigationView>(R.id.bottom_nav)
    // If the layout has no bottom_nav, NavigationUI setup is skipped.
    if (navView != null) {
      NavigationUI.setupWithNavController(navView, navController)
    }

    navController.addOnDestinationChangedListener(ToolbarDestinationListener(this, toolbar))
    // This repository stream is observed for the activity's whole lifetime, with null as its
    // argument.
    InjectorUtils.getFridgeRepository().getAllFridgesWithOpenMarked(null).observe(this, HomeEventObserver(this, 1))

    // check if intro slides should be shown
    val userPref = InjectorUtils.getPreferenceStore()
    // The default of true means the intro is shown on first launch. Comparing with true treats any
    // non-true stored value as false.
    val showIntro = userPref.get(true, "persist_key_should_show_intro_screen") == true
    if (showIntro) {
      val useRepository = InjectorUtils.getPreferenceStore()
      // Both flags are written before navigating, so the intro is requested only once even if
      // onCreate runs again.
      useRepository.write(false, "persist_key_should_show_intro_screen")
      useRepository.write(true, "persist_key_intro_screen_showing")
      host.navController.navigate(R.id.action_homeFragment_to_introFragment, Bundle(), null)
    }

    // apply insets to bottom nav
    binding.bottomNav.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
      v.updatePadding(
        top = v.paddingTop,
        bottom = 0,
        left = 0,
        right = 0
      )
      // The bottom, left and right padding is zeroed and the top is kept. The insets are returned
      // unchanged so other views still receive them.
      insets
    }
    // A BottomNavigationView keeps one item-selected listener. Setting this after the NavigationUI
    // setup makes it the one that handles selections.
    binding.bottomNav.setOnNavigationItemSelectedListener(HomeNavigationHandler(this, 0))
    binding.fridgeControlButton.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    binding.fridgeControlButton.fridgeButtonCallback = this
    // Sets the button's initial state from the session before its click listener and the
    // reservation container are configured.
    updateReservationButtonState()
    binding.fridgeControlButton.setOnClickListener(
      HomeButtonClickListener(this, 0))

    setupFridgeButton()
    // Handler() binds to the current thread's looper, which is the main thread in onCreate. The
    // task runs 500 ms later.
    Handler().postDelayed(HomeToggleTask(this, 0), 500)

    // set on click listener for title
    binding.toolbar.setOnClickListener(ClickDispatcher(1, this))

    // location
    locationViewModel = ViewModelProviders.of(this).get(LocationViewModel::class.java)
      ?: throw Exception("Invalid Activity")
  }

  /**
   * Items with a custom action view do not route their clicks to onOptionsItemSelected on their
   * own. Each action view therefore forwards clicks explicitly.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_toolbar, menu)

    val size = menu.size()
    for (i in 0 until size) {
      val menuItem = menu.getItem(i)
      menuItem.actionView?.setOnClickListener { onOptionsItemSelected(menuItem) }
    }
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val itemId = item.itemId
    // The profile target depends on where the user is. For example, on purchaseFragment with no
    // access token, it goes to that fragment's own login action; with a token, it goes to the
    // global profile. From favoriteFridgeFragment it always goes to the profile. Any other
    // destination consumes the click without navigating.
    if (itemId == R.id.toolbarProfile) {
      val loggedIn = SessionStore.hasAccessToken()
      val action =
        when (currentDestination.id) {
          R.id.homeFragment -> if (loggedIn) ActionOnlyNavDirections(R.id.action_global_profileScreenFragment) else ActionOnlyNavDirections(R.id.action_homeFragment_to_loginFragment)
          R.id.purchaseFragment -> if (loggedIn) ActionOnlyNavDirections(R.id.action_global_profileScreenFragment) else ActionOnlyNavDirections(R.id.action_purchaseFragment_to_loginFragment)
          R.id.locationFragment -> if (loggedIn) ActionOnlyNavDirections(R.id.action_global_profileScreenFragment) else ActionOnlyNavDirections(R.id.action_locationFragment_to_loginFragment)
          R.id.favoriteFridgeFragment -> {
            host.navController.navigate(R.id.action_global_profileScreenFragment, Bundle(), null)
            return true
          }
          else -> return true
        }
      host.navController.navigate(action)
      return true
    } else if (item.itemId == R.id.toolbarFavoriteFridge) {
      // Locale.US fixes how the format is applied. An empty name is used when
      // FridgeFragment.fridge is null.
      val message = String.format(
        Locale.US,
        resources.getString(R.string.Favorite_Add_Dialog_Message),
        FridgeFragment.fridge?.name ?: ""
      )
      val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
      builder.setTitle(R.string.Favorite_Add_Dialog_Title)
      builder.setMessage(message)
      // Passing false selects the non-migration path of callFavouriteFridge.
      builder.setPositiveButton(getString(R.string.Favorite_Add_Dialog_Title)) { _: DialogInterface?, _: Int -> callFavouriteFridge(false) }
      builder.setNegativeButton(R.string.General_Cancel) { _: DialogInterface?, _: Int -> }
      // The favourite and delete branches do not return after showing their dialog, so execution
      // continues to the NavigationUI fallback below.
      builder.show()
    }
    if (item.itemId == R.id.toolbarDeleteFridge) {
      val message = String.format(
        Locale.US,
        resources.getString(R.string.Favorite_Delete_Dialog_Message),
        FridgeFragment.fridge?.name ?: ""
      )
      val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
      builder.setTitle(R.string.Favorite_Delete_Dialog_Title)
      builder.setMessage(message)
      builder.setPositiveButton(getString(R.string.General_Remove)) { dialog: DialogInterface, _: Int ->
        onDeleteFridgeDialogDismiss(
          this,
          dialog
        )
      }
      builder.setNegativeButton(R.string.General_Cancel) { _: DialogInterface?, _: Int -> }
      builder.show()
    }
    val navController = Navigation.findNavController(this, R.id.main_host_fragment)
    // This returns true when the item id matches a destination in the graph. Otherwise the
    // superclass decides.
    return NavigationUI.onNavDestinationSelected(
      item,
      navController
    ) || super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    val repo = InjectorUtils.getUserRepository()
    // Every resume starts another refresh. Its disposable is tied to the process-wide lifecycle
    // scope rather than to this activity's.
    val observer = repo.refreshUser()
    val lifecycle = ProcessLifecycleOwner.get().lifecycle
    lifecycle.coroutineScope.coroutineContext[Job]?.invokeOnCompletion { observer.dispose() }
  }

  override fun onStart() {
    super.onStart()

    // register button state
    statusObserver = HomeStateObserver(this, 0)
    // A fresh observer is stored in statusObserver so that onStop can remove exactly this
    // instance.
    mainViewModel
      .statusData
      .observe(this, statusObserver!!)

    startObservingFridge()

    fridgeObserver = HomeEventObserver(this, 0)
    // Because distinctFridgeDetected drops repeated values, the observer only sees changes of
    // fridgeDetected.
    distinctFridgeDetected.observe(this, fridgeObserver!!)
  }

  override fun onStop() {
    if (vibrator != null) {
      vibrator!!.cancel()
      vibrator = null
    }
    // Any running button animation is stopped and released so it does not keep going while the
    // activity is stopped.
    val fridgeControlButton = binding.fridgeControlButton
    fridgeControlButton.animator?.cancel()
    fridgeControlButton.animator = null

    // The ready state is posted through the view model and is also set directly on the view at the
    // line further down, so the next start begins from QrReadyStatus.
    mainViewModel
      .statusLiveData
      .postValue(
        Resource(Status.SUCCESS, FridgeButtonState.QrReadyStatus(true), null)
      )

    disposables.clear()
    startObservingFridge()
    binding.fridgeControlButton.setData(FridgeButtonState.QrReadyStatus(true))
    if (fridgeObserver != null) {
      distinctFridgeDetected.removeObserver(fridgeObserver!!)
    }
    if (statusObserver != null) {
      mainViewModel.statusData.removeObserver(statusObserver!!)
    }
    // Resetting to false means a later true counts as a change for distinctFridgeDetected and
    // reaches the observer again.
    mainViewModel.fridgeDetected.postValue(false)
    if (dialog != null) {
      dialog!!.dismiss()
    }
    disposables.clear()
    super.onStop()
  }

  override fun onReady() {
    // show reservation dialog
    val userPref = InjectorUtils.getPreferenceStore()
    // The preference defaults to true, so the reservation dialog shows until disableFridgeButton
    // writes false.
    val showDialog = userPref
      .get(true, "persist_key_should_show_reservation_dialog") as Boolean
    if (showDialog) {
      val builder =
          AlertDialog.Builder(this, R.style.AlertDialogTheme)
      builder.setTitle(R.string.Home_MainButton_ReservationAlert_Title)
      var message = resources.getString(R.string.Home_MainButton_ReservationAlert_Message)
      // "EUR" keeps EUR, and any other code, such as "USD", becomes CHF. If the session lookup
      // throws, the placeholder stays in the message and the error is only logged.
      try {
        val currency = SessionStore.getSession().user.getCurrencyCode()
        message = if (currency == "EUR") {
          message.replace("#CURRENCY".toRegex(), "EUR")
        } else {
          message.replace("#CURRENCY".toRegex(), "CHF")
        }
      } catch (e: Exception) {
        Timber.e(e)
      }
      builder.setMessage(message)
      builder.setPositiveButton(R.string.Home_MainButton_ReservationAlert_Action, HomeDialogClickListener(this, 0))
      builder.setNegativeButton(R.string.General_Cancel) { _: DialogInterface?, _: Int -> }
      builder.show()
    } else {
      // When the dialog is switched off, the button is made unclickable instead.
      disableFridgeButton()
    }
  }

  override fun onNotReady() {
  }

  override fun onDestroy() {
    val lbm =
      LocalBroadcastManager.getInstance(InjectorUtils.getAppContext())
    lbm.unregisterReceiver(badgeNotificationReceiver)

    val lbm2 =
      LocalBroadcastManager.getInstance(InjectorUtils.getAppContext())
    lbm2.unregisterReceiver(creditBadgeNotificationReceiver)
    super.onDestroy()
  }

  override fun onVoucherRedeemed(voucherRedeemResponse: Resource<VoucherRedeemResponse?>?) {
    // Only a SUCCESS response with non-null data updates the screen. Errors and null responses are
    // ignored.
    val status = voucherRedeemResponse?.status
    if (status == Status.SUCCESS) {
      val redeemResponse = voucherRedeemResponse?.data
      if (redeemResponse != null) {
        try {
          // "#0.00" always gives two decimals and at least one integer digit. For example, 12.5
          // becomes "12.50" and 0.5 becomes "0.50". The separator follows the default locale. The
          // text then reads as the currency's enum name, a space, and the amount.
          val formatter = DecimalFormat("#0.00")
          val amount = formatter.format(redeemResponse.amount)
          binding.voucherRedeemTextView.text = redeemResponse.currency.name + " " + amount
          // The overlay fades after 500 ms and its end action hides the voucher container. The
          // 8000 ms call hides it again regardless.
          Handler(Looper.getMainLooper()).postDelayed({ fadeOutOverlay() }, 500)
          Handler(Looper.getMainLooper()).postDelayed({ hideReservationButton() }, 8000)
        } catch (e: Exception) {
          Timber.e(e)
        }
      }
    }
  }

  override fun onSupportNavigateUp(): Boolean {
    val navController = Navigation.findNavController(this, R.id.main_host_fragment)
    return NavigationUI.navigateUp(navController, appBarConfiguration)
  }

  fun callFavouriteFridge(isMigration: Boolean) {
    // Does nothing when no fridge is selected in FridgeFragment.
    if (FridgeFragment.fridge != null) {
      val model = fridgeUserViewModel
      val _fridgeId = FridgeFragment.fridge!!.id.toString()
      val observer = model.addFavouriteFridge(_fridgeId)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ result: Resource<Fridge> ->
            var decodeError: String? = null
            // In the normal path, the favourites list reloads first, and the deferred action runs
            // 500 ms later with the result. In the migration path, navigation to the new favourite
            // happens only while the home screen is current.
            if (result.status.isSuccess) {
              if (!isMigration) {
                observeFridgeUpdates(true)
                Handler(Looper.getMainLooper()).postDelayed(HomeDeferredAction(result, 0, this), 500)
              } else {
                if (currentDestination.id == R.id.homeFragment) {
                  favouriteFridge = result.data!!
                  Navigation.findNavController(this, R.id.main_host_fragment)
                    .navigate(NavigateToFavoriteFridgeAction(favouriteFridge!!))
                }
              }
            } else if (result.status.isError) {
              // An error with a null message is dropped without any feedback.
              decodeError = result.message
              if (decodeError != null) {
                val navHostFragment =
                  supportFragmentManager.findFragmentById(R.id.main_host_fragment)
                val currentFragment = navHostFragment?.childFragmentManager?.primaryNavigationFragment
                // If the primary fragment is null or is not a BaseFragment, the cast throws and a
                // Toast shows the message instead.
                try {
                  val fragment = currentFragment as BaseFragment
                  result.notifyWith(fragment.generalErrorHandler)
                } catch (e: Exception) {
                  Toast.makeText(this, decodeError, Toast.LENGTH_LONG).show()
                }
              }
            }
          }, { e: Throwable? ->
            if (e != null) {
              Timber.e(e)
            }
          })
      // The subscription is disposed when the activity's lifecycle scope ends, which is at
      // destroy, not at stop.
      lifecycleScope.coroutineContext[Job]?.invokeOnCompletion { observer.dispose() }
    }
  }

  fun observeFridgeUpdates(migrated: Boolean) {
    // Each call creates a new flag and registers an additional FridgeListObserver on fridgeResult.
    val handled = Ref.BooleanRef()
    fridgeUserViewModel.fridgeResult.observe(
      this,
      FridgeListObserver(this, migrated, handled)
    )
    val signal = Unit
    // Setting refreshFavourites triggers the reload. setValue must be called on the main thread.
    fridgeUserViewModel.refreshFavourites.setValue(signal)
  }

  val fridgeUserViewModel: FridgeUserViewModel
    get() = fridgeUserViewModelLazy.value
  val mainViewModel: UserProfileViewModel
    get() = mainViewModelLazy.value

  fun showReservationButton() {
    binding.homeVoucherContainer.visibility = View.VISIBLE
    // Shows the voucher container and routes its clicks through ClickDispatcher.
    // hideReservationButton swaps this listener out.
    binding.homeVoucherButton.setOnClickListener(ClickDispatcher(1, this))
  }

  fun disableFridgeButton() {
    // Persists false so that onReady no longer shows the reservation dialog, then blocks clicks on
    // the button.
    InjectorUtils.getPreferenceStore().write(false, "persist_key_should_show_reservation_dialog")
    binding.fridgeControlButton.isClickable = false
  }

  fun hideReservationButton() {
    binding.homeVoucherContainer.visibility = View.GONE
    binding.homeVoucherButton.setOnClickListener(HomeRegistrationClickListener(0))
  }

  fun fadeOutOverlay() {
    // Fades to transparent over 100 ms and then hides the voucher container. The !! throws if this
    // layout has no fridgePopup.
    binding.fridgePopup!!.rootView
      .animate()
      .setDuration(100)
      .alpha(0f)
      .withEndAction { hideReservationButton() }
      .start()
  }

  // shows the fridge button state matching the current session
  fun updateReservationButtonState() {
    // With no token, the state is RegistrationRequiredStatus. With a token and a valid session, it
    // is QrReadyStatus. With a token and an invalid session, it is InvalidSessionStatus.
    val state: FridgeButtonState
    if (!SessionStore.hasAccessToken()) {
      state = FridgeButtonState.RegistrationRequiredStatus
    } else if (SessionStore.hasAccessToken() && SessionStore.isSessionValid()) {
      state = FridgeButtonState.QrReadyStatus(true)
    } else {
      if (!SessionStore.hasAccessToken() || SessionStore.isSessionValid()) {
        return
      }
      state = FridgeButtonState.InvalidSessionStatus
    }
    binding.fridgeControlButton.setData(state)
  }

  fun setupFridgeButton() {
    // Uses the same session test as the QrReady case above, so the voucher container is visible
    // only with a token and a valid session.
    if (SessionStore.hasAccessToken()
            && SessionStore.isSessionValid()) {
      showReservationButton()
    } else {
      hideReservationButton()
    }
  }

  fun showBottomNav() {
    binding.bottomNav.visibility = View.VISIBLE
  }

  fun setProgressVisible(visible: Boolean) {
    binding.toolbarProgress.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun updateCreditBadge() {
    val userPref = InjectorUtils.getPreferenceStore()
    // The default of false keeps the badge hidden until a credit notification sets the flag. Even
    // then it shows only on the home, location and purchase destinations.
    val show = userPref
      .get(false, "notification_type_credit") as Boolean
    binding.creditNotificationBadge.visibility =
      if (currentDestination.id == R.id.homeFragment || currentDestination.id == R.id.locationFragment
        || currentDestination.id == R.id.purchaseFragment) {
          if (show) {
            View.VISIBLE
          } else {
            View.GONE
          }
      } else {
        View.GONE
      }
  }

  fun startObservingFridge() {
    val subscription = mainViewModel
      .statusFlowable
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ registeredFridgeResource: Resource<FridgeButtonState> ->
        if (registeredFridgeResource.status.isError && registeredFridgeResource.data
          == FridgeButtonState.HiddenStatus) {
          mainViewModel
            .statusLiveData
            .postValue(Resource(Status.SUCCESS, FridgeButtonState.QrReadyStatus(true), null))
          disposables.clear()
          startObservingFridge()
        } else {
          mainViewModel
            .statusLiveData
            .postValue(registeredFridgeResource)
        }
      }) { t: Throwable? -> Timber.e(t) }
    // Added to the shared bag so that onStop, or the recovery branch above, can dispose it.
    disposables.addAll(subscription)
  }

  /**
   * Cancelled and cleared in onStop when set.
   */
  var vibrator: Vibrator? = null

  /**
   * Dismissed in onStop when set.
   */
  var dialog: AlertDialog? = null

  /**
   * Both observers are kept so that onStop removes the same instances onStart added.
   */
  private var fridgeObserver: HomeEventObserver? = null

  private var statusObserver: HomeStateObserver? = null

  /**
   * Built on first access in onStart, after the view model can be resolved.
   */
  private val distinctFridgeDetected by lazy {
    Transformations.distinctUntilChanged(mainViewModel.fridgeDetected)
  }


  companion object {
    @JvmField var sHomeVisible = false
    /**
     * Kept static, so it receives the activity explicitly. The dialog is dismissed at the end
     * whether or not a fridge was selected.
     */
    fun onDeleteFridgeDialogDismiss(activity: HomeActivity, dialog: DialogInterface) {

      if (FridgeFragment.fridge != null) {
        // delete favourite fridge
        val model = activity.fridgeUserViewModel
        val fridge = FridgeFragment.fridge
        val _fridgeId = fridge!!.id.toString()
        InjectorUtils.getFridgeRepository()
        // On success, the current screen is popped and the favourites list is reloaded. On
        // failure, the same fragment-handler-or-Toast fallback as in callFavouriteFridge is used.
        // Stream errors are only logged as warnings.
        val observer = Single.create(RepositorySingleSource(7, _fridgeId))
            .subscribe(
              { result: Resource<*> ->
                if (result.status.isSuccess) {

                  // pop this screen
                  val navController = Navigation.findNavController(activity, R.id.main_host_fragment)
                  navController.popBackStack()

                  // the fridge got deleted subscribe to refresh the list
                  activity.observeFridgeUpdates(true)
                } else {
                  val navHostFragment =
                    activity.supportFragmentManager.findFragmentById(R.id.main_host_fragment)
                  val currentFragment = navHostFragment?.childFragmentManager?.primaryNavigationFragment
                  try {
                    val fragment = currentFragment as BaseFragment
                    result.notifyWith(fragment.generalErrorHandler)
                  } catch (e: Exception) {
                    Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                  }
                }
              },
              { t: Throwable? -> Timber.w(t) }
            )
        // The subscription lives until the activity's lifecycle scope completes.
        activity.lifecycleScope.coroutineContext[Job]?.invokeOnCompletion { observer.dispose() }
      }
      dialog.dismiss()
    }
  }
}
