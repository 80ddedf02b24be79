/*
 * Wraps an exception, which getCause returns exactly as it was given to the constructor.
 */
package ch.datatrans.payment.exception;

public final class TransactionListenerOnSuccessException extends Exception {

    public final Throwable cause;

    public TransactionListenerOnSuccessException(Exception exception) {
        super(exception);
        this.cause = exception;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
