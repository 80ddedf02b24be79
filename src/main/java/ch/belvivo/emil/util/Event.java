/*
 * Wraps a value with a handled flag so that a consumer can mark it as used.
 */
package ch.belvivo.emil.util;

public final class Event<T> {
    public final T content;
    public boolean hasBeenHandled;

    public Event(T content) {
        this.content = content;
    }
}
