package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The fridge button's child views. */
class FridgeControlButtonBinding(
    val root: View,
    val fridgeStatusImageView: ImageView,
    val fridgeStatusTextView: TextView,
    val homeFridgeControlImageButton: ImageView,
    val homeScanImageButton: ImageView
)
