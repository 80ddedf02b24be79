/*
 * Turns incoming Firebase notifications into PushMessage events on the user repository's
 * pushMessages and forwards each new registration token to the repository. A message with a
 * notification part has its data map rebuilt as a JSON object, parsed with Gson and given the
 * notification title and body; any other message becomes PushMessage.invalidPushMessage. Tokens
 * pass through pushTokenData, whose switchMap observer, set up in init, calls updatePushToken and
 * logs each result.
 */
package ch.belvivo.emil

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.ui.PushMessage
import ch.belvivo.emil.util.Event
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject

class P56FirebaseMessagingService : FirebaseMessagingService() {

	companion object {

		const val pushDefaultCode: Int = 0
	}

	val pushTokenData = MutableLiveData<String?>()

	override fun onMessageReceived(message: RemoteMessage) {

		val pushMessage: PushMessage = message.notification?.let { notification ->
			val dataMap: Map<String, String>? = message.data
			val jsonString: String? = if (dataMap != null) {
				JSONObject().apply {
					for (key in dataMap.keys) {
						if (key != null) {
							try {
								// A value that cannot be put is logged and its key is left out, so
								// one bad entry does not drop the rest.
								this.put(key, JSONObject.wrap(dataMap[key]))
							} catch (e: JSONException) {
								Logger2.error(e, "Error parsing JSON: " + dataMap[key])
							}
						}
					}
				}.toString().apply { Logger2.info("Parsed map: %s", this) }
			} else ""
			val parsedMessage: PushMessage = InjectorUtils.getGson().fromJson(jsonString, PushMessage::class.java)
			parsedMessage.copy(contentTitle = notification.title ?: "", contentText = notification.body ?: "")
		} ?: PushMessage.invalidPushMessage

		Logger2.info("RemoteMessage received: " + message.data)
		Logger2.info("PushMessage parsed: " + pushMessage)

		// postValue is used because this callback runs off the main thread.
		InjectorUtils.getUserRepository().pushMessages.postValue(Event(pushMessage))
	}

	init {
		// send every new token on and log the result
		pushTokenData.switchMap { token ->
			InjectorUtils.getUserRepository().updatePushToken(token ?: "")
		}.observeForever {
			Logger2.info("Token update result: " + it)
		}
	}

	override fun onNewToken(token: String) {
		Logger2.info("Firebase Push Token: " + token)
		pushTokenData.postValue(token)
	}
}
