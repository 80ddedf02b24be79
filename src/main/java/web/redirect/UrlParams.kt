package web.redirect

import android.net.Uri

/** The query values of an address (the home of the scrambled s0_2.f). */
object UrlParams {
    @JvmStatic
    fun f(url: String): Map<String, String> {
        val uri = Uri.parse(url)
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }
    }
}
