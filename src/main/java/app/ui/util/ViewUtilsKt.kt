/*
 * Top-level helpers: forwarding a Resource to a listener, building asset URLs, picking the first
 * non-blank string, formatting dates, times and prices, measuring distance, hiding the keyboard,
 * validating email, testing a 30-day window, underlining text and enabling layout animations. The
 * date and time helpers share the file-level SimpleDateFormat instances declared at the bottom, so
 * every caller gets the same patterns and locale.
 */
package app.ui.util

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Paint
import android.location.Location
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import resource.Resource
import app.listener.DoneListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Passes the receiver itself to the callback and does nothing when the callback is null.
 */
fun Resource<*>.notifyWith(callback: DoneListener?) {
    callback?.invoke(this)
}

/**
 * Replaces every occurrence of uri in the receiver with an asset URL built from uri minus its
 * first character; uri must be non-empty, because substring(1, ...) throws on an empty string.
 */
fun String.resolveAssetUrl(uri: String): String {
    return this.replace(uri, "file:///android_asset${uri.substring(1, uri.length)}")
}

fun firstNonBlank(vararg args: String?): String {
    // forEach is inline, so this return leaves the whole function; for example (null, "  ", "a")
    // gives "a", and no usable argument gives "".
    args.forEach { arg -> if (!arg.isNullOrBlank()) return arg }
    return ""
}

fun Date.formatDate(): String {
    // Uses the shared dateFormat, in the device's default time zone.
    return dateFormat.format(this)
}

fun Date.formatTime(): String {
    return timeFormat.format(this)
}

/**
 * Returns -1.0 when either coordinate is null; real distances are never negative, so callers can
 * test for that value.
 */
fun Location.distanceMeters(latitude: Double?, longitude: Double?): Double {
    latitude?.let { lat ->
        longitude?.let { lng ->
            val dist = FloatArray(1)
            // distanceBetween writes its result in meters into dist[0], so a one-element array is
            // enough.
            Location.distanceBetween(
                this.latitude, this.longitude, lat, lng, dist
            )
            return dist[0].toDouble()
        }
    }
    return -1.0
}

fun hideKeyboard(context: Context, view: View?) {
    val inputMethod = context.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    // A null view skips the call; the view's window token tells the service which window's
    // keyboard to hide.
    view?.let {
        inputMethod.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun String.isValidEmail(): Boolean {
    return isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun isWithinLastMonth(date: Date): Boolean {
    val nowCal = Calendar.getInstance()
    val previousCal = Calendar.getInstance()
    previousCal.add(Calendar.DAY_OF_MONTH, -30)
    // Both ends are exclusive and the window is 30 days, not a calendar month, so future dates and
    // the exact boundaries return false.
    return previousCal.time < date && date < nowCal.time
}

fun TextView.underline() {
    // OR-ing keeps the existing paint flags and only adds underlining.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun formatPrice(price: Double): String {
    // Rounds to two decimals in the default locale, so 3.456 gives "3.46", or "3,46" where the
    // comma is the decimal separator.
    return String.format("%.2f", price)
}

fun enableLayoutAnimations(layout: RelativeLayout) {
    // An existing transition is kept and only gains CHANGING; otherwise a new one is built that
    // also animates parent layouts.
    if (layout.layoutTransition != null) {
        layout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    } else {
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.APPEARING)
        transition.enableTransitionType(LayoutTransition.DISAPPEARING)
        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setAnimateParentHierarchy(true)
        layout.setLayoutTransition(transition)
    }
}

/**
 * Locale.US keeps the digits Western in every device locale.
 */
val dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)
val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
val dateTimeFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
