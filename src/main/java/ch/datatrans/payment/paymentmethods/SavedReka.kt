/*
 * Models a saved card bound to the REKA payment method type. Its nested Gson adapter hands both
 * directions to the SavedCard mapping. When reading, it checks the type field before building a
 * SavedReka from the decoded alias, expiry date and masked number.
 */
package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SavedReka(alias: String, date: CardExpiryDate?, maskedNumber: String?) : SavedCard(
    PaymentMethodType.REKA, alias, date, maskedNumber
) {
    public override fun copy(): SavedReka {
        return super.copy() as SavedReka
    }

    public override fun clone(): Any {
        // Returns the same cast copy as copy, so both rely on the superclass copy returning a
        // SavedReka.
        return super.copy() as SavedReka
    }

    class SavedRekaSerializer : JsonSerializer<SavedReka>, JsonDeserializer<SavedReka> {
        override fun deserialize(
            json: JsonElement?, typeOfT: Type,
            context: JsonDeserializationContext
        ): SavedReka {
            val card = context.deserialize<SavedCard>(json, SavedCard::class.java)
            // JSON of any other payment method type fails here with IllegalStateException and is
            // not relabelled as REKA.
            check(card._paymentMethodType == PaymentMethodType.REKA)
            // Like SavedPostFinanceCard, a missing expiry date is passed on as
            // null, which the constructor accepts.
            return SavedReka(card.alias, card.expiryDate, card.maskedNumber)
        }

        override fun serialize(
            src: SavedReka, typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // Writes through the SavedCard type, so the output has the layout that deserialize
            // reads back.
            return context.serialize(src, SavedCard::class.java)
        }
    }

    override fun copyAsPaymentMethod(): SavedPaymentMethod {
        return copy()
    }

    companion object {
        private const val serialVersionUID = 20110112L
    }
}
