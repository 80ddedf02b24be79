/*
 * Card labels, each constant holding the string resource id of its display name in labelRes.
 */
package ch.datatrans.payment.paymentmethods;

import ch.belvivo.emil.R;

public enum CardLabelType {

    CREDIT_OR_DEBIT_CARD(R.string.generic_credit_or_debit_card_name),

    CREDIT_CARD(R.string.generic_credit_card_name),

    DEBIT_CARD(R.string.generic_debit_card_name);

    public final int labelRes;

    CardLabelType(int labelRes) {
        this.labelRes = labelRes;
    }
}
