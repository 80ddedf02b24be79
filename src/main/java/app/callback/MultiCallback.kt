package app.callback

import android.content.res.ColorStateList
import android.location.Location
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.camera.camera2.internal.Camera2CameraImpl
import androidx.camera.core.CameraX
import androidx.camera.core.impl.CameraRepository
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.tasks.OnFailureListener
import logging.Logger2

import b8.i0_2

import app.callback.k_2
import app.callback.n_2

import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.fridge.LocationFragment
import ch.belvivo.emil.model.user.CreditTransactionData
import ch.belvivo.emil.model.user.DatatransMobileTokenData
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.profile.ForgotPasswordFragment
import ch.belvivo.emil.profile.ProfileClickListener
import ch.belvivo.emil.profile.ProfileScreenFragment
import ch.belvivo.emil.purchase.PurchaseFragment
import ch.belvivo.emil.purchase.PurchaseRatingFragment
import ch.belvivo.emil.repository.DatatransTokenCall
import ch.belvivo.emil.repository.TypedNetworkCall
import ch.belvivo.emil.view.StateView
import ch.belvivo.emil.viewmodel.FridgeListViewModel
import ch.belvivo.emil.viewmodel.LocationViewModel
import ch.belvivo.emil.viewmodel.SharedViewModel

import com.google.android.gms.internal.measurement.s0_2
import com.google.android.material.textfield.TextInputLayout

import config.AppConfig
import device.Device
import errors.ResourceErrors
import mapping.IndexedFunction
import resource.Resource
import ui.IndexedRunnable

import java.util.Date
import java.util.Locale

