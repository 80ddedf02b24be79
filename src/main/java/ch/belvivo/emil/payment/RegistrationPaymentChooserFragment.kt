/*
 * Lists payment card types and runs the flow that adds the chosen one to the user's account.
 * onCreateView binds the layout, and onViewCreated fills the container with PaymentCardItemView
 * entries that call back into this fragment. A selection is mapped to a Datatrans type, a mobile
 * token is fetched through the activity-scoped UserProfileViewModel, and PaymentTransactionStarter
 * is started with this fragment as its listener. onPaymentResponse then saves the card, refreshes
 * the session and, one second later, leaves the screen or shows an error dialog. Both Rx
 * subscriptions are disposed when the lifecycle scope's Job completes.
 */
package ch.belvivo.emil.payment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import app.databinding.PaymentChooserBinding

import ch.datatrans.payment.paymentmethods.PaymentMethodType as DataTransPaymentMethodType
import ch.belvivo.emil.BaseFragment
import ch.belvivo.emil.HomeActivity
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.payment.DataTransPaymentRespons
import ch.belvivo.emil.model.user.DatatransMobileTokenData
import ch.belvivo.emil.model.user.DatatransMobileTokenDataResponse
import ch.belvivo.emil.model.user.PaymentMethodType
import ch.belvivo.emil.util.ScreenTracker
import ch.belvivo.emil.util.UserSessionManager
import ch.belvivo.emil.viewmodel.UserProfileViewModel
import ch.belvivo.emil.view.PaymentCardItemView

import app.payment.sheet.PaymentTransactionStarter
import paymentflow.PaymentResultListener as CardSelectedCallback
import app.ui.util.notifyWith
import logging.Logger2
import androidx.navigation.fragment.NavHostFragment as Navigation2
import app.session2.SessionStore
import androidx.viewbinding.ViewBindings as ViewLookup

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The fragment implements both callback interfaces, so card taps and transaction results come back
 * to it.
 */
