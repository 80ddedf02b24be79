/*
 * Each time call runs, it reads the user from the session currently held by SessionStore and wraps
 * it in an Observable that emits that one user and completes.
 */
package ch.belvivo.emil.usecase;

import ch.belvivo.emil.core.InjectorUtils;

import ch.belvivo.emil.model.user.User;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import barcode.BarcodeObservableFactory;
import app.session2.SessionStore;

public final class SessionCallable implements Callable<Observable<User>> {
  @Override
  public final Observable<User> call() {
    BarcodeObservableFactory scannerRepository = InjectorUtils.INSTANCE.getScannerInterface();
    return Observable.just(SessionStore.INSTANCE.getSession().getUser());
  }
}
