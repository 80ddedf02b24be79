/*
 * Transaction exception for technical failures, with constructors that leave out the cause, the
 * payment method or the details.
 */
package ch.datatrans.payment.exception;

import ch.datatrans.payment.paymentmethods.PaymentMethodType;

public class TechnicalException extends TransactionException {

    public TechnicalException(String message, Exception cause, PaymentMethodType paymentMethod, int defaultsMask) {
        // Bit 2 of defaultsMask replaces the cause with null and bit 4 replaces the payment
        // method; details is always null here. Mask 6 drops both, and mask 0 keeps both.
        super(message, (defaultsMask & 2) != 0 ? null : cause, (defaultsMask & 4) != 0 ? null : paymentMethod, null);
    }
    public TechnicalException(String message, Exception cause, PaymentMethodType paymentMethod, String details) {
        super(message, cause, paymentMethod, details);
    }

    /** No cause, no payment method and no details. */
    public TechnicalException(String message) {
        this(message, null, null, (String) null);
    }

    /** No payment method and no details. */
    public TechnicalException(String message, Exception cause) {
        this(message, cause, null, (String) null);
    }

    /** No details. */
    public TechnicalException(String message, Exception cause, PaymentMethodType paymentMethod) {
        this(message, cause, paymentMethod, (String) null);
    }
}
