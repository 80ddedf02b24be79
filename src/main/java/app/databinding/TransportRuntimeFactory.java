package app.databinding;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Builds a new h4.g_2 on each get() call from nine providers.
 */
public final class TransportRuntimeFactory implements d4.b_2 {
    public final Object contextProvider;

    public final Object clockProvider;

    public final Object uptimeClockProvider;

    public final Object schedulerProvider;

    public final Object executorProvider;

    public final Object workerProvider;

    public final Object guardProvider;

    public final Object clientProvider;

    public final Object configProvider;

    public TransportRuntimeFactory(final Object contextProvider, final Object clockProvider,
                    final Object uptimeClockProvider, final Object schedulerProvider,
                    final Object executorProvider, final Object workerProvider,
                    final Object guardProvider, final Object clientProvider,
                    final Object configProvider) {
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
        this.uptimeClockProvider = uptimeClockProvider;
        this.schedulerProvider = schedulerProvider;
        this.executorProvider = executorProvider;
        this.workerProvider = workerProvider;
        this.guardProvider = guardProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // Each field must hold a pa.a_2, or the cast throws ClassCastException. Providers are
        // resolved in argument order on every call.
        final Context contextValue = (Context) ((pa.a_2) contextProvider).get();
        final c4.d_2 clockValue = (c4.d_2) ((pa.a_2) clockProvider).get();
        final i4.d_2 uptimeClockValue = (i4.d_2) ((pa.a_2) uptimeClockProvider).get();
        final h4.i_2 schedulerValue = (h4.i_2) ((pa.a_2) schedulerProvider).get();
        final Executor executorValue = (Executor) ((pa.a_2) executorProvider).get();
        final j4.a_2 workerValue = (j4.a_2) ((pa.a_2) workerProvider).get();
        // Both guardProvider and clientProvider yield k4.a_2 values, so swapping them would still
        // compile.
        final k4.a_2 guardValue = (k4.a_2) ((pa.a_2) guardProvider).get();
        final k4.a_2 clientValue = (k4.a_2) ((pa.a_2) clientProvider).get();
        final i4.c_2 configValue = (i4.c_2) ((pa.a_2) configProvider).get();
        return new h4.g_2(contextValue, clockValue, uptimeClockValue, schedulerValue,
                        executorValue, workerValue, guardValue, clientValue, configValue);
    }

}