class RegistrationPaymentChooserFragment : BaseFragment(), CardSelectedCallback,
    PaymentCardItemView.PaymentMethodCallback {
  /**
   * Set in onViewCreated through subscribeViewModels, so it must be set before any card tap
   * reaches retrieveDatatransMobileToken.
   */
  lateinit var model: UserProfileViewModel
  /**
   * Rebuilt on every successful token response rather than once per fragment.
   */
  lateinit var dataTrans: PaymentTransactionStarter
  var selectedPaymentMethod: PaymentMethodType? = null
  /**
   * Holds the last response whose token was not blank; its transaction is started immediately
   * afterwards.
   */
  var mobileTokenData: DatatransMobileTokenDataResponse? = null
  lateinit var binding: PaymentChooserBinding
  val navArgs: RegistrationPaymentChooserFragmentArgs by navArgs()

  /**
   * Slides the screen out to the bottom only when the request is not for settings and the current
   * destination is the graph's homeFragment node; if the graph has no such node, the check is
   * false and null leaves the default exit.
   */
  override fun createExitAnimation(isSettingsFragment: Boolean): Animation? {
    val navController = Navigation2.findNavController(this)
    val homeNode = navController.graph.findNode(R.id.homeFragment)
    val isHomePopUp = !isSettingsFragment && homeNode?.let {
      navController.currentDestination?.id == it.id
    } ?: false
    return if (isHomePopUp) {
      AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_to_bottom)
    } else {
      null
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    menu.findItem(R.id.toolbarProfile).isVisible = false
    // Cancel is offered only when the chooser was opened modally, which matches
    // onOptionsItemSelected popping to home in that case.
    menu.findItem(R.id.toolbarCancel).isVisible = navArgs.isModal
    menu.findItem(R.id.toolbarFinish).isVisible = false
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Inflated without a parent and bound by hand, so every required view is looked up and checked
    // one at a time.
    val view = layoutInflater.inflate(R.layout.fragment_registration_payment_chooser, null, false)
    // Tracks the next view that must be found, so the exception names the first one missing. For
    // example, if the container is found but the progress view is not, the message names
    // registrationPaymentChooserFragmentProgress.
    var missingId = R.id.paymentChooserContainer
    val paymentChooserContainer =
        ViewLookup.findChildViewById(view, R.id.paymentChooserContainer) as LinearLayout?
    if (paymentChooserContainer != null) {
      missingId = R.id.registrationPaymentChooserFragmentProgress
      val progress =
          ViewLookup.findChildViewById(view, R.id.registrationPaymentChooserFragmentProgress) as FrameLayout?
      if (progress != null) {
        val root = view as FrameLayout
        binding = PaymentChooserBinding(1, root, paymentChooserContainer, progress)
        return root
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  /**
   * Every toolbar item is handled as a close and reported as consumed: a modal chooser pops back
   * to homeFragment, otherwise one entry is popped.
   */
  override fun onOptionsItemSelected(item: MenuItem) = true.also {
    if (navArgs.isModal) {
      Navigation2.findNavController(this).popBackStack(R.id.homeFragment, false)
    } else {
      Navigation2.findNavController(this).popBackStack()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    setupOptionsMenu()
    // Runs before the cards are added, so model is set by the time any card can be tapped.
    subscribeViewModels()

    binding.apply {
      val paymentChooserContainer = c as LinearLayout
      // Clears any children the layout brings, so the list holds only the cards added below, in
      // the order they are added.
      paymentChooserContainer.removeAllViews()

      // Users with country ISO code DE get two cards (VISA, MASTERCARD); every other country gets
      // seven.
      if (SessionStore.getSession().user.countryIso == "DE") {
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.VISA)
          // Registers the fragment as the card's callback; the selection handler it implements is
          // onPaymentMethodSelected.
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.MASTERCARD)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
      } else {
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.VISA)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.MASTERCARD)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.AMEX)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.POSTFINANCE)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.MELRIVEL)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.BONCARD)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
        paymentChooserContainer.addView(PaymentCardItemView(requireContext()).apply {
          setCardData(PaymentMethodType.REKA)
          setCardSelectedCallback(this@RegistrationPaymentChooserFragment)
        })
      }
      paymentChooserContainer.invalidate()

      // Swallows touches while the progress overlay is shown
      (d as FrameLayout).setOnClickListener {
      }
    }

  }

  /**
   * popToHome from the navigation arguments picks between returning straight to homeFragment,
   * keeping it, and popping a single entry.
   */
  override fun navigateBackOrHome() {
    if (navArgs.popToHome) {
      Navigation2.findNavController(this).popBackStack(R.id.homeFragment, false)
    } else {
      Navigation2.findNavController(this).popBackStack()
    }
  }

  /**
   * Called with a transaction result. The card built from it is saved through the user repository.
   * The session is refreshed on a returned status and on an error alike.
   */
  override fun onPaymentResponse(paymentResponse: DataTransPaymentRespons) {
    val disposable = InjectorUtils.getUserRepository().addPaymentCard(paymentResponse.buildPaymentCard())
      .subscribe({
        UserSessionManager.refreshUserSession()
        if (it.status == Status.SUCCESS) {
          // Posting to the main looper puts the navigation and the dialog on the main thread,
          // whatever thread the subscription delivers on; the one-second delay runs after the
          // session refresh has been started.
          Handler(Looper.getMainLooper()).postDelayed({
            navigateBackOrHome()
          }, 1000L)
        } else {
          Handler(Looper.getMainLooper()).postDelayed({
            showPaymentAddError(this)
          }, 1000L)
        }
      }, {
        UserSessionManager.refreshUserSession()
        Handler(Looper.getMainLooper()).postDelayed({
          showPaymentAddError(this)
        }, 1000L)
      })
    // The subscription is disposed when the lifecycle scope's Job completes, which happens when
    // the fragment's lifecycle is destroyed.
    lifecycleScope.coroutineContext[Job]?.invokeOnCompletion { disposable.dispose() }
  }

  /**
   * Does nothing, and shows no progress, when the type or its id is null. Otherwise it requests a
   * token for the session user's product number and currency.
   */
  fun retrieveDatatransMobileToken(paymentType: DataTransPaymentMethodType?) {
    val paymentMethodId = paymentType?.a_5
    if (paymentMethodId != null) {
      showProgress(true)
      val data =
          DatatransMobileTokenData(paymentMethodId, SessionStore.getSession().user.getProductNumber(), SessionStore.getSession().user.getCurrencyCode())
      val disposable = model.getDatatransMobileTokenEvent(data)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({
            showProgress(false)

            if (it.status == Status.SUCCESS) {
              val tokenData: DatatransMobileTokenDataResponse? = it.data
              dataTrans = PaymentTransactionStarter(activity as AppCompatActivity, this)
              // A success whose token is missing or blank only hides the progress; no transaction
              // starts and no error is shown.
              if (paymentType != null &&
                  tokenData != null &&
                  tokenData.datatransMobileToken.isNotBlank()) {
                mobileTokenData = tokenData

                // Screen tracking happens only when a ScreenTracker instance exists.
                if (ScreenTracker.Instance.getInstance() != null) {
                  ScreenTracker.trackFragment(this, "Datatrans")
                }

                // The non-null assertion holds because mobileTokenData was assigned a non-null
                // value just above.
                dataTrans.startTransaction(paymentType, mobileTokenData!!)
              }
            } else {
              it.notifyWith(generalErrorHandler)
            }
          }, {
            showProgress(false)
            // A failed request is only logged; the user sees the progress disappear and no dialog.
            Logger2.logError(it)
          })
      lifecycleScope.coroutineContext[Job]?.invokeOnCompletion { disposable.dispose() }
    }
  }

  override fun onResume() {
    super.onResume()
    (activity as HomeActivity).hideReservationButton()
  }

  override fun onPaymentMethodSelected(paymentMethodType: PaymentMethodType) {
    selectedPaymentMethod = paymentMethodType
    // If the mapping yields null, retrieveDatatransMobileToken returns without doing anything.
    val datatransPaymentMethod = paymentMethodType.mapBackendPaymentTypeToDatatransPaymentType()
    retrieveDatatransMobileToken(datatransPaymentMethod)
  }

  private fun subscribeViewModels() {
    // Scoped to the activity, so the same UserProfileViewModel instance is shared with other
    // fragments of that activity; a detached fragment throws here.
    model = activity?.let { ViewModelProvider(it).get(UserProfileViewModel::class.java) }
        ?: throw Exception("Invalid Activity")
  }

  /**
   * The user loaded again after a payment method was added (PaymentMethodAddSuccessRunnable): once it is in, the
   * screen leaves as after any registration; a failed load shows the add error.
   */
  fun getUserSuccessListener(user: resource.Resource<ch.belvivo.emil.model.user.User>) {
    if (user.status.isSuccess()) navigateBackOrHome() else showPaymentAddError(this)
  }

  /**
   * Uses GONE rather than INVISIBLE, so a hidden view takes no space and receives no touches.
   */
  fun showProgress(show: Boolean) {
    (binding.d as FrameLayout).visibility = if (show) View.VISIBLE else View.GONE
  }

  companion object {
    const val DEFAULT_FLAG = 0

    /**
     * Lives in the companion so callbacks can call it with the fragment; nothing is shown when the
     * fragment has no activity.
     */
    fun showPaymentAddError(fragment: RegistrationPaymentChooserFragment) {
      fragment.activity?.also {
        val paymentAddErrorAlertDialogBuilder = AlertDialog.Builder(it, R.style.AlertDialogTheme)
        paymentAddErrorAlertDialogBuilder.setTitle(R.string.Payment_AddPaymentError_Title)
        paymentAddErrorAlertDialogBuilder.setMessage(R.string.Payment_AddPaymentError_Message)
        paymentAddErrorAlertDialogBuilder
            .setPositiveButton(R.string.General_OK) { _: DialogInterface, _: Int -> }
        paymentAddErrorAlertDialogBuilder.create().show()
      }
    }
  }
}
