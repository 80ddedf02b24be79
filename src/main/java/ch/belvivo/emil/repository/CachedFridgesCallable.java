package ch.belvivo.emil.repository;

import ch.belvivo.emil.model.Status;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleFlatMap;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import resource.Resource;

/**
 * To get all cached fridges; they are loaded again if there are none or they must be refreshed.
 */
public final class CachedFridgesCallable implements Callable {
    @Override
    public final Object call() {
        ArrayList fridges = FridgeRepository.fridges;
        // The cached list is reused only when it has entries and shouldRefresh is false. An empty
        // cache or a pending refresh both take the reload path below.
        if (!fridges.isEmpty() && !FridgeRepository.shouldRefresh) {
            return Single.just(new Resource<>(Status.SUCCESS, fridges, null));
        } else {
            SingleCreate create = new SingleCreate<>(new androidx.camera.core.impl.a1_2(1));
            s_2 mapper = new s_2(2, FridgeRepository$getAllCachedFridges$1$1.i);
            return new SingleFlatMap<>(create, mapper);
        }
    }
}
