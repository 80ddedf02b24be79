package ch.belvivo.emil

/** Bundle keys that screens pass to each other. */
object BundleConstants {
    const val key_showChooseFridgeActionLink = "showChooseFridgeActionLink"
}
