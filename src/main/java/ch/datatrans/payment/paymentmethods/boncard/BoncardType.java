/*
 * Boncard card kinds, each constant pairing a string resource id for its title with a drawable
 * resource id for its icon.
 */
package ch.datatrans.payment.paymentmethods.boncard;

import ch.belvivo.emil.R;

public enum BoncardType {

    GIFT_CARD(R.string.payment_method_boncard_gift_card, R.drawable.dtpl_payment_method_bon_gift_card),

    BONCARD(R.string.payment_method_boncard_boncard, R.drawable.dtpl_payment_method_bon_boncard),

    LUNCH_CHECK(R.string.payment_method_boncard_lunch_check, R.drawable.dtpl_payment_method_bon_lunch_check);

    public final int titleRes;

    public final int iconRes;

    /**
     * Arguments come in the order title, then icon, as in each constant above.
     */
    BoncardType(int title, int icon) {
        this.titleRes = title;
        this.iconRes = icon;
    }
}
