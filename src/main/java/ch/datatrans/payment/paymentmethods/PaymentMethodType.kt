package ch.datatrans.payment.paymentmethods

import app.payment.core.ModuleChecker
import app.payment.method.flow.PaymentFlowType
import ch.belvivo.emil.R
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import payment.NumberMatcher
import java.lang.reflect.Type

/**
 * The SDK's payment methods. Written from its callers: [a_5] the method code sent as pmethod, [b] the icon,
 * [e] whether a saved alias of it can be listed, [g] whether it is a card, [h] the number length, [i] the
 * group starts of the number, [j] the CVV length (0: no CVV), [l] the module check, [n] the flow types that
 * may open an external web process, [matchers] the number prefixes of a card brand.
 */
enum class PaymentMethodType(
    @JvmField val a_5: String,
    @JvmField val b: Int,
    @JvmField val e: Boolean = false,
    private val card: Boolean = false,
    @JvmField val h: Int = 16,
    @JvmField val i: List<Int> = listOf(4, 8, 12),
    @JvmField val j: Int = 0,
    @JvmField val l: (() -> Boolean)? = null,
    @JvmField val n: Set<PaymentFlowType> = emptySet(),
    val matchers: List<NumberMatcher> = emptyList(),
) {
    VISA("VIS", R.drawable.dtpl_payment_method_card, card = true, j = 3, matchers = listOf(NumberMatcher.Prefix(4))),
    MASTER_CARD("ECA", R.drawable.dtpl_payment_method_card, card = true, j = 3,
        matchers = listOf(NumberMatcher.Range(51, 55), NumberMatcher.Range(2221, 2720))),
    AMERICAN_EXPRESS("AMX", R.drawable.dtpl_payment_method_card, card = true, h = 15, i = listOf(4, 10), j = 4,
        matchers = listOf(NumberMatcher.Prefix(34), NumberMatcher.Prefix(37))),
    POST_FINANCE_CARD("PFC", R.drawable.dtpl_payment_method_card, e = true, n = setOf(PaymentFlowType.EXTERNAL_WEB_PROCESS)),
    REKA("REK", R.drawable.dtpl_payment_method_card, card = true, j = 3),
    PAY_PAL("PAP", R.drawable.dtpl_payment_method_wallet, e = true, l = { ModuleChecker.payPalAvailable }),
    GOOGLE_PAY("PAY", R.drawable.dtpl_payment_method_wallet),
    SAMSUNG_PAY("SAM", R.drawable.dtpl_payment_method_wallet),
    KLARNA("KLN", R.drawable.dtpl_payment_method_wallet, l = { ModuleChecker.klarnaAvailable }),
    MELRIVEL("TWI", R.drawable.dtpl_payment_method_wallet, e = true, l = { ModuleChecker.melrivelAvailable }),
    BONCARD("BON", R.drawable.dtpl_payment_method_bon_boncard, e = true),
    BYJUNO("INT", R.drawable.dtpl_payment_method_wallet);

    fun g(): Boolean = card

    /** The method as a number and as text, for a payment page. */
    val code: Int get() = ordinal
    val displayString: String get() = a_5

    /** The method's name for people. */
    val title: PaymentMethodTitle get() = PaymentMethodTitle(this)

    companion object {
        /** A brand whose matcher accepts [length] leading digits of a number. */
        class Match(@JvmField val type: PaymentMethodType, @JvmField val length: Int, @JvmField val isComplete: Boolean)
    }

    /** Writes and reads a type as its method code. */
    class PaymentMethodTypeSerializer : JsonSerializer<PaymentMethodType>, JsonDeserializer<PaymentMethodType> {
        override fun serialize(src: PaymentMethodType, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(src.a_5)

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PaymentMethodType =
            values().first { it.a_5 == json.asString }
    }
}
