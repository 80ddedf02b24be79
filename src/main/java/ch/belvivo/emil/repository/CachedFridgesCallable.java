/*
 * Serves fridges from FridgeRepository. While the cached list is non-empty and shouldRefresh is
 * false, it returns an immediate SUCCESS Resource. Otherwise it builds a Single that runs
 * FridgeListCall and flat-maps its Resource through CachedFridgesMapper. Because the cache state
 * is read inside call, each invocation checks it again.
 */
package ch.belvivo.emil.repository;

import ch.belvivo.emil.model.Status;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import resource.Resource;

/**
 * To get all cached fridges; they are loaded again if there are none or they must be refreshed.
 */
public final class CachedFridgesCallable implements Callable<Single<Resource<java.util.List<ch.belvivo.emil.model.fridge.Fridge>>>> {
    @Override
    public final Single<Resource<java.util.List<ch.belvivo.emil.model.fridge.Fridge>>> call() {
        ArrayList<ch.belvivo.emil.model.fridge.Fridge> fridges = FridgeRepository.fridges;
        // An empty list or a pending refresh both force the network path.
        if (!fridges.isEmpty() && !FridgeRepository.shouldRefresh) {
            return Single.just(new Resource<java.util.List<ch.belvivo.emil.model.fridge.Fridge>>(Status.SUCCESS, fridges, null));
        } else {
            // Nothing runs until subscription; Single.create then hands the emitter to a new
            // FridgeListCall.
            Single<Resource<java.util.List<ch.belvivo.emil.model.fridge.Fridge>>> create = Single.create(emitter -> new FridgeListCall((io.reactivex.SingleEmitter) emitter));
            io.reactivex.functions.Function<Resource<java.util.List<ch.belvivo.emil.model.fridge.Fridge>>, Single<Resource<java.util.List<ch.belvivo.emil.model.fridge.Fridge>>>> mapper = resource -> CachedFridgesMapper.INSTANCE.invoke(resource);
            return create.flatMap(mapper);
        }
    }
}
