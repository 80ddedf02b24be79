package ch.belvivo.emil.core.api;

import ch.belvivo.emil.core.InjectorUtils;

import java.util.concurrent.Callable;

/**
 * Wraps the logout so it can run wherever a Callable is expected. It returns whatever
 * executeLogout returns.
 */
public final class UserRepositoryCall implements Callable {

    @Override
    public final Object call() {
        return InjectorUtils.getUserRepository().executeLogout();
    }
}
