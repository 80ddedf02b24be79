/*
 * Notification kinds decoded by Gson from lowercase strings through SerializedName, where PING
 * also accepts an uppercase form. A value matching no name or alternate yields null rather than
 * any constant.
 */
package ch.belvivo.emil.model.fridge;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops code shrinking from renaming or removing the constants, whose annotated fields Gson
 * reads reflectively.
 */
@Keep
public enum SseNotificationType {
    /* 0 */ @SerializedName("bad_request") BAD_REQUEST,
    /* 1 */ @SerializedName("unauthorized") UNAUTHORIZED,
    /* 2 */ @SerializedName("failure") FAILURE,
    /* 3 */ @SerializedName("busy") BUSY,
    /* 4 */ @SerializedName("out_of_service") OUT_OF_SERVICE,
    /* 5 */ @SerializedName("ready") READY,
    /* 6 */ @SerializedName("order_processing") ORDER_PROCESSING,
    /* 7 */ @SerializedName("inventory_processing") INVENTORY_PROCESSING,
    /* 8 */ @SerializedName("unlocked") UNLOCKED,
    /* 9 */ @SerializedName("opened") OPENED,
    /* 10 */ @SerializedName("closed") CLOSED,
    /* 11 */ @SerializedName(value = "PING", alternate = {"ping"}) PING,
    /* 12 */ @SerializedName("") UNKNOWN;
}
