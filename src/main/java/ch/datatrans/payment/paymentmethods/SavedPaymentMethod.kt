/*
 * Models payment methods saved under an alias, with subclasses for cards, PayPal, SEPA and
 * Boncard, and a Gson adapter for each. When reading, the base adapter chooses the subclass and
 * hands the JSON on through the context. Anything unmatched becomes a plain SavedPaymentMethod.
 * Copies are made with Object.clone, so they keep their runtime class. SavedCard overrides h() to
 * judge usability from its expiry date.
 */
package ch.datatrans.payment.paymentmethods

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.Serializable
import java.lang.reflect.Type

/** A payment method saved as an alias: [a_5] its type, [alias] the alias. */
open class SavedPaymentMethod(@JvmField var _paymentMethodType: PaymentMethodType, @JvmField val alias: String) :
    Serializable, Cloneable {
    val a_5: PaymentMethodType get() = _paymentMethodType

    /** The title shown for the method in the saved methods list: a card's masked number, else the method's name. */
    fun getDisplayTitle(context: Context): String = (this as? SavedCard)?.maskedNumber ?: a_5.name

    /** The icon. */
    fun g(context: Context): Int = a_5.b

    /** The text read out for the method. */
    open fun d(context: Context): String = a_5.name

    /** Whether the method can still be used (a card: not expired); the sheet lists only these. */
    open fun h(): Boolean = true

    /**
     * Object.clone makes a shallow copy of the fields and keeps the runtime class, so the cast
     * holds for every subclass.
     */
    open fun copy(): SavedPaymentMethod = super.clone() as SavedPaymentMethod

    /**
     * clone and copy return the same kind of copy.
     */
    public override fun clone(): Any = copy()

    /**
     * Currently the same as copy().
     */
    open fun copyAsPaymentMethod(): SavedPaymentMethod = copy()

    class SavedPaymentMethodSerializer : JsonSerializer<SavedPaymentMethod>, JsonDeserializer<SavedPaymentMethod> {
        // A plain SavedPaymentMethod is written by a fresh Gson, because giving it back to context
        // would call this adapter again. Subclasses go to the context under their own class.
        override fun serialize(src: SavedPaymentMethod, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            if (src.javaClass == SavedPaymentMethod::class.java) Gson().toJsonTree(src, SavedPaymentMethod::class.java)
            else context.serialize(src, src.javaClass)

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SavedPaymentMethod {
            // The type is read through the context from the _paymentMethodType field.
            val type: PaymentMethodType = context.deserialize(json.asJsonObject["_paymentMethodType"], PaymentMethodType::class.java)
            val cls = when {
                // The order matters here. A bankCode field means SEPA, whatever the type. Without
                // it, PayPal and Boncard are checked before the card test, so "VIS" becomes
                // SavedCard.
                json.asJsonObject.has("bankCode") -> SavedSEPA::class.java
                type == PaymentMethodType.PAY_PAL -> SavedPayPal::class.java
                type == PaymentMethodType.BONCARD -> SavedBoncard::class.java
                // Types that are neither cards nor PayPal or Boncard, such as Klarna, return early
                // as a base object read by a fresh Gson.
                type.g() -> SavedCard::class.java
                else -> return Gson().fromJson(json, SavedPaymentMethod::class.java)
            }
            // The chosen subclass is read through the context.
            return context.deserialize(json, cls)
        }
    }
}

/** A saved card: [d] its expiry date, [f] its masked number. */
open class SavedCard(type: PaymentMethodType, alias: String, @JvmField val d: CardExpiryDate?, @JvmField val f: String?) :
    SavedPaymentMethod(type, alias) {
    val expiryDate: CardExpiryDate? get() = d
    val maskedNumber: String? get() = f

    /**
     * Uses the device clock. A card with no expiry date counts as usable. In March 2027, an expiry
     * of 03/2027 passes and 02/2027 fails.
     */
    override fun h(): Boolean {
        val expiry = d ?: return true
        val now = java.util.Calendar.getInstance()
        val year = now.get(java.util.Calendar.YEAR)
        val month = now.get(java.util.Calendar.MONTH) + 1
        // Compares the widened four-digit year with the current calendar year.
        return expiry.b > year || (expiry.b == year && expiry.month >= month)
    }

    /**
     * The cast holds because clone keeps the runtime class.
     */
    override fun copy(): SavedCard = super.copy() as SavedCard

    class SavedCardSerializer : JsonSerializer<SavedCard>, JsonDeserializer<SavedCard> {
        /**
         * A fresh Gson is used so that this adapter is not called again.
         */
        override fun serialize(src: SavedCard, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            Gson().toJsonTree(src, SavedCard::class.java)

        /**
         * A fresh Gson reads the fields directly, without going through any registered adapter.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SavedCard =
            Gson().fromJson(json, SavedCard::class.java)
    }
}

/** A saved PayPal account. */
class SavedPayPal(alias: String, @JvmField val email: String?) : SavedPaymentMethod(PaymentMethodType.PAY_PAL, alias) {
    class SavedPayPalSerializer : JsonSerializer<SavedPayPal>, JsonDeserializer<SavedPayPal> {
        /**
         * A fresh Gson is used to avoid recursion into this adapter.
         */
        override fun serialize(src: SavedPayPal, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            Gson().toJsonTree(src, SavedPayPal::class.java)

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SavedPayPal =
            Gson().fromJson(json, SavedPayPal::class.java)
    }
}

/** A saved SEPA account: [j] gives its bank code. */
class SavedSEPA(type: PaymentMethodType, alias: String, private val bankCode: String?) : SavedPaymentMethod(type, alias) {
    fun j(): String? = bankCode

    class SavedSEPASerializer : JsonSerializer<SavedSEPA>, JsonDeserializer<SavedSEPA> {
        /**
         * A fresh Gson writes all fields, including the private bankCode.
         */
        override fun serialize(src: SavedSEPA, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            Gson().toJsonTree(src, SavedSEPA::class.java)

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SavedSEPA =
            Gson().fromJson(json, SavedSEPA::class.java)
    }
}

/** A saved Boncard: [e] its kind. */
class SavedBoncard(alias: String, @JvmField val e: ch.datatrans.payment.paymentmethods.boncard.BoncardType?) :
    SavedPaymentMethod(PaymentMethodType.BONCARD, alias) {
    class SavedBoncardSerializer : JsonSerializer<SavedBoncard>, JsonDeserializer<SavedBoncard> {
        /**
         * A fresh Gson is used to avoid recursion into this adapter.
         */
        override fun serialize(src: SavedBoncard, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            Gson().toJsonTree(src, SavedBoncard::class.java)

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SavedBoncard =
            Gson().fromJson(json, SavedBoncard::class.java)
    }
}
