/*
 * Three states of a load result with a predicate for each; identity comparison suffices because
 * enum constants are singletons.
 */
package ch.belvivo.emil.model;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING;

    public final boolean isError() {
        return this == ERROR;
    }

    public final boolean isLoading() {
        return this == LOADING;
    }

    public final boolean isSuccess() {
        return this == SUCCESS;
    }
}
