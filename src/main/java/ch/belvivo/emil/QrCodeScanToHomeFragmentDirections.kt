package ch.belvivo.emil

import androidx.navigation.NavDirections
import ch.belvivo.emil.model.fridge.Fridge

/** Directions from the QR scan screen to the favourite fridge. */
class QrCodeScanToHomeFragmentDirections private constructor() {
    companion object {
        fun toFavoriteFridgeAction(fridge: Fridge): NavDirections = ToFavoriteFridgeAction(fridge)
    }
}
