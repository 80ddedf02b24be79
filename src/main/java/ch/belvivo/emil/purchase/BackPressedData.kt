package ch.belvivo.emil.purchase

/** Published to the activity's view model by a screen that asks to go back; [goBack] true leaves the screen. */
data class BackPressedData(val goBack: Boolean)
