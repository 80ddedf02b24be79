package ch.belvivo.emil.core.api

import ch.belvivo.emil.core.InjectorUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Singleton for creating and serving Retrofit instance
 */
object ApiClient {
    /**
     * Built once, on first access to this object; every caller shares this client, its timeouts
     * and base URL. Interceptors run in the order added, so AuthInterceptor sees each request
     * before logging.
     */
    val service =
        Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .addInterceptor(
                        HttpLoggingInterceptor()
                            .apply {
                                // NONE means nothing is logged.
                                level = HttpLoggingInterceptor.Level.NONE
                            }
                    )
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .build()
            )
            .baseUrl("https://api.live.service.example")
            .addConverterFactory(gc.a_2(InjectorUtils.getGson()))
            .addCallAdapterFactory(fc.g_2(ma.a_2.b ?: throw NullPointerException("scheduler == null")))
            .build()
}
