/*
 * Builds one shared Retrofit instance over an OkHttp client that adds AuthInterceptor and a
 * logging interceptor and uses 30-second connect, read and write timeouts. The base URL comes from
 * the emil.backend.url system property, with a built-in default when it is unset. Bodies are
 * converted with the Gson instance from InjectorUtils, and calls are returned as RxJava 2 types
 * subscribed on the io scheduler.
 */
package ch.belvivo.emil.core.api

import ch.belvivo.emil.core.InjectorUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Singleton for creating and serving Retrofit instance
 */
object ApiClient {
    val retrofit =
        Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .addInterceptor(
                        HttpLoggingInterceptor()
                            .apply {
                                // Level NONE writes no request or response lines, so this
                                // interceptor logs nothing.
                                level = HttpLoggingInterceptor.Level.NONE
                            }
                    )
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .build()
            )
            .baseUrl(System.getProperty("emil.backend.url", "https://api.live.service.example"))
            .addConverterFactory(GsonConverterFactory.create(InjectorUtils.gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
}
