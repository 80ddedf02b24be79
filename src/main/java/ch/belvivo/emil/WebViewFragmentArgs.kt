/*
 * Holds the web view screen's country argument and rebuilds it from a navigation Bundle; equality
 * and hashing depend on country alone, and a null country hashes to 0.
 */
package ch.belvivo.emil

import android.os.Bundle
import androidx.navigation.NavArgs

class WebViewFragmentArgs (val country: String?): NavArgs {
  
  public override fun toString(): String =
      "WebViewFragmentArgs(country=${country})"

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WebViewFragmentArgs) return false
    var result = true
    result = result && (this.country==other.country)
    return result
  }

  public override fun hashCode(): Int {
    val result = this.country?.hashCode() ?: 0
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
      bundle.classLoader = WebViewFragmentArgs::class.java.classLoader
      val __country : String?
      if (bundle.containsKey("country")) {
        __country = bundle.getString("country")
      } else {
        throw IllegalArgumentException("Required argument \"country\" is missing and does not have an android:defaultValue")
      }
      return WebViewFragmentArgs(__country)
    }
  }
}
