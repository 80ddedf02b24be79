package events

/** A value-less event. */
object Signal
