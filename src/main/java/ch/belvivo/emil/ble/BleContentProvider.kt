package ch.belvivo.emil.ble

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class BleContentProvider : ContentProvider() {
    /**
     * Android calls this on the main thread before Application.onCreate; returning true reports
     * the provider as loaded.
     */
    override fun onCreate(): Boolean {
        // if you need an Applicationcontext, get it here
        context?.applicationContext
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Every uri yields a null cursor, so callers must handle a null result.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Reports zero affected rows for any uri.
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

}
