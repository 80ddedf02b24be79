package ch.belvivo.emil.repository;

import io.reactivex.internal.operators.single.SingleCreate;

import java.util.concurrent.Callable;

/**
 * Creates a new Single for the fridge repository on each call.
 */
public final class FridgeSingleCallable implements Callable {
    /**
     * Returns a new Single on each call; nothing runs until it is subscribed.
     */
    @Override
    public final Object call() {
        return new SingleCreate<>(emitter -> new FridgesCall((io.reactivex.SingleEmitter) emitter));
    }
}
