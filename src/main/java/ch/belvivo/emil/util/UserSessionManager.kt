/*
 * Refreshes the current user's session through the user repository when an access token exists,
 * disposing any earlier refresh first. An unsuccessful result is ignored, and a thrown error is
 * only logged.
 */
package ch.belvivo.emil.util

import ch.belvivo.emil.core.InjectorUtils

import io.reactivex.disposables.CompositeDisposable

import logging.Logger2 as Logger
import app.session2.SessionStore

object UserSessionManager {
  val disposables = CompositeDisposable()

  fun refreshUserSession() {
    if (!SessionStore.hasAccessToken()) return

    disposables.clear()

    val disposable = InjectorUtils.getUserRepository()
      .refreshUserSession(SessionStore.session.userId)
      .subscribe(
        { result ->
          if (!result.status.isSuccess()) {
            // TODO:  Was tun wir, wenn das Benutzerkonto nötig wird
          }
        },
        { throwable ->
          Logger.logError(throwable?.message ?: "")
        })
    disposables.add(disposable)
  }
}
