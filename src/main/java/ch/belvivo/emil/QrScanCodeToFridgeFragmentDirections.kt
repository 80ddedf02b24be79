/*
 * Carries the navigation from the QR scan screen to the fridge screen, together with the scanned
 * fridge and a deep-link flag, and packs them into the Bundle the fragment reads. getArguments
 * chooses the Bundle storage from Fridge's class at call time. equals and hashCode compare both
 * fields, so directions with equal fridges and flags are interchangeable.
 */
package ch.belvivo.emil

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import ch.belvivo.emil.model.fridge.Fridge
import java.io.Serializable

public class QrScanCodeToFridgeFragmentDirections(
  public val fridge: Fridge,
  public val isFromProductDeepLink: Boolean
) : NavDirections {
  public override fun getActionId(): Int = R.id.action_qrScanCodeFragment_to_fridgeFragment

  @Suppress("CAST_NEVER_SUCCEEDS")
  public override fun getArguments(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a Fridge implementing both interfaces is stored as a
    // Parcelable. One implementing neither throws only when the arguments are requested.
    if (Parcelable::class.java.isAssignableFrom(Fridge::class.java)) {
      result.putParcelable("fridge", this.fridge as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
      result.putSerializable("fridge", this.fridge as Serializable)
    } else {
      throw UnsupportedOperationException(Fridge::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putBoolean("isFromProductDeepLink", this.isFromProductDeepLink)
    return result
  }

  public companion object {
    public fun qrScanCodeFridgeAction(fridge: Fridge, isFromProductDeepLink: Boolean): NavDirections =
        QrScanCodeToFridgeFragmentDirections(fridge, isFromProductDeepLink)
  }

  public override fun toString(): String =
      "ActionQrScanCodeFragmentToFridgeFragment(fridge=${fridge}, isFromProductDeepLink=${isFromProductDeepLink})"

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is QrScanCodeToFridgeFragmentDirections) return false
    var result = true
    result = result && (this.fridge==other.fridge)
    result = result && (this.isFromProductDeepLink==other.isFromProductDeepLink)
    return result
  }

  public override fun hashCode(): Int {
    var result = this.fridge.hashCode()
    // A fridge hash of 10 gives 31 * 10 + 1 = 311 with the flag true, and 310 with it false.
    result = 31 * result + (if (this.isFromProductDeepLink) 1 else 0)
    return result
  }
}
