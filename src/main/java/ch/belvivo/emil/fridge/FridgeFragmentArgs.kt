/*
 * Rebuilds a fridge screen's arguments from a Bundle. fromBundle needs a non-null "fridge" entry
 * and takes "isFromProductDeepLink" if present, or false if not, mirroring what
 * ActionLocationFragmentToFridgeFragment.getArguments writes.
 */
package ch.belvivo.emil.fridge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ch.belvivo.emil.model.fridge.Fridge
import java.io.Serializable

data class FridgeFragmentArgs(
  val fridge: Fridge,
  val isFromProductDeepLink: Boolean = false
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FridgeFragmentArgs {
      // Set before any read so a Parcelable fridge is unmarshalled with this app's classes.
      bundle.classLoader = FridgeFragmentArgs::class.java.classLoader
      val __fridge : Fridge?
      if (bundle.containsKey("fridge")) {
        if (Parcelable::class.java.isAssignableFrom(Fridge::class.java) ||
            Serializable::class.java.isAssignableFrom(Fridge::class.java)) {
          // If the stored object is not a Fridge, this cast throws ClassCastException instead of
          // the argument errors below.
          __fridge = bundle.get("fridge") as Fridge?
          if (__fridge == null) {
            throw IllegalArgumentException("Argument \"fridge\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(Fridge::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"fridge\" is missing and does not have an android:defaultValue")
      }
      val __isFromProductDeepLink : Boolean
      if (bundle.containsKey("isFromProductDeepLink")) {
        // Example: a Bundle holding only "fridge" skips this branch and yields
        // isFromProductDeepLink = false.
        __isFromProductDeepLink = bundle.getBoolean("isFromProductDeepLink")
      } else {
        __isFromProductDeepLink = false
      }
      return FridgeFragmentArgs(__fridge, __isFromProductDeepLink)
    }
  }
}
