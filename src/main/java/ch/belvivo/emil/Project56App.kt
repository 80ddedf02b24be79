/*
 * Sets up process-wide services when the application starts. Firebase Remote Config gets a
 * one-hour minimum fetch interval and a build-number default, then fetches and activates, with
 * AppUtils notified on completion. Afterwards a global RxJava error handler and a process
 * lifecycle observer are installed.
 */
package ch.belvivo.emil

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import app.util.AppUtils
import ch.belvivo.emil.util.RxJavaUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

open class Project56App : Application() {

    /**
     * Created lazily on first access, which is the addObserver call in onCreate.
     */
    private val lifecycleListener by lazy { BackgroundLifecycleListener() }
    override fun onCreate() {
        super.onCreate()

        val firebaseConfig = FirebaseRemoteConfig.getInstance()
        firebaseConfig.setConfigSettingsAsync(remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        })

        // This default of 0 applies until a fetched value has been activated.
        firebaseConfig.setDefaultsAsync(mapOf("minimum_build_number_android" to DEFAULT_VALUE))

        firebaseConfig.fetchAndActivate().addOnCompleteListener(AppUtils())

        RxJavaUtil.globalRxJavaErrorHandler()

        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)
    }

    companion object {
        const val DEFAULT_VALUE = 0L
    }
}
