package ch.belvivo.emil.repository

import android.database.Cursor
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.util.Log
import ch.belvivo.emil.util.DynamicLinkHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

/**
 * Shared callback; the meaning of the three captured values depends on which interface method is invoked.
 */
class MultiTaskCallback(val fridgeId: Any?, val token: Any?, val sessionToken: Any?) :
        ca.o_2<Any?>,
        v5.f_2<Any?>,
        v5.e_2,
        i4.n_2.a_2<Any?, Any?> {

    /**
     * Used as a single source, all three captured values must be Strings.
     */
    override fun a(subscriber: ca.m_2<Any?>) {
        FridgeSessionLink(subscriber, fridgeId as String, token as String, sessionToken as String)
    }

    /**
     * Used as a cursor mapper, fridgeId is the store, token the output list and sessionToken the
     * context; rows are appended to the list.
     */
    override fun apply(a: Any?): Any? {
        val store = fridgeId as i4.n_2
        @Suppress("UNCHECKED_CAST")
        val list = token as MutableList<Any?>
        val context = sessionToken as b4.s_2
        val cursor = a as Cursor
        // Columns are read by position: 0 id, 1 string, 2 and 3 longs, 4 encoding, 5 inline bytes,
        // 6 optional int, 7 inline flag. The query must keep this order.
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            val inline = cursor.getInt(7) != 0
            val builder = b4.h_2.a_2()
            builder.f = HashMap()
            builder.d(cursor.getString(1))
            builder.d = cursor.getLong(2)
            builder.e = cursor.getLong(3)
            if (inline) {
                // A NULL encoding falls back to i4.n_2.f.
                val encoding = cursor.getString(4)
                builder.c(
                    b4.m_2(
                        if (encoding == null) i4.n_2.f else y3.c_2(encoding),
                        cursor.getBlob(5)
                    )
                )
            } else {
                // Non-inline payloads come from event_payloads rows for this id, read in
                // sequence_num order so the chunks join in order.
                val encoding = cursor.getString(4)
                builder.c(
                    b4.m_2(
                        if (encoding == null) i4.n_2.f else y3.c_2(encoding),
                        i4.n_2.p(
                            store.e()
                                .query(
                                    "event_payloads",
                                    arrayOf("bytes"),
                                    "event_id = ?",
                                    arrayOf(java.lang.Long.toString(id)),
                                    null,
                                    null,
                                    "sequence_num"
                                ),
                            ch.belvivo.emil.CursorFunction(5)
                        ) as ByteArray
                    )
                )
            }
            // Column 6 may be NULL, and getInt would then read 0, so builder.b stays unset
            // instead.
            if (!cursor.isNull(6)) {
                builder.b = cursor.getInt(6)
            }
            val event = builder.b()
            list.add(i4.b_2(id, context, event))
        }
        // Results are passed back through the list, not the return value.
        return null
    }

    /**
     * A null config result publishes nothing. FirebaseRemoteConfigException is logged and
     * listening continues.
     */
    override fun b(o: Any?) {
        val manager = fridgeId as f9.b_2
        val task = token as v5.h_2<*>
        val subscriber = sessionToken as h9.f_2
        try {
            val configs = task.j() as e9.d_2?
            if (configs != null) {
                val state = manager.b.a(configs)
                // Delivery to the subscriber runs on manager.c, not on the calling thread.
                manager.c.execute(androidx.camera.camera2.internal.a_2(subscriber, 9, state))
            }
        } catch (e: FirebaseRemoteConfigException) {
            Log.w(
                "FirebaseRemoteConfig",
                "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.",
                e
            )
        }
    }

    /**
     * On failure a long link is built locally and still passed to deepLinkCallback, so the caller
     * gets a link even on error.
     */
    override fun h(e: Exception) {
        @Suppress("UNCHECKED_CAST")
        val deepLinkCallback = fridgeId as (String) -> Unit
        val link = token as String
        val domainPrefix = sessionToken as String
        ic.a_2.d("CreateDynamicLink error: " + e.message)
        val parameters: Bundle = DynamicLinkHelper.getDynamicLinkBuilder(link, domainPrefix).b
        l8.d_2.d(parameters)
        l8.d_2.d(parameters)
        var dynamicLink = parameters.getParcelable<Uri>("dynamicLink")
        // A preset dynamicLink is used as is; otherwise the link is built from domainUriPrefix.
        if (dynamicLink == null) {
            // Assemble the long link from the prefix and the query parameters.
            val builder = Uri.Builder()
            val prefix = parameters.getString("domainUriPrefix")
            u4.i_2.i(prefix)
            val uri = Uri.parse(prefix)
            // Only the scheme, authority and path of the prefix are kept; any query in the prefix
            // is dropped.
            builder.scheme(uri.scheme)
            builder.authority(uri.authority)
            builder.path(uri.path)
            val bundle: BaseBundle? = parameters.getBundle("parameters")
            if (bundle != null) {
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // Null values are skipped; others are added as their toString().
                    if (value != null) {
                        builder.appendQueryParameter(key, value.toString())
                    }
                }
            }
            dynamicLink = builder.build()
        }
        val uriString = dynamicLink.toString()

        deepLinkCallback.invoke(uriString)
    }
}
