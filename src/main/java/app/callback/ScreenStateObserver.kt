/*
 * Reacts to LiveData values by kind: kind 0 expects a Boolean for the owner's sheet, and any other
 * kind expects Signal and opens a sheet through Navigation2 with a SheetCallback bound to the
 * owner.
 */
package app.callback

import androidx.lifecycle.Observer
import app.payment.transaction.BaseSheetActivity
import app.payment.ui.transaction.SheetCallback
import events.Signal
import navigation.Navigation2

// kind 0 observes the sheet's visibility, any other kind opens the sheet on each event.
class ScreenStateObserver(val owner: BaseSheetActivity, val kind: Int) :
    Observer<Any> {

    override fun onChanged(value: Any) {
        when (kind) {
            0 -> {
                (value as Boolean)

                val sheet = this.owner.getSheet()

                // With no sheet the value is dropped; false only clears visibility, true also
                // calls show.
                if (sheet != null) {
                    sheet.setVisible(value)
                    if (value) {
                        sheet.show()
                    }
                }
            }
            else -> {
                value as Signal
                Navigation2.showSheet(this.owner.supportFragmentManager, SheetCallback(this.owner))
            }

        }
    }
}
