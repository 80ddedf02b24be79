package p3

import java.util.Date

/** A fridge the user opened, and when. */
data class OpenFridgeInfo(val fridgeId: String?, val date: Date?)
