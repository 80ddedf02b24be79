/*
 * Holds a saved card tied to the POST_FINANCE_CARD payment method type, plus copy helpers and a
 * Gson adapter. The adapter reads and writes JSON through the SavedCard type. When reading, it
 * checks the stored type and then rebuilds this subclass from the alias, expiry date and masked
 * number.
 */
package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SavedPostFinanceCard(alias: String, date: CardExpiryDate?, maskedNumber: String?) : SavedCard(
    PaymentMethodType.POST_FINANCE_CARD, alias, date, maskedNumber
) {
    public override fun copy(): SavedPostFinanceCard {
        // The cast throws ClassCastException if the superclass copy returns any other runtime
        // type.
        return super.copy() as SavedPostFinanceCard
    }

    public override fun clone(): Any {
        return super.copy() as SavedPostFinanceCard
    }

    class SavedPostFinanceCardSerializer : JsonSerializer<SavedPostFinanceCard>,
        JsonDeserializer<SavedPostFinanceCard> {
        override fun deserialize(
            json: JsonElement?, typeOfT: Type,
            context: JsonDeserializationContext
        ): SavedPostFinanceCard {
            val card = context.deserialize<SavedCard>(json, SavedCard::class.java)
            // Throws IllegalStateException when the JSON holds another payment method type.
            check(card._paymentMethodType == PaymentMethodType.POST_FINANCE_CARD)
            return SavedPostFinanceCard(card.alias, card.expiryDate, card.maskedNumber)
        }

        override fun serialize(
            src: SavedPostFinanceCard, typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // Passing SavedCard instead of this class stops Gson from picking this serializer
            // again for the same object.
            return context.serialize(src, SavedCard::class.java)
        }
    }

    override fun copyAsPaymentMethod(): SavedPaymentMethod {
        return copy()
    }

    companion object {
        private const val serialVersionUID = 20140416L
    }
}
