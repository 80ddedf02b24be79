/*
 * Fridge states read from JSON by Gson, each constant mapped to the identical uppercase string.
 * Gson leaves the field null for a string matching no constant, so readers must handle null.
 */
package ch.belvivo.emil.model.fridge;

import com.google.gson.annotations.SerializedName;

public enum FridgeStatus {
    /* 0 */ @SerializedName("BOOTSTRAP") BOOTSTRAP,
    /* 1 */ @SerializedName("OUT_OF_SERVICE") OUT_OF_SERVICE,
    /* 2 */ @SerializedName("MAINTENANCE") MAINTENANCE,
    /* 3 */ @SerializedName("READY") READY,
    /* 4 */ @SerializedName("INVENTORY_CHECK") INVENTORY_CHECK,
    /* 5 */ @SerializedName("OPEN_REQUESTED") OPEN_REQUESTED,
    /* 6 */ @SerializedName("DOOR_UNLOCKED") DOOR_UNLOCKED,
    /* 7 */ @SerializedName("DOOR_OPENED") DOOR_OPENED,
    /* 8 */ @SerializedName("DOOR_CLOSED") DOOR_CLOSED,
    /* 9 */ @SerializedName("OFFLINE") OFFLINE;
}
