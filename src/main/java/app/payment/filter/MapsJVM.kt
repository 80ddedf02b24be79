package app.payment.filter

/** Map helper of the SDK's request parameters. */
object MapsJVM {
    /** Puts [value] under [key] unless it is null. */
    @JvmStatic
    fun put(map: MutableMap<String, String>, key: String, value: String?) {
        if (value != null) map[key] = value
    }
}
