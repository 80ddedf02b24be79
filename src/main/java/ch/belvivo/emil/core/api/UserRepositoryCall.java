/*
 * Wraps the user repository's logout as a Callable: each call() fetches the repository from
 * InjectorUtils and returns its logout Single.
 */
package ch.belvivo.emil.core.api;

import ch.belvivo.emil.core.InjectorUtils;

import io.reactivex.Single;

import java.util.concurrent.Callable;

import resource.Resource;

public final class UserRepositoryCall implements Callable<Single<Resource<Boolean>>> {

    @Override
    public final Single<Resource<Boolean>> call() {
        return InjectorUtils.getUserRepository().executeLogout();
    }
}
