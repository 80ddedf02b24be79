/*
 * Implements five callback interfaces in one class, so a single object can act as a LiveData
 * observer, a Play services task failure or cancel listener, a LiveData mapping function, or an Rx
 * single source. The integer kind picks the branch, and target holds the object that branch acts
 * on. onChanged, apply and subscribe switch on kind and cast target to the type that branch
 * expects, so a kind paired with the wrong target throws ClassCastException on first use.
 * onFailure and onCanceled ignore kind and read target as an emitter or a function. No state is
 * kept beyond the two constructor values, so each pairing needs its own instance.
 */
package app.callback

import android.content.res.ColorStateList
import android.location.Location
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnCanceledListener
import androidx.appcompat.app.AlertDialog
import app.cardnumber.CardNumberFragment
import app.creditcard.flow.CardResultFragment
import app.creditcard.flow.CardSelectionFragment
import app.melrivel.flow.PaymentConfirmFragment
import app.payment.PaymentDialogFragment
import app.payment.googlepay.GooglePayFragment
import app.payment.klarna.ui.KlarnaPaymentFragment
import app.payment.options.PaymentOptionFragment
import app.payment.selection.PaymentMethodSelectionFragment
import app.payment.transaction.BaseSheetActivity
import app.paypal.flow.PayPalFragment
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import logging.Logger2


import app.callback.RegistrationException

import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.fridge.LocationFragment
import ch.belvivo.emil.model.user.CreditTransactionData
import ch.belvivo.emil.model.user.DatatransMobileTokenData
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.profile.ForgotPasswordFragment
import ch.belvivo.emil.profile.ProfileActionClickListener as ProfileClickListener
import ch.belvivo.emil.profile.ProfileScreenFragment
import ch.belvivo.emil.purchase.PurchaseFragment
import ch.belvivo.emil.purchase.PurchaseRatingFragment
import ch.belvivo.emil.repository.DatatransTokenCall
import ch.belvivo.emil.repository.TypedNetworkCall
import ch.belvivo.emil.view.StateView
import ch.belvivo.emil.viewmodel.MainViewModel
import ch.belvivo.emil.viewmodel.LocationViewModel
import ch.belvivo.emil.viewmodel.UserProfileViewModel

import com.google.android.material.textfield.TextInputLayout

import app.session2.SessionStore
import api.request.DeviceUpdateRequest as Device
import app.ui.util.notifyWith
import items.ListItem
import mapping.IndexedFunction
import resource.Resource
import ui.IndexedRunnable

import java.util.Date
import java.util.Locale

