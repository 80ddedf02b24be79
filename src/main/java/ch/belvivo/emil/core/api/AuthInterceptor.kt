package ch.belvivo.emil.core.api

import android.util.Base64
import ch.belvivo.emil.core.InjectorUtils
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import app.session2.SessionStore

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val request = original.newBuilder()
        request
            .addHeader("Accept-Language", InjectorUtils.languageCode)
        request
            .addHeader("App-Type", "main")
        request
            .addHeader("Accept-Version", "2.0.0")

        val credentials = "<client-id>:<client-secret>"

        val encoded =
            Base64.encode(credentials.toByteArray(), Base64.DEFAULT)

        // Base64.DEFAULT adds line breaks, which a header value cannot contain.
        val header = "Basic ".plus(String(encoded, Charset.defaultCharset()).replace("\n", ""))


        // Request customization: add request headers
        when {
            // The marker header picks the Authorization scheme and is removed so it is not sent.
            // Bearer is checked first, so with both markers any AuthenticateBasic header is still
            // sent.
            original.header("AuthenticateBearer").orEmpty().isNotBlank() -> {
                request.removeHeader("AuthenticateBearer")
                // The token is read when the request is sent, so a retry after a refresh uses the
                // new token.
                request.addHeader("Authorization", "Bearer ${SessionStore.session.accessToken}")
            }
            original.header("AuthenticateBasic").orEmpty().isNotBlank() -> {
                request.removeHeader("AuthenticateBasic")
                request.addHeader("Authorization", header)
            }
            else -> {}
        }

        return chain.proceed(request.build())
    }
}
