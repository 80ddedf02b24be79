/*
 * Captures the application context in a static field when Android creates this content provider,
 * which happens before Application.onCreate. Code can then reach a context without being passed
 * one. Every data method does nothing and returns null or 0.
 */
package ch.belvivo.emil.util

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Keeps a reference to the application context as soon as this provider is created.
 */
class ProjectCoreInitProvider : ContentProvider() {

    companion object {
        /**
         * Null until onCreate runs. The lint check is suppressed because only the application
         * context is stored, and it lives as long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
    }

    override fun onCreate(): Boolean {
        appContext = context?.applicationContext
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int = 0
}
