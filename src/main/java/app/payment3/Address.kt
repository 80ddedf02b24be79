/*
 * Maps a set of optional contact and postal fields to and from flat key-value data. Each key is a
 * caller-given prefix plus a fixed suffix. putInto hands each field to Navigation2.putOptional.
 * AddressJsonParser.fromJson reads the same suffixes with Navigation2.optStringOrNull and drops a
 * result whose fields are all null. requireField lets callers demand a single field for a payment
 * method.
 */
package app.payment3

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kb.Navigation2
import org.json.JSONObject

data class Address(val email: String?, val phoneNumber: String?, val title: String?, val firstName: String?, val middleName: String?, val lastName: String?, val street: String?, val street2: String?, val zipCode: String?, val city: String?, val state: String?, val countryCode: String?) {
    /**
     * Every key is prefix plus a suffix. For example, prefix "billing" gives "billingEmail", and
     * countryCode is stored under "billingCountry". Map insertion order does not affect lookups.
     */
    fun putInto(prefix: String, json: MutableMap<String, String?>) {
        Navigation2.putOptional(json, prefix + "Email", email)
        Navigation2.putOptional(json, prefix + "PhoneNumber", phoneNumber)
        Navigation2.putOptional(json, prefix + "Title", title)
        Navigation2.putOptional(json, prefix + "FirstName", firstName)
        Navigation2.putOptional(json, prefix + "MiddleName", middleName)
        Navigation2.putOptional(json, prefix + "LastName", lastName)
        Navigation2.putOptional(json, prefix + "Street", street)
        Navigation2.putOptional(json, prefix + "ZipCode", zipCode)
        Navigation2.putOptional(json, prefix + "Street2", street2)
        Navigation2.putOptional(json, prefix + "City", city)
        Navigation2.putOptional(json, prefix + "State", state)
        Navigation2.putOptional(json, prefix + "Country", countryCode)
    }
    
    companion object {
        /**
         * Throws IllegalArgumentException naming the field and type.a_5 when value is null;
         * otherwise it returns nothing, so it serves only as a check.
         */
        fun requireField(value: String?, fieldName: String, type: PaymentMethodType) {
            requireNotNull(value) { "${Address::class.java.simpleName} field '$fieldName' must not be null for payment method ${type.a_5}." }
        }
    }
}

/**
 * Uses the same prefix-plus-suffix keys as putInto, including "Country" for countryCode.
 */
internal object AddressJsonParser {
    // Returns null when none of the address fields is present
    fun fromJson(json: JSONObject, prefix: String) = Address(
        Navigation2.optStringOrNull(json, prefix + "Email"),
        Navigation2.optStringOrNull(json, prefix + "PhoneNumber"),
        Navigation2.optStringOrNull(json, prefix + "Title"),
        Navigation2.optStringOrNull(json, prefix + "FirstName"),
        Navigation2.optStringOrNull(json, prefix + "MiddleName"),
        Navigation2.optStringOrNull(json, prefix + "LastName"),
        Navigation2.optStringOrNull(json, prefix + "Street"),
        Navigation2.optStringOrNull(json, prefix + "Street2"),
        Navigation2.optStringOrNull(json, prefix + "ZipCode"),
        Navigation2.optStringOrNull(json, prefix + "City"),
        Navigation2.optStringOrNull(json, prefix + "State"),
        Navigation2.optStringOrNull(json, prefix + "Country")
    ).takeIf { (it.email != null) || (it.phoneNumber != null) || (it.title != null) || (it.firstName != null) || (it.middleName != null) || (it.lastName != null) || (it.street != null) || (it.street2 != null) || (it.zipCode != null) || (it.city != null) || (it.state != null) || (it.countryCode != null) }
}
