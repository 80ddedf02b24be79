/*
 * A TransactionException with the fixed message "Authentication Error", carrying the cause,
 * payment method and details.
 */
package ch.datatrans.payment.exception;

import ch.datatrans.payment.paymentmethods.PaymentMethodType;

public final class AuthenticationException extends TransactionException {

    public AuthenticationException(Exception cause, PaymentMethodType paymentMethod, String details) {
        super("Authentication Error", cause, paymentMethod, details);
    }
}
