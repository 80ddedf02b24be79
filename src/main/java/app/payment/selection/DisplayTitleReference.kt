package app.payment.selection

import android.content.Context

/** A saved method's display-title getter, as passed to ComputedText (method::getDisplayTitle). */
typealias DisplayTitleReference = (Context) -> String
