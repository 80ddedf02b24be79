/*
 * Transaction failure with the fixed message Authorization Error, passing cause, payment method
 * and details on to TransactionException.
 */
package ch.datatrans.payment.exception;

import ch.datatrans.payment.paymentmethods.PaymentMethodType;

public final class AuthorizationException extends TransactionException {

    public AuthorizationException(Exception cause, PaymentMethodType paymentMethod, String details) {
        super("Authorization Error", cause, paymentMethod, details);
    }
}
