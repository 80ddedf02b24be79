package events

import ch.belvivo.emil.model.fridge.SseEventData
import ch.belvivo.emil.model.fridge.SseNotificationType

/** An event about the fridge's state; a ping only keeps the stream open. */
fun SseEventData.isCommandEvent(): Boolean = notification != null && notification != SseNotificationType.PING
