/*
 * Base checked exception for payment transactions, carrying the payment method and a details
 * string alongside the message and cause.
 */
package ch.datatrans.payment.exception;

import ch.datatrans.payment.paymentmethods.PaymentMethodType;

public class TransactionException extends Exception {

    public final PaymentMethodType paymentMethod;

    public final String details;

    public TransactionException(String message, Throwable cause, PaymentMethodType paymentMethod, String details) {
        super(message, cause);

        // Clears additionalData on the caller's BackendException for every method except BYJUNO,
        // including a null method, so the cause is changed in place.
        if (cause instanceof BackendException && paymentMethod != PaymentMethodType.BYJUNO) {
            BackendException error = (BackendException) cause;
            error.additionalData.clear();
        }
        this.paymentMethod = paymentMethod;
        this.details = details;
    }
}
