/*
 * Keeps the latest fridge session in a shared field and refreshes it from the user repository.
 * refreshFridgeSession does this as fire-and-forget, while refreshFridgeSessionSingle returns a
 * Single for callers that need the result. Both return early when there is no access token, and
 * both write fridgeSession on success. Only the Single path clears the field on failure.
 */
package ch.belvivo.emil.util

import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse
import ch.belvivo.emil.repository.ErrorMessages

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import logging.Logger2 as Logger
import resource.Resource
import app.session2.SessionStore

object FridgeSessionTokenManager {
  var fridgeSession: OpenFridgeSessionResponse? = null
  val disposables = CompositeDisposable()


  fun refreshFridgeSession() {
    if (!SessionStore.hasAccessToken()) return

    // Disposes any earlier refresh that is still running, so only the newest response can update
    // fridgeSession.
    disposables.clear()

    val disposable = InjectorUtils.getUserRepository().createUserIdSingle()
      .subscribe(
        { result ->
          if (result.status.isSuccess() && result.data != null) {
            fridgeSession = result.data
          } else {
            // On failure the previous fridgeSession is kept.
            Logger.e("Error getting FridgeSessionToken")
          }
        },
        { throwable ->
          Logger.logError(throwable?.message ?: "")
        })
    disposables.add(disposable)
  }

  /**
   * The map runs only on subscription, so fridgeSession changes only once the returned Single is
   * subscribed.
   */
  fun refreshFridgeSessionSingle(): Single<Resource<OpenFridgeSessionResponse>> {
    if (!SessionStore.hasAccessToken()) {
      return Single.just(
        Resource(
          Status.ERROR,
          OpenFridgeSessionResponse(),
          ErrorMessages.getErrorMessage("002") // Not logged in
        )
      )
    }

    // onErrorReturn turns a thrown error into an ERROR Resource carrying the error's message, so
    // subscribers see failures as values rather than through onError.
    return InjectorUtils.getUserRepository().createUserIdSingle().map { result ->
      if (result.status.isSuccess() && result.data != null) {
        fridgeSession = result.data
        result
      } else {
        fridgeSession = null
        Resource(
          Status.ERROR,
          OpenFridgeSessionResponse(),
          ErrorMessages.getErrorMessage("101")
        )
      }
    }.onErrorReturn { throwable ->
      Resource(Status.ERROR, OpenFridgeSessionResponse(), throwable.message ?: "")
    }
  }

  /** Opens a new fridge session, as refreshFridgeSessionSingle does. */
  fun requestSessionToken(): Single<Resource<OpenFridgeSessionResponse>> = refreshFridgeSessionSingle()

  /** Forgets the fridge session once it is used up. */
  fun clearSessionToken() {
    fridgeSession = null
  }
}