// One callback object shared by many call sites; [kind] selects what it does with [target].
class MultiCallback(val kind: Int, val target: Any) : Observer<Any?>, CallbackToFutureAdapter.Resolver<Any?>,
  androidx.camera.camera2.internal.d_2.a_2, v5.c_2, OnFailureListener, h0.a_2, j4.a_2.a_3, u8.a_2.a_3, v5.b_2, ca.o_2 {
  override fun c(provider: u8.b_2) {
    val subscriber = target as y7.c_2
    (provider.get() as g9.a_2).a(subscriber)
    // Level 3 is Log.DEBUG; the message is written only when debug logging is enabled for this
    // tag.
    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
      Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
    }
  }

  override fun b(): Any? {
    return (target as i4.c_2).a()
  }

  /**
   * A successful result goes to d and a failure to c. A task that neither succeeded nor has an
   * exception forwards nothing. The method always returns null.
   */
  override fun k(task: v5.h_2): Any? {
    val source = target as v5.i_2
    val executorService = i0_2.a
    if (task.n()) {
      source.d(task.j())
    } else if (task.i() != null) {
      source.c(task.i())
    }
    return null
  }

  /**
   * The returned string is only the debug tag of the future. Kind 11 requires that no release
   * completer is stored yet, since a camera is released once; kind 13 hands the completer to the
   * shutdown step, and any other kind stores it on the repository.
   */
  override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
    return when (kind) {
      11 -> {
        val camera = target as Camera2CameraImpl
        kb.a_2.L(
          "Camera can only be released once, so release completer should be null on creation.",
          camera.t == null,
        )
        camera.t = completer
        "Release[camera=" + camera + "]"
      }
      13 -> {
        val cameraX = target as CameraX
        // The shutdown step is queued while holding CameraX.m, so it cannot interleave with other
        // work guarded by that lock.
        synchronized(CameraX.m) {
          CameraX.p.g(k0.f_2(cameraX, 4, completer), s0_2.o())
          "CameraX shutdown"
        }
      }
      else -> {
        bindCompleter(completer)
        "CameraRepository-deinit"
      }
    }
  }

  private fun bindCompleter(completer: CallbackToFutureAdapter.Completer<Any?>) {
    val cameraRepository = target as CameraRepository
    // The completer is written while holding the repository's lock a, so readers that take the
    // same lock see it.
    synchronized(cameraRepository.a) {
      cameraRepository.e = completer
    }
  }

  override fun a(emitter: ca.m_2) {
    when (kind) {
      0 -> TypedNetworkCall(target as Device, emitter)
      else ->
        DatatransTokenCall(
          target as DatatransMobileTokenData,
          emitter,
        )
    }
  }

  override fun onFailure(e: Exception) {
    val emitter = target as io.reactivex.SingleEmitter<*>
    Logger2.error(e, "Failed to get push token")
    // The error is passed on only while g() is false, so the emitter is never signalled a second
    // time.
    if (!emitter.isDisposed()) {
      emitter.onError(e)
    }
  }

  override fun onChanged(input: Any?) {
    when (kind) {
      0 -> {
        val screen = target as a.a.a.i.e_2
        val forcedToWhite = input as Boolean
        val color =
          screen.resources.getColor(
            if (forcedToWhite) {
              R.color.dtpl_bottom_line_text_on_light_background
            } else
              R.color.dtpl_bottom_line_text
          )
        screen.N.setTextColor(color)
        screen.M.setImageTintList(ColorStateList.valueOf(color))
        if (forcedToWhite) {
          // -1 is the ARGB int 0xFFFFFFFF, opaque white.
          screen.O.setBackgroundColor(-1)
        } else {
          screen.O.setBackgroundResource(R.drawable.dtpl_bottom_sheet_background)
        }
      }
      1 -> {
        val fragment = target as a.a.a.j.a_2
        val cardTypes = input as List<PaymentMethodType>
        val paymentMethodList = fragment.q0.value as a.a.a.j.c_2
        // The unknown-card logo always comes first, followed by one logo per card type.
        paymentMethodList.h.i(listOf(R.drawable.dtpl_unknown_card) + cardTypes.map { it.b })
        paymentMethodList.d = cardTypes
      }
      2 -> {
        val fragment = target as a.a.a.j.d_2
        val exception = input as TransactionException
        (fragment.p0.value as a.a.a.i.n_2).i(fragment.m0().d, exception)
      }
      3 -> {
        val fragment = target as a.a.a.j.n.a_2
        val numberSpaces = input as List<Int>
        fragment.s0.setDividerSpaces(numberSpaces)
      }
      4 -> {
        val fragment = target as a.a.a.m.e_2
        val viewModel = fragment.p0.value as a.a.a.i.n_2
        val model = fragment.o0().d
        viewModel.n = model
        // A model with k chooses l(); without it, m() is called.
        if (model.k != null) {
          viewModel.l()
        } else {
          viewModel.m()
        }
      }
      5 -> {
        ((target as a.a.a.p.a.b_2).p0.value as n_2).j()
      }
      6 -> {
        val fragment = target as a.a.a.p.c.a_2
        val item = input as k_2?
        if (item != null) {
          // u0 works as a one-shot flag: only the first non-null item after it is set posts false
          // to f.
          if (fragment.u0) {
            fragment.u0 = false
            fragment.l0().f.i(java.lang.Boolean.FALSE)
          }
          fragment.l0().h(item)
        } else {
          fragment.l0().a()
        }
      }
      7 -> {
        val fragment = target as a.a.a.p.d.a_2
        fragment.l0().h(fragment.m0().d)
      }
      8 -> {
        val fragment = target as a.a.a.p.e.c_2
        val webItem = input as k_2?
        (fragment.p0.value as n_2).let {
          if (webItem != null) {
            it.h(webItem)
          } else {
            it.a()
          }
        }
      }
      9 -> {
        val fragment = target as a.a.a.p.f.a_2
        (fragment.q0.value as a.a.a.i.n_2).h(fragment.l0().d)
      }
      10 -> {
        val fragment: Fragment = target as a.a.a.q.d_2
        val builder = androidx.appcompat.app.b_2.a_2(fragment.e0())
        builder.f(R.string.error_title_generic)
        builder.b(R.string.error_message_connection_retry)
        builder.d(R.string.error_alert_ok, null)
        builder.a().show()
      }
      16 -> LocationFragment.handleLocationsResult(target as LocationFragment, input as Resource<*>?)
      17 -> {
        val fragment = target as ForgotPasswordFragment
        val resource = input as Resource<*>
        (fragment.binding.loadingView as FrameLayout).visibility = 8
        val editText = (fragment.binding.emailInputLayout as TextInputLayout).editText
        // The result is ignored when the email field is blank, though the loading view is hidden
        // either way.
        if (!editText?.text.toString().isBlank()) {
          if (resource.status.isSuccess()) {
            fragment.model.passwordResetRequested = true
            NavHostFragment.findNavController(fragment).popBackStack(R.id.loginFragment, false)
          } else {
            ResourceErrors.showError(resource, fragment.errorView)
          }
        }
      }
      18 -> {
        val fragment = target as ProfileScreenFragment
        val resource = input as Resource<*>
        val creditAmountText =
          fragment.resources.getString(R.string.Profile_Credit_Title)
        // Locale.US keeps a dot as the decimal separator on every device. Success with null data
        // leaves the text and click handler unchanged; a failure shows 0.0 in the configured
        // currency.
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
          val currency = AppConfig.getInstance().currency().code()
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
        if (fragment.currentPage == 1) {
          fragment.binding.stateView.visibility = View.VISIBLE
        }
        // Each result clears the flag; only an empty later page sets it again.
        fragment.isLastPage = false
        if (resource.status.isSuccess()) {
          val purchases = resource.data as List<Purchase>?
          if (purchases != null) {
            // While refreshing, the received purchases are not added to the list; the existing
            // content is shown again and the refresh ends.
            if (fragment.isRefreshing) {
              fragment.binding.stateView.showContent()
              fragment.isRefreshing = false
              fragment.stopRefreshing()
            } else if (purchases.isNotEmpty()) {
              // The first page replaces the whole list and fades the state view out over 300 ms
              // before the end action runs.
              if (fragment.currentPage == 1) {
                fragment.purchaseList.clear()
                fragment.purchaseList.addAll(purchases)
                fragment.fadeAnimator = fragment.binding.stateView.animate().alpha(0.0f)
                fragment.fadeAnimator?.setDuration(300L)
                fragment.fadeAnimator?.withEndAction(IndexedRunnable(8, fragment))?.start()
              } else {
                fragment.purchaseList.addAll(purchases)
                val adapter = fragment.purchaseAdapter
                adapter.purchaseData.clear()
                adapter.purchaseData.addAll(fragment.purchaseList)
                adapter.notifyDataSetChanged()
              }
            } else if (fragment.currentPage <= 1) {
              fragment.stopRefreshing()
              fragment.binding.stateView.showEmpty()
            } else {
              // An empty later page marks the end of the list with a placeholder entry.
              fragment.isLastPage = true
              fragment.purchaseList.add(Purchase("-1", Date(), "", 0.0, "CHF"))
              val adapter = fragment.purchaseAdapter
              adapter.purchaseData.clear()
              adapter.purchaseData.addAll(fragment.purchaseList)
              adapter.notifyDataSetChanged()
            }
          } else {
            fragment.binding.stateView.showEmpty()
          }
        } else {
          fragment.stopRefreshing()
          fragment.binding.stateView.setErrorState(fragment.retryAction)
          fragment.binding.stateView.visibility = 0
        }
      }
      20 -> {
        val fragment = target as PurchaseRatingFragment
        val resource = input as Resource<*>
        (fragment.binding.stateView as StateView).visibility = 8
        if (resource.status.isSuccess()) {
          Logger2.log("Rating sent")
          fragment.sharedViewModel.ratingSent = true
          NavHostFragment.findNavController(fragment).navigateUp()
        } else {
          ResourceErrors.showError(resource, fragment.errorView)
          Logger2.log("Rating sent failed")
        }
      }
      else -> SharedViewModel.onSourceChanged(target as SharedViewModel)
    }
  }

  override fun d() {
    val deepLinkErrorCallback = target as () -> Any?
    deepLinkErrorCallback()
  }

  /**
   * Kind 23 maps a location, which may be null, to a fridge stream; any other kind maps a resource
   * onto the location data.
   */
  override fun apply(input: Any?): Any? {
    return when (kind) {
      23 -> {
        val fridgeListViewModel = target as FridgeListViewModel
        val location = input as Location?
        val fridges = fridgeListViewModel.fridgeRepository.getFridges(location).i()
        LiveDataReactiveStreams.fromPublisher(fridges)
      }
      else -> {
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
