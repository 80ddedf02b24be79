package items

import java.util.Date

/** An entry of the app's lists; the one home of the list-item imports. */
interface ListItem {
    val title: String get() = ""
    val key: String get() = ""
    val date: Date? get() = null
}

/** A section header in a list. */
data class TitleHeaders(val titleName: String) : ListItem {
    override val title: String get() = titleName
}
