package observable

/** A value handed to the observers of an observable. */
class ObservedValue
