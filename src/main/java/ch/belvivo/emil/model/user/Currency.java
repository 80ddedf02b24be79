/*
 * The two currencies, CHF and EUR, which @Keep protects from removal by code shrinking.
 */
package ch.belvivo.emil.model.user;

import androidx.annotation.Keep;

@Keep
public enum Currency {
    CHF, EUR
}
