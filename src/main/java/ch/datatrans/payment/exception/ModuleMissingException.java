/*
 * Signals that the module for a payment method is absent.
 */
package ch.datatrans.payment.exception;

import ch.datatrans.payment.paymentmethods.PaymentMethodType;

public final class ModuleMissingException extends TechnicalException {

    public final PaymentMethodType missingPaymentMethod;

    public ModuleMissingException(PaymentMethodType paymentMethod) {
        // Mask 10 is binary 1010: bit 2 drops the cause, which is already null, and bit 4 is
        // clear, so the payment method is kept.
        super("Module required for payment method not found", null, paymentMethod, 10);
        this.missingPaymentMethod = paymentMethod;
    }
}
