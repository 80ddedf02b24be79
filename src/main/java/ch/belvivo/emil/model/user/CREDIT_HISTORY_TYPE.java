/*
 * Credit history entry kinds, which Gson reads from their upper-case names; UNKNOWN has no
 * @SerializedName annotation.
 */
package ch.belvivo.emil.model.user;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum CREDIT_HISTORY_TYPE {
    @SerializedName("CREDIT") CREDIT,
    @SerializedName("CORRECTION") CORRECTION,
    @SerializedName("PURCHASE") PURCHASE,
    @SerializedName("REFUND") REFUND,
    UNKNOWN
}
