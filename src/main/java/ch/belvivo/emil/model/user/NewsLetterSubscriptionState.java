/*
 * Newsletter subscription states, each carrying its wire string twice: once in @SerializedName for
 * Gson and once in value for callers that need the raw string through getValue.
 */
package ch.belvivo.emil.model.user;

import com.google.gson.annotations.SerializedName;

public enum NewsLetterSubscriptionState {
    @SerializedName("subscribed_unconfirmed") SUBSCRIBED_UNCONFIRMED("subscribed_unconfirmed"),
    @SerializedName("subscribed") SUBSCRIBED("subscribed"),
    @SerializedName("unsubscribed") UNSUBSCRIBED("unsubscribed");
    private final String value;
    NewsLetterSubscriptionState(String value) {
        this.value = value;
    }
    public final String getValue() {
        return value;
    }
}
