// Stand-in for the wallet object classes of com.google.android.gms:play-services-wallet (package
// com.google.android.gms.wallet.wobs), which no registry here serves: only the constructors and
// CREATOR fields that the app's creators in wobs/ call.
@file:Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")

package com.google.android.gms.wallet.wobs

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

/**
 * Every constructor here drops its arguments, while the library's wallet object classes keep them
 * for their getters.
 */
class CommonWalletObject(
    a: String?, b: String?, c: String?, d: String?, e: String?, f: String?, g: String?, h: String?, i: Int,
    j: ArrayList<*>?, k: TimeInterval?, l: ArrayList<*>?, m: String?, n: String?, o: ArrayList<*>?, p: Boolean,
    q: ArrayList<*>?, r: ArrayList<*>?, s: ArrayList<*>?,
)

class LoyaltyPoints(a: String?, b: LoyaltyPointsBalance?, c: TimeInterval?)

class LabelValue(a: String?, b: String?) {
    companion object { @JvmField val CREATOR = wobs.LabelValueCreator() as Parcelable.Creator<LabelValue> }
}

class LabelValueRow(a: String?, b: String?, c: ArrayList<*>?) {
    companion object { @JvmField val CREATOR = wobs.LabelValueRowCreator() as Parcelable.Creator<LabelValueRow> }
}

class TextModuleData(a: String?, b: String?) {
    companion object { @JvmField val CREATOR = wobs.TextModuleDataCreator() as Parcelable.Creator<TextModuleData> }
}

class WalletObjectMessage(a: String?, b: String?, c: TimeInterval?, d: UriData?, e: UriData?) {
    companion object { @JvmField val CREATOR = wobs.WalletObjectMessageCreator() as Parcelable.Creator<WalletObjectMessage> }
}

class TimeInterval(a: Long, b: Long) : AbstractSafeParcelable() {
    /**
     * Writes nothing, unlike the library's TimeInterval, which writes its fields; UriData and
     * LoyaltyPointsBalance below do the same.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {}
    companion object { @JvmField val CREATOR = wobs.TimeIntervalCreator() as Parcelable.Creator<TimeInterval> }
}

class UriData(a: String?, b: String?) : AbstractSafeParcelable() {
    override fun writeToParcel(dest: Parcel, flags: Int) {}
    companion object { @JvmField val CREATOR = wobs.UriDataCreator() as Parcelable.Creator<UriData> }
}

class LoyaltyPointsBalance(a: Int, b: String?, c: Double, d: String?, e: Long, f: Int) : AbstractSafeParcelable() {
    override fun writeToParcel(dest: Parcel, flags: Int) {}
    companion object { @JvmField val CREATOR = wobs.LoyaltyPointsBalanceCreator() as Parcelable.Creator<LoyaltyPointsBalance> }
}
