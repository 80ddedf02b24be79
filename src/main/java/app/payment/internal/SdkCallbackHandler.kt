/*
 * One class serves several jobs, chosen by the constructor through a kind number and an untyped
 * target. The no-argument form holds a one-count latch that is released by whichever of b, d or h
 * runs first. The activity form holds the app's target SDK version for getSdkInfo. Each method
 * casts target to the type it expects, so it must match the constructor that was used.
 */
package app.payment.internal

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.Field
import java.util.concurrent.CountDownLatch

/**
 * Shared implementation of several callbacks; [id] selects the behaviour and [target] holds its state.
 */
// The kinds that copied Google Play services and Samsung Pay internals are left out: the libraries bring their own.
class SdkCallbackHandler(
    @JvmField val id: Int,
    @JvmField val target: Any?
) {

    constructor() : this(6, CountDownLatch(1))

    constructor(activity: AppCompatActivity) : this(
        0,
        targetSdkVersion(activity)
    )

    constructor(field: Field) : this(10, field)




    /**
     * The deployment target entry is the stored target SDK string, which is empty when the package
     * lookup failed.
     */
    fun getSdkInfo(): Map<String, String?> {
        return mapOf(
            Pair("uppModuleName", "android-sdk"),
            Pair("uppModuleVersion", "2.3.3"),
            Pair("uppLibDeviceManufacturer", Build.MANUFACTURER),
            Pair("uppLibDeviceModel", Build.MODEL),
            Pair("uppLibOSVersion", Build.VERSION.RELEASE),
            Pair("uppLibOSVersionNumeric", Build.VERSION.SDK_INT.toString()),
            Pair("uppLibDeploymentTarget", target as String?)
        )
    }



    fun b(result: Any?) {
        (target as CountDownLatch).countDown()
    }

    fun d() {
        (target as CountDownLatch).countDown()
    }


    fun h(exception: Exception) {
        (target as CountDownLatch).countDown()
    }



    companion object {

        /**
         * Returns an empty string, instead of throwing, when the package manager cannot find this
         * app's own package.
         */
        private fun targetSdkVersion(activity: AppCompatActivity): String {
            var targetSdkVersion =
                ""
            try {
                val appInfo: ApplicationInfo =
                    activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0)
                targetSdkVersion = appInfo.targetSdkVersion.toString()
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return targetSdkVersion
        }

    }
}
