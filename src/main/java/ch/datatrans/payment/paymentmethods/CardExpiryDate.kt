/*
 * Holds a card expiry with the year widened to four digits. The nested adapter writes and reads it
 * as a JSON object with month and year fields.
 */
package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.Serializable
import java.lang.reflect.Type

/** A card's expiry: [month] 1-12, [b] the year, a two-digit year taken as 20YY. */
class CardExpiryDate(@JvmField val month: Int, year: Int) : Serializable {
    /**
     * A year under 100 gains 2000, so 27 becomes 2027. A year of 100 or more, such as 2027, is
     * kept unchanged.
     */
    @JvmField
    val b: Int = if (year < 100) 2000 + year else year
    val year: Int get() = b

    /** The month as two digits. */
    fun a(): String = String.format("%02d", month)
    /**
     * Same as a(): month 3 gives "03".
     */
    fun month(): String = a()

    class CardExpiryDateSerializer : JsonSerializer<CardExpiryDate>, JsonDeserializer<CardExpiryDate> {
        // Writes the widened year, so a date built with 27 is written as 2027.
        override fun serialize(src: CardExpiryDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply { addProperty("month", src.month); addProperty("year", src.b) }

        // If month or year is absent, reading that field throws here.
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CardExpiryDate =
            json.asJsonObject.let { CardExpiryDate(it["month"].asInt, it["year"].asInt) }
    }
}
