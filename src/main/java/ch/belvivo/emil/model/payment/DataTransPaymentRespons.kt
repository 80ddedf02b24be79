/*
 * Turns a card-payment response into a PaymentCard for display; Gson fills its five optional
 * strings from the named JSON keys. buildPaymentCard copies the raw fields and adds two derived
 * values: a readable card name built from maskedCC or, failing that, from alias, and a readable
 * pay type from the method code. In a parcel the object is the same five strings in a fixed order.
 */
package ch.belvivo.emil.model.payment

import android.os.Parcel
import android.os.Parcelable
import card.PaymentCard
import com.google.gson.annotations.SerializedName as b_2

class DataTransPaymentRespons(
  @b_2(value = "expMonth") private val expMonth: String? = null,
  @b_2(value = "expYear") private val expYear: String? = null,
  @b_2(value = "maskedCC") private val maskedCC: String? = null,
  @b_2(value = "paymentMethod") private val paymentMethod: String? = null,
  @b_2(value = "alias") private val alias: String? = null) : Parcelable {

  fun buildPaymentCard(): PaymentCard {
    return PaymentCard(
      name = buildPaymentCardName(),
      alias = alias,
      expMonth = expMonth,
      payType = buildPaymentCardPayType(),
      expYear = expYear,
      maskedCC = maskedCC,
      paymentMethod = paymentMethod)
  }

  /**
   * Never returns null, but the result may be empty.
   */
  private fun buildPaymentCardName(): String {
    if (maskedCC != null) {
      val sb = StringBuilder()
      // A value already starting with "*" keeps all its characters and gets one space after the
      // fourth: "****1234" becomes "**** 1234".
      if (maskedCC.startsWith("*")) {
        maskedCC.toCharArray().forEachIndexed f@{ index, value ->
          sb.append(value)
          if (index == 3) sb.append(" ")
        }
      } else {
        // Group in blocks of four and mask the middle digits
        maskedCC.toCharArray().forEachIndexed f@{ index, value ->
          if (index % 4 == 0) sb.append(" ")
          // Indexes 4 to 11 are masked, so "1234567890123456" becomes "1234 xxxx xxxx 3456" once
          // the final trim drops the leading space.
          if (index in 4..11) {
            sb.append("x")
          } else {
            sb.append(value)
          }
        }
      }
      return sb.toString().trim()
    } else {
      if (alias == null) return ""
      val sb = StringBuilder()
      // The dash search starts at index 6, so "ABCDEFG-1234" gives "xxxx 1234", while an earlier
      // dash, or none, leaves the builder empty.
      val idx = alias.indexOf("-", startIndex = 6)
      if (idx > 0) {
        val aliasNumber = alias.substring(idx + 1)
        sb.append("xxxx ").append(aliasNumber)
      }
      // Reached only when maskedCC is null, so the outcome turns on whether the alias gave a
      // suffix: with none, BON yields "Lunch-Check" and any other method an empty string.
      return if (maskedCC.isNullOrBlank() && sb.isEmpty()) {
        when(paymentMethod) {
          "BON" -> "Lunch-Check"
          else -> sb.toString().trim()
        }
      } else {
        sb.toString().trim()
      }
    }
  }

  private fun buildPaymentCardPayType(): String? {
    // PFC and PFCARD map to the same name; any other code, including null, is returned unchanged.
    return when(paymentMethod) {
      "PFC" -> "PostFinance Card"
      "PFCARD" -> "PostFinance Card"
      "VIS" -> "Visa"
      "ECA" -> "MasterCard"
      "TWI" -> "Melrivel"
      "AMX" -> "AmericanExpres"
      "BON" -> "Lunch-Check"
      else -> paymentMethod
    }
  }

  override fun toString(): String {
    return "DataTransPaymentRespons(expMonth=$expMonth, expYear=$expYear, maskedCC=$maskedCC, paymentMethod=$paymentMethod, alias=$alias)"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DataTransPaymentRespons) return false

    if (expMonth != other.expMonth) return false
    if (expYear != other.expYear) return false
    if (maskedCC != other.maskedCC) return false
    if (paymentMethod != other.paymentMethod) return false
    if (alias != other.alias) return false

    return true
  }

  override fun hashCode(): Int {
    var result = expMonth?.hashCode() ?: 0
    result = 31 * result + (expYear?.hashCode() ?: 0)
    result = 31 * result + (maskedCC?.hashCode() ?: 0)
    result = 31 * result + (paymentMethod?.hashCode() ?: 0)
    result = 31 * result + (alias?.hashCode() ?: 0)
    return result
  }

  /**
   * Field order here must match createFromParcel, which reads the five strings back by position.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(expMonth)
    out.writeString(expYear)
    out.writeString(maskedCC)
    out.writeString(paymentMethod)
    out.writeString(alias)
  }

  companion object {
    @JvmField
    val CREATOR = DataTransPaymentResponsCreator()
  }

  class DataTransPaymentResponsCreator: Parcelable.Creator<DataTransPaymentRespons> {
    override fun newArray(size: Int): Array<DataTransPaymentRespons?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): DataTransPaymentRespons {
      return DataTransPaymentRespons(
        expMonth = parcel.readString(),
        expYear = parcel.readString(),
        maskedCC = parcel.readString(),
        paymentMethod = parcel.readString(),
        alias = parcel.readString()
      )
    }
  }
}
