/*
 * Immutable holder of nine untyped references, each assigned once in the constructor in parameter
 * order; nothing here reads, checks or creates them.
 */
package app.databinding;

/**
 * Holds nine objects; the change-password screen keeps its views here.
 */
public final class TransportRuntimeFactory {
    /**
     * Every field is typed as Object, so callers must cast each value back to its real type, and a
     * wrong cast fails only at that point.
     */
    public final Object contextProvider;

    public final Object clockProvider;

    public final Object uptimeClockProvider;

    public final Object schedulerProvider;

    public final Object executorProvider;

    public final Object workerProvider;

    public final Object guardProvider;

    public final Object clientProvider;

    public final Object configProvider;

    /**
     * Any argument may be null; no check is made.
     */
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

}
