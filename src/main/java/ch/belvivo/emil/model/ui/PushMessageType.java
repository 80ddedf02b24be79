/*
 * Gson reads the push type strings "order" and "credit" into these constants; UNKNOWN has no
 * serialized name.
 */
package ch.belvivo.emil.model.ui;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum PushMessageType {
    @SerializedName("order") ORDER,
    @SerializedName("credit") CREDIT,
    UNKNOWN
}
