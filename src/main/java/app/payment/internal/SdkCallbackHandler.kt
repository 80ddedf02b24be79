package app.payment.internal

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.clearcut.j_2
import com.google.android.gms.internal.clearcut.q3_2
import com.google.android.gms.measurement.internal.h_2
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.samsung.android.sdk.samsungpay.v2.ErrorType
import d7.o_2
import i5.r_2
import java.lang.reflect.Field
import java.util.concurrent.CountDownLatch
import q5.l4_2
import s4.k_2
import v5.e_2
import v5.f_2
import v5.i_2
import x9.a_2.a_3

/**
 * Shared implementation of several callbacks; [id] selects the behaviour and [target] holds its state.
 */
class SdkCallbackHandler(
    @JvmField val id: Int,
    @JvmField val target: Any?
) : k_2,
    j_2,
    l4_2,
    f_2,
    e_2,
    v5.c_2,
    o_2, z7.a_2, a_3 {

    /**
     * The latch counts from 1, so the first of b, d or h releases any waiter; later count-downs
     * change nothing.
     */
    constructor() : this(6, CountDownLatch(1))

    /**
     * The target is the app's target SDK as text, which getSdkInfo reports as
     * uppLibDeploymentTarget.
     */
    constructor(activity: AppCompatActivity) : this(
        0,
        targetSdkVersion(activity)
    )

    constructor(field: Field) : this(10, field)

    /**
     * Keys of any length other than 32 bytes throw before a key object is built.
     */
    constructor(publicKey: ByteArray) : this(8, buildPublicKey(publicKey))

    override fun c(client: com.google.android.gms.common.api.a_2.e_2, completion: Any?) {
        when (id) {
            2 -> {
                val telemetryData: Parcelable? = target as TelemetryData?
                val telemetryClient: u4.a_2 = client as w4.d_2
                val taskSource = completion as i_2
                val service: f5.a_2 = telemetryClient.x() as w4.a_2
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.b)
                // A leading 0 or 1 tells the reader whether a TelemetryData follows.
                if (telemetryData == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    telemetryData.writeToParcel(parcel, 0)
                }
                try {
                    // Flag 1 is IBinder.FLAG_ONEWAY, so there is no reply parcel and the call does
                    // not wait for the service.
                    service.a.transact(1, parcel, null, 1)
                } finally {
                    // The parcel is recycled even if transact throws.
                    parcel.recycle()
                }
                // This runs right after the one-way send, before the service has handled it.
                taskSource.b(null)
            }
            else -> {
                val request = target as IsReadyToPayRequest?
                val walletClient = client as m5.b_2
                val taskSource = completion as i_2
                val callback = m5.a_2(1, taskSource)
                try {
                    val service = walletClient.x() as m5.j_2
                    val extras = walletClient.F()
                    val parcel = Parcel.obtain()
                    parcel.writeInterfaceToken(service.b)
                    m5.d_2.b(parcel, request)
                    m5.d_2.b(parcel, extras)
                    // The result comes back through this binder, not through a reply parcel.
                    parcel.writeStrongBinder(callback)
                    try {
                        service.a.transact(14, parcel, null, 1)
                    } finally {
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    // Only a callback of kind 1 is answered, with Status.f and false; other kinds
                    // get no answer here.
                    Log.e("WalletClientImpl", "RemoteException during isReadyToPay", e)
                    val status = Status.f
                    when (callback.a) {
                        1 -> a5.b_2.Z(status, false, callback.b)
                        else -> {}
                    }
                }
            }
        }
    }

    override fun e(type: ErrorType, error: Int, e: Bundle?) {
        (target as y9.b_2).a(error, e)
    }

    fun getSdkInfo(): Map<String, String?> {
        // Only a handler built from an activity (id 0) holds a string; any other non-null target
        // makes this cast throw.
        return kotlin.collections.o_2.O(
            Pair("uppModuleName", "android-sdk"),
            Pair("uppModuleVersion", "2.3.3"),
            Pair("uppLibDeviceManufacturer", Build.MANUFACTURER),
            Pair("uppLibDeviceModel", Build.MODEL),
            Pair("uppLibOSVersion", Build.VERSION.RELEASE),
            Pair("uppLibOSVersionNumeric", Build.VERSION.SDK_INT.toString()),
            Pair("uppLibDeploymentTarget", target as String?)
        )
    }

    override fun k(): Any? {
        val handler = target as com.google.android.gms.internal.clearcut.e_2

        val contentResolver = com.google.android.gms.internal.clearcut.e_2.h.getContentResolver()

        return q3_2.b(contentResolver, handler.c)
    }

    override fun a(tag: String?, eventCode: Int, error: Throwable?, payload: ByteArray?, map: MutableMap<String, Any>?) {
        val listener = target as h_2
        listener.t(tag, eventCode, error, payload, map)
    }

    override fun b(result: Any?) {
        (target as CountDownLatch).countDown()
    }

    override fun d() {
        (target as CountDownLatch).countDown()
    }

    override fun f(event: Bundle) {
        val analytics = target as s7.a_2
        analytics.g(
            "clx",
            "_ae",
            event
        )
    }

    override fun h(exception: Exception) {
        (target as CountDownLatch).countDown()
    }

    val connectedClient: i5.e_2
        get() {
            val client = target as r_2
            return client.x() as i5.e_2
        }


    companion object {

        private fun targetSdkVersion(activity: AppCompatActivity): String {
            var targetSdkVersion =
                ""
            // A failed package lookup is swallowed and the initial value is returned instead of an
            // exception.
            try {
                val appInfo: ApplicationInfo =
                    activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0)
                targetSdkVersion = appInfo.targetSdkVersion.toString()
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return targetSdkVersion
        }

        private fun buildPublicKey(keyBytes: ByteArray): Any {
            // Exactly 32 bytes are accepted; any other length throws IllegalArgumentException.
            if (keyBytes.size != 32) {
                throw IllegalArgumentException(
                    String.format(
                        "Given public key's length is not %s.",
                        32
                    )
                )
            }
            return k.a_2(keyBytes, keyBytes.size)
        }
    }
}
