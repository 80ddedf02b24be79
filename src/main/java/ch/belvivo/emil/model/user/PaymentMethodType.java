/*
 * Payment method codes as the backend sends them, which Gson reads using alternate spellings for
 * several brands. Two switches translate eight constants (VISA, MASTERCARD, AMEX, POSTFINANCE,
 * PAYPAL, MELRIVEL, BONCARD, REKA) to the Datatrans SDK's PaymentMethodType, and every other
 * constant maps to null. getDataTransPaymentIdentifier returns the a_5 field of that SDK value,
 * while mapBackendPaymentTypeToDatatransPaymentType returns the SDK value itself. Both switches
 * list the same cases, so a new mapping has to be added to each of them.
 */
package ch.belvivo.emil.model.user;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum PaymentMethodType {
    @SerializedName("ALIPAY") ALIPAY,
    /**
     * The alternates let Gson also read "AMERICAN EXPRESS" or "AMX" as AMEX; when Gson writes JSON
     * it always uses the value "AMEX".
     */
    @SerializedName(value = "AMEX", alternate = {"AMERICAN EXPRESS", "AMX"}) AMEX,
    @SerializedName("BANCONTACT") BANCONTACT,
    @SerializedName("BONUS") BONUS,
    @SerializedName("DINERS") DINERS,
    @SerializedName("DIRECTDEBIT") DIRECTDEBIT,
    @SerializedName("EPRZELEWY") EPRZELEWY,
    @SerializedName("EPS") EPS,
    @SerializedName("GIROPAY") GIROPAY,
    @SerializedName("IDEAL") IDEAL,
    @SerializedName("INVOICE") INVOICE,
    @SerializedName("JCB") JCB,
    @SerializedName("MAESTRO") MAESTRO,
    /**
     * MASTERCARD is also read from the alternate code "ECA".
     */
    @SerializedName(value = "MASTERCARD", alternate = "ECA") MASTERCARD,
    @SerializedName("MYONE") MYONE,
    @SerializedName("PAYPAL") PAYPAL,
    @SerializedName("PAYDIREKT") PAYDIREKT,
    @SerializedName("POSTCARD") POSTCARD,
    @SerializedName(value = "POSTFINANCE", alternate = "PFC") POSTFINANCE,
    @SerializedName("SAFERPAYTEST") SAFERPAYTEST,
    @SerializedName("SOFORT") SOFORT,
    @SerializedName(value = "MELRIVEL", alternate = "TWI") MELRIVEL,
    @SerializedName("UNIONPAY") UNIONPAY,
    @SerializedName(value = "VISA", alternate = "VIS") VISA,
    @SerializedName("VPAY") VPAY,
    /**
     * Alternates are matched as exact strings, so "Lunch-Check" reads as BONCARD only with that
     * exact case and hyphen.
     */
    @SerializedName(value = "BONCARD", alternate = {"BON", "Lunch-Check"}) BONCARD,
    /**
     * REKA accepts three alternate codes besides its own name.
     */
    @SerializedName(value = "REKA", alternate = {"REK", "RER", "REL"}) REKA,
    /**
     * UNKNOWN has no serialized name and falls to the default branch of both switches below, so it
     * maps to null.
     */
    UNKNOWN;

    /**
     * Returns the a_5 field of the mapped Datatrans type, or null for any constant outside the
     * eight handled cases. For example, VISA yields PaymentMethodType.VISA.a_5, while IDEAL
     * reaches default, leaves the local null and returns null.
     */
    public final String getDataTransPaymentIdentifier() {
        ch.datatrans.payment.paymentmethods.PaymentMethodType dataTransMethodType = null;
        switch (this) {

            case VISA:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType.VISA;
                break;
            case MASTERCARD:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType.MASTER_CARD;
                break;
            case AMEX:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .AMERICAN_EXPRESS;
                break;
            case POSTFINANCE:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .POST_FINANCE_CARD;
                break;
            case PAYPAL:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .PAY_PAL;
                break;
            case MELRIVEL:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .MELRIVEL;
                break;
            case BONCARD:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .BONCARD;
                break;
            case REKA:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .REKA;
                break;
            default:
                break;
        }
        // The null check keeps unmapped constants from dereferencing a null SDK value.
        return dataTransMethodType != null ? dataTransMethodType.a_5 : null;
    }

    /**
     * True for both POSTFINANCE and POSTCARD, although only POSTFINANCE has a case in the
     * switches; POSTCARD maps to null in both methods.
     */
    public final boolean isPostfinance() {
        return this == POSTFINANCE || this == POSTCARD;
    }

    /**
     * Uses the same case list as getDataTransPaymentIdentifier but returns the SDK enum itself, so
     * callers get null for every unmapped constant and must handle it.
     */
    public final ch.datatrans.payment.paymentmethods.PaymentMethodType mapBackendPaymentTypeToDatatransPaymentType() {
        ch.datatrans.payment.paymentmethods.PaymentMethodType dataTransMethodType = null;
        switch (this) {

            case VISA:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType.VISA;
                break;
            case MASTERCARD:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType.MASTER_CARD;
                break;
            case AMEX:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .AMERICAN_EXPRESS;
                break;
            case POSTFINANCE:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .POST_FINANCE_CARD;
                break;
            case PAYPAL:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .PAY_PAL;
                break;
            case MELRIVEL:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .MELRIVEL;
                break;
            case BONCARD:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .BONCARD;
                break;
            case REKA:
                dataTransMethodType = ch.datatrans.payment.paymentmethods.PaymentMethodType
                        .REKA;
                break;
            default:
                break;
        }
        return dataTransMethodType;
    }
}
