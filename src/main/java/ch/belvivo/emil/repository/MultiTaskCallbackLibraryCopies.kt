/*
 * Library-internal kinds of MultiTaskCallback, moved out of the build: the library artifact's own copy is the one
 * built. (The transport runtime: its event store reads stored events from a cursor; Firebase Remote Config:
 * publishing the rollouts state to a subscriber.)
 */
package ch.belvivo.emil.repository

import android.database.Cursor
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

/**
 * The three constructor values are cast differently by each method: apply reads them as a store, a
 * result list and a context, while b reads them as a manager, a task and a subscriber, so an
 * instance only works with the method its values were made for.
 */
class MultiTaskCallbackLibraryCopies(val fridgeId: Any?, val token: Any?, val sessionToken: Any?) :
        v5.f_2<Any?>,
        i4.n_2.a_2<Any?, Any?> {

    /**
     * Each cursor row becomes one entry appended to the given list, and null is always returned,
     * so results reach the caller only through that list.
     */
    override fun apply(a: Any?): Any? {
        val store = fridgeId as i4.n_2
        @Suppress("UNCHECKED_CAST")
        val list = token as MutableList<Any?>
        val context = sessionToken as b4.s_2
        val cursor = a as Cursor
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            // A nonzero column 7 means the payload bytes come from column 5 of the row itself;
            // zero means they are read from the event_payloads table instead.
            val inline = cursor.getInt(7) != 0
            val builder = b4.h_2.a_2()
            builder.f = HashMap()
            builder.d(cursor.getString(1))
            builder.d = cursor.getLong(2)
            builder.e = cursor.getLong(3)
            if (inline) {
                // A null column 4 falls back to i4.n_2.f rather than being parsed.
                val encoding = cursor.getString(4)
                builder.c(
                    b4.m_2(
                        if (encoding == null) i4.n_2.f else y3.c_2(encoding),
                        cursor.getBlob(5)
                    )
                )
            } else {
                // The payload rows for this id are queried in sequence_num order and passed to
                // i4.n_2.p, whose result is cast to the byte array.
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
            // Column 6 is optional; when it is null, builder.b keeps its initial value.
            if (!cursor.isNull(6)) {
                builder.b = cursor.getInt(6)
            }
            val event = builder.b()
            // The row id is stored alongside the built event and the context.
            list.add(i4.b_2(id, context, event))
        }
        return null
    }

    override fun b(o: Any?) {
        val manager = fridgeId as f9.b_2
        val task = token as v5.h_2<*>
        val subscriber = sessionToken as h9.f_2
        try {
            // When the task yields null, nothing is published.
            val configs = task.j() as e9.d_2?
            if (configs != null) {
                val state = manager.b.a(configs)
                // The state is computed on the calling thread but delivered to the subscriber
                // through the executor manager.c.
                manager.c.execute(androidx.camera.camera2.internal.a_2(subscriber, 9, state))
            }
        } catch (e: FirebaseRemoteConfigException) {
            // Only FirebaseRemoteConfigException is caught and logged, so listening continues; any
            // other exception propagates.
            Log.w(
                "FirebaseRemoteConfig",
                "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.",
                e
            )
        }
    }
}
