package ch.belvivo.emil.usecase;

import ch.belvivo.emil.core.InjectorUtils;

import java.util.concurrent.Callable;

import scanner.ScannerRepository;
import app.session2.SessionStore;

public final class SessionCallable implements Callable {
  @Override
  public final Object call() {
    ScannerRepository scannerRepository = InjectorUtils.scannerRepository;
    // The session is read each time call() runs, not when this callable is created.
    return ca.f_2.i(SessionStore.getInstance().getCurrent());
  }
}
