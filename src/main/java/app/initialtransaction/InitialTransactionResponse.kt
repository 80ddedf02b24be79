package app.initialtransaction

import app.payment.core.SavedPaymentMethods
import app.payment.filter.SettlementType
import app.payment3.AliasRequest
import app.payment3.Payment
import app.util.optBooleanOrNull
import app.util.optIntOrNull
import app.util.optStringOrNull
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import org.json.JSONObject
import java.util.Currency
import java.util.Locale

/**
 * The answer of the initial transaction call (v1/transactions/mobile/), read field by field on
 * first use. A transaction with a positive "amount" is a payment; otherwise it registers an alias.
 */
internal class InitialTransactionResponse(response: String) {
    val json = JSONObject(response)

    /** A payment (true) or an alias registration (false). */
    val notAlias: Lazy<Boolean> = lazy { (json.optIntOrNull("amount") ?: 0) > 0 }

    /** "settlementType" by its code (CAA, NOA, SPL) or name; NORMAL when absent or unknown. */
    val settlementType: Lazy<SettlementType> = lazy {
        val value = json.optStringOrNull("settlementType")
        SettlementType.values().firstOrNull { it.code == value || it.name == value } ?: SettlementType.NORMAL
    }

    val saveCardEnabled: Lazy<Boolean> = lazy { json.optBooleanOrNull("saveCard") ?: false }

    /** The payment of a payment transaction; null for an alias registration. */
    val payment: Lazy<Payment?> = lazy {
        if (!notAlias.value) return@lazy null
        val amount = json.optIntOrNull("amount") ?: 0
        val currency = json.optStringOrNull("currency") ?: ""
        Payment(amount, currency, json.optStringOrNull("merchantId") ?: "", json.optStringOrNull("refno") ?: "", priceDescription(amount, currency))
    }

    /** The offered methods, by their codes in "paymentMethods"; unknown codes are left out. */
    val paymentMethods: Lazy<List<PaymentMethodType>> = lazy {
        val codes = json.optJSONArray("paymentMethods") ?: return@lazy emptyList<PaymentMethodType>()
        (0 until codes.length()).mapNotNull { index ->
            val code = codes.optString(index)
            PaymentMethodType.values().firstOrNull { it.a_5 == code || it.name == code }
        }
    }

    /** A saved method the back end offers ("savedPaymentMethod": its answer fields), if any. */
    val savedPaymentMethodFallback: Lazy<SavedPaymentMethod?> = lazy {
        val saved = json.optJSONObject("savedPaymentMethod") ?: return@lazy null
        SavedPaymentMethods.fromResponse(saved.keys().asSequence().associateWith { saved.optString(it) }, null)
    }

    /** Merchant and currency of an alias registration; null for a payment or when either is absent. */
    val aliasRequest: Lazy<AliasRequest?> = lazy {
        if (notAlias.value) return@lazy null
        val merchantId = json.optStringOrNull("merchantId")
        val currency = json.optStringOrNull("currency")
        if (merchantId != null && currency != null) AliasRequest(merchantId, currency) else null
    }

    private fun priceDescription(amount: Int, currency: String): String {
        val digits = try { Currency.getInstance(currency).defaultFractionDigits } catch (e: IllegalArgumentException) { 2 }
        val divisor = Math.pow(10.0, digits.coerceAtLeast(0).toDouble())
        return String.format(Locale.getDefault(), "%s %.${digits.coerceAtLeast(0)}f", currency, amount / divisor)
    }
}

/**
 * The alias kind a registration of this method gives: "CC" for cards, the method's code for the
 * other methods whose alias can be saved ([PaymentMethodType.e]); null when it gives none.
 */
internal val PaymentMethodType.aliasType: String?
    get() = if (g()) "CC" else if (e) a_5 else null

/** Whether this method can register an alias; null is never returned for a known method. */
internal val PaymentMethodType.aliasSupported: Boolean?
    get() = aliasType != null

/** The method a saved payment method pays with. */
internal val SavedPaymentMethod.type: PaymentMethodType
    get() = a_5
