package compat

import android.widget.PopupMenu
import androidx.annotation.RequiresApi

/** API 29 calls on a popup menu, kept apart from callers that run on older devices: the menu shows its items' icons. */
@RequiresApi(29)
object PopupMenuApi29 {
    fun configure(popupMenu: PopupMenu) {
        popupMenu.setForceShowIcon(true)
    }
}
