/*
 * Shows a fridge's name, address and location name in three text views found after inflation.
 */
package ch.belvivo.emil.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ch.belvivo.emil.R
import ch.belvivo.emil.model.fridge.Fridge

class EmilButton : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    lateinit var header: TextView
    lateinit var address: TextView
    lateinit var city: TextView

    /**
     * Children exist only once inflation ends, so the lookups happen here; calling setData earlier
     * throws because the lateinit fields are unset.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        header = findViewById(R.id.emilTextHeader)
        address = findViewById(R.id.emilTextAddresse)
        city = findViewById(R.id.emilTextCity)
    }

    fun setData(fridge: Fridge) {
        header.text = fridge.fridgeName
        address.text = fridge.addressString
        city.text = fridge.locationName
    }
}
