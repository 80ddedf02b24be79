package app.postfinance

/**
 * How the payment sheet opens external pages: [returnTarget] is the address scheme the page goes
 * back to (the app's callback scheme), or null when pages are shown in the sheet's own web view.
 */
class CustomTabsLauncher(@JvmField val returnTarget: String? = null) {
    /** True when pages leave the app and must come back through [returnTarget]. */
    val opensExternally: Boolean get() = returnTarget != null
}