// One callback object shared by many call sites; [kind] selects what it does with [target].
class MultiCallback(val kind: Int, val target: Any) : Observer<Any?>,
  OnFailureListener, androidx.arch.core.util.Function<Any?, Any?>, OnCanceledListener, SingleOnSubscribe<Any?> {
  /**
   * Rx calls this for each subscription. Kind 0 treats target as a device update request, and any
   * other kind treats it as mobile token data. The emitter goes to the call object, and the call
   * object is not stored here.
   */
  override fun subscribe(emitter: SingleEmitter<Any?>) {
    when (kind) {
      0 -> TypedNetworkCall(target as Device, emitter)
      else ->
        DatatransTokenCall(
          target as DatatransMobileTokenData,
          emitter,
        )
    }
  }

  /**
   * Target must be the emitter of a pending Single. The error is forwarded only while the
   * subscriber is still attached, because onError on a disposed emitter would route the exception
   * to the global Rx error handler instead.
   */
  override fun onFailure(e: Exception) {
    val emitter = target as io.reactivex.SingleEmitter<*>
    Logger2.error(e, "Failed to get push token")
    if (!emitter.isDisposed()) {
      emitter.onError(e)
    }
  }

  /**
   * Kinds 0 to 11 and 16 to 20 each update one screen. Any other kind, including 12 to 15, falls
   * through to recomputing the profile view model's change flag and ignores input. Several
   * branches react only to the emission and never read input.
   */
  override fun onChanged(input: Any?) {
    when (kind) {
      0 -> {
        val screen = target as BaseSheetActivity
        // True selects the on-light-background text color and a solid white strip, since -1 is
        // opaque white as an ARGB int. False restores the default text color and the drawable
        // background.
        val forcedToWhite = input as Boolean
        val color =
          screen.resources.getColor(
            if (forcedToWhite) {
              R.color.dtpl_bottom_line_text_on_light_background
            } else
              R.color.dtpl_bottom_line_text
          )
        screen.bottomLineText.setTextColor(color)
        // The logo is tinted with the same color, so the text and the logo stay matched.
        screen.bottomLineLogo.setImageTintList(ColorStateList.valueOf(color))
        if (forcedToWhite) {
          screen.bottomLine.setBackgroundColor(-1)
        } else {
          screen.bottomLine.setBackgroundResource(R.drawable.dtpl_bottom_sheet_background)
        }
      }
      1 -> {
        val fragment = target as CardResultFragment
        val cardTypes = input as List<PaymentMethodType>
        val paymentMethodList = fragment.flowViewModel
        // The unknown-card logo always comes first, followed by one logo per card type.
        paymentMethodList.cardIcons.postValue(listOf(R.drawable.dtpl_unknown_card) + cardTypes.map { it.b })
        // postValue queues the icons for the main thread, whereas paymentMethods is assigned at
        // once.
        paymentMethodList.paymentMethods = cardTypes
      }
      2 -> {
        val fragment = target as CardSelectionFragment
        val exception = input as TransactionException
        // The failure is reported together with the card view model's current payment session.
        fragment.sharedCardViewModel.onModelFailed(fragment.creditCardViewModel.paymentSession, exception)
      }
      3 -> {
        val fragment = target as CardNumberFragment
        val numberSpaces = input as List<Int>
        fragment.input.setDividerSpaces(numberSpaces)
      }
      4 -> {
        val fragment = target as PaymentMethodSelectionFragment
        val viewModel = fragment.sharedViewModel
        // Input is ignored here. The current selection model is copied to the shared view model,
        // which then resumes the saved method if there is one and otherwise starts a new method
        // flow.
        val model = fragment.selectionModel.model
        viewModel.model = model
        if (model.savedPaymentMethod != null) {
          viewModel.selectSavedPaymentMethod()
        } else {
          viewModel.startPaymentMethod()
        }
      }
      // Any emission clears the pending retry, and the value itself is unused.
      5 -> {
        (target as GooglePayFragment).activityViewModel.clearRetry()
      }
      6 -> {
        val fragment = target as KlarnaPaymentFragment
        val item = input as RegistrationException?
        if (item != null) {
          // A non-null error during a started payment first resets paymentStarted and posts false
          // to refreshing, so that reset happens once per started payment. A null value clears the
          // error.
          if (fragment.paymentStarted) {
            fragment.paymentStarted = false
            fragment.viewModel.refreshing.postValue(java.lang.Boolean.FALSE)
          }
          fragment.viewModel.showError(item)
        } else {
          fragment.viewModel.clearError()
        }
      }
      7 -> {
        val fragment = target as PaymentConfirmFragment
        // Input is ignored, and the wallet view model reloads from the handler's session.
        fragment.walletViewModel.onModelLoaded(fragment.melrivelHandler().session)
      }
      8 -> {
        val fragment = target as PayPalFragment
        val webItem = input as RegistrationException?
        fragment.sessionModel.let {
          if (webItem != null) {
            it.showError(webItem)
          } else {
            it.clearError()
          }
        }
      }
      9 -> {
        val fragment = target as PaymentOptionFragment
        fragment.walletViewModel.onModelLoaded(fragment.paymentOptionViewModel.paymentSession)
      }
      10 -> {
        // Each emission builds and shows a new connection-error dialog. The positive button has a
        // null listener, so tapping it only dismisses the dialog.
        val fragment: Fragment = target as PaymentDialogFragment
        val builder = AlertDialog.Builder(fragment.requireContext())
        builder.setTitle(R.string.error_title_generic)
        builder.setMessage(R.string.error_message_connection_retry)
        builder.setPositiveButton(R.string.error_alert_ok, null)
        builder.create().show()
      }
      11 -> {
        // The profile screen's logout result: the overlay hides; success leaves the screen.
        val fragment = target as ProfileScreenFragment
        val resource = input as Resource<*>
        fragment.binding.loadingView.visibility = View.GONE
        if (resource.status.isSuccess()) NavHostFragment.findNavController(fragment).popBackStack()
        else resource.notifyWith(fragment.generalErrorHandler)
      }
      16 -> (target as LocationFragment).onLocationsLoaded(input as Resource<List<ListItem>?>)
      17 -> {
        val fragment = target as ForgotPasswordFragment
        val resource = input as Resource<*>
        (fragment.binding.loadingView as FrameLayout).visibility = 8
        val editText = (fragment.binding.emailInputLayout as TextInputLayout).editText
        // The result is acted on only when the email text is non-blank. A null editText gives the
        // string "null", which passes this check.
        if (!editText?.text.toString().isBlank()) {
          if (resource.status.isSuccess()) {
            fragment.model.passwordResetRequested = true
            // popBackStack with false returns to loginFragment and leaves that destination on the
            // stack.
            NavHostFragment.findNavController(fragment).popBackStack(R.id.loginFragment, false)
          } else {
            resource.notifyWith(fragment.generalErrorHandler)
          }
        }
      }
      18 -> {
        val fragment = target as ProfileScreenFragment
        val resource = input as Resource<*>
        // The title is a format string filled with a currency and an amount under Locale.US, so
        // numbers use US formatting whatever the device locale is.
        val creditAmountText =
          fragment.resources.getString(R.string.Profile_Credit_Title)
        if (resource.status.isSuccess()) {
          val creditData = resource.data as CreditTransactionData?
          if (creditData != null) {
            fragment.binding.creditTextView.text =
              String.format(
                Locale.US,
                creditAmountText,
                creditData.currency,
                creditData.totalAmount,
              )
            // The badge is visible (0) only when the notification_type_credit preference reads
            // true, and is GONE (8) otherwise.
            fragment.binding.badgeTextView.visibility =
              if (
                InjectorUtils.preferences()
                  .get(java.lang.Boolean.FALSE, "notification_type_credit") as Boolean
              )
                0
              else
                8
            fragment.binding.creditTextView.setOnClickListener(ProfileClickListener(fragment, 2))
          }
        } else {
          // On failure the line shows 0.0 in the session user's currency. A successful result with
          // null data leaves the text unchanged.
          val currency = SessionStore.getSession().user.getCurrencyCode()
          fragment.binding.creditTextView.text =
            String.format(
              Locale.US,
              creditAmountText,
              currency,
              0.0,
            )
        }
      }
      19 -> {
        val fragment = target as PurchaseFragment
        val resource = input as Resource<*>
        // The state view is forced visible only while the first page loads.
        if (fragment.page == 1) {
          fragment.binding.stateView.visibility = View.VISIBLE
        }
        // This is reset on every result and set again only by the empty-later-page branch.
        fragment.isLastPage = false
        if (resource.status.isSuccess()) {
          val purchases = resource.data as List<Purchase>?
          if (purchases != null) {
            // A refresh result only restores the content and ends refreshing. The delivered
            // purchases are not added to items in this branch.
            if (fragment.isRefreshing) {
              fragment.binding.stateView.showContent()
              fragment.isRefreshing = false
              fragment.stopRefreshing()
            } else if (purchases.isNotEmpty()) {
              // Page 1 replaces items and fades the state view to transparent over 300 ms. Later
              // pages append and then copy the whole list into the adapter; for example, 20 items
              // plus a page of 10 gives the adapter 30.
              if (fragment.page == 1) {
                fragment.items.clear()
                fragment.items.addAll(purchases)
                fragment.animator = fragment.binding.stateView.animate().alpha(0.0f)
                fragment.animator?.setDuration(300L)
                fragment.animator?.withEndAction(IndexedRunnable(8, fragment))?.start()
              } else {
                fragment.items.addAll(purchases)
                // The !! throws NullPointerException if the adapter has not been created yet.
                val adapter = fragment.adapter!!
                adapter.purchases.clear()
                adapter.purchases.addAll(fragment.items)
                adapter.notifyDataSetChanged()
              }
            } else if (fragment.page <= 1) {
              fragment.stopRefreshing()
              fragment.binding.stateView.showNoPurchasesState()
            } else {
              // An empty later page marks the end of the list with a placeholder entry.
              fragment.isLastPage = true
              fragment.items.add(Purchase("-1", Date(), "", 0.0, "CHF"))
              val adapter = fragment.adapter!!
              adapter.purchases.clear()
              adapter.purchases.addAll(fragment.items)
              adapter.notifyDataSetChanged()
            }
          } else {
            fragment.binding.stateView.showNoPurchasesState()
          }
        } else {
          // Any failure stops refreshing and shows the error state with the fragment's retry work,
          // then forces the view visible (0).
          fragment.stopRefreshing()
          fragment.binding.stateView.setErrorState(fragment.retryConnectionWork)
          fragment.binding.stateView.visibility = 0
        }
      }
      20 -> {
        val fragment = target as PurchaseRatingFragment
        val resource = input as Resource<*>
        (fragment.binding.stateView as StateView).visibility = 8
        if (resource.status.isSuccess()) {
          Logger2.log("Rating sent")
          fragment.activityViewModel2.ratingSent = true
          NavHostFragment.findNavController(fragment).navigateUp()
        } else {
          resource.notifyWith(fragment.generalErrorHandler)
          Logger2.log("Rating sent failed")
        }
      }
      else -> (target as UserProfileViewModel).computeHasChanges()
    }
  }

  /**
   * Kind is ignored here. Target must be a no-argument function; it is invoked on cancellation,
   * and its result is discarded.
   */
  override fun onCanceled() {
    val deepLinkErrorCallback = target as () -> Any?
    deepLinkErrorCallback()
  }

  /**
   * Both branches build and return a new LiveData on each call rather than a plain value.
   */
  override fun apply(input: Any?): Any? {
    return when (kind) {
      23 -> {
        val fridgeListViewModel = target as MainViewModel
        val location = input as Location?
        val fridges = fridgeListViewModel.fridgeRepository.getLastOpenFridge(location).toFlowable()
        LiveDataReactiveStreams.fromPublisher(fridges)
      }
      else -> {
        // Every kind other than 23 maps locationData through a function that captures the incoming
        // resource, so each resource yields a new derived LiveData.
        val locationViewModel = target as LocationViewModel
        val resource = input as Resource<*>
        Transformations.map(
          locationViewModel.locationData,
          IndexedFunction(resource, 6, locationViewModel),
        )
      }
    }
  }
}
