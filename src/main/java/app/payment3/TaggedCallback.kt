package app.payment3

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shared callback whose behaviour depends on [kind]; [target] holds the wrapped object. */
class TaggedCallback {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /** Accepts dd.MM.yyyy or yyyy-MM-dd and stores the date as yyyy-MM-dd. */
    constructor(value: String) {
        // Kind 0 always holds a String in yyyy-MM-dd form.
        kind = 0
        val date: Date = try {
            // dd.MM.yyyy is tried first. SimpleDateFormat is lenient by default, so out-of-range
            // day or month values roll over instead of failing.
            SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(value)!!
        } catch (e: ParseException) {
            try {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value)!!
            } catch (e2: ParseException) {
                throw IllegalArgumentException("Illegal date format, must be dd.MM.yyyy or yyyy-MM-dd.")
            }
        }
        val sd = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        target = sd.format(date)
    }

    constructor(list: ArrayList<*>) {
        kind = 1
        // The copy keeps later changes to the caller's list out of target.
        target = ArrayList<Any?>(list)
    }
}
