package ch.belvivo.emil

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.JsonReader
import androidx.camera.core.impl.a1_2
import androidx.lifecycle.LiveDataReactiveStreams.PublisherLiveData
import api.request.TicketBody
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.repository.AccessTokenCall
import ch.belvivo.emil.repository.PairSingleCallable
import ch.belvivo.emil.repository.TicketOrFileWriteCallable
import ch.belvivo.emil.repository.UserIdSingleFactory
import ch.belvivo.emil.repository.ValueCallable
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import java.util.Collections

class FactoryAdapter(
    private val type: Int,
) : h0.a_2, ca.o_2, i4.n_2.a_2, c9.f_2.a_2, v7.g_2, e8.a_2.a_3, v5.g_2, v7.f_2 {
    /**
     * ApplicationInfo.minSdkVersion exists only from API 24. Below that, or with no
     * applicationInfo, the result is an empty string rather than a number.
     */
    override fun f(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        return if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
            applicationInfo.minSdkVersion.toString()
        } else {
            ""
        }
    }

    override fun e(reader: JsonReader): Any? {

        // Type 10 reads one object into the d8.w_2 builder. Any other type reads a
        // name/importance/frames object. Unknown keys are skipped, so extra fields do not break
        // parsing.
        when (type) {
            10-> {
                val builder = d8.w_2.a_2()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "parameterKey" -> {
                            val parameterKey = reader.nextString()
                            if (parameterKey == null) {
                                throw NullPointerException("Null parameterKey")
                            }
                            builder.b = parameterKey
                        }
                        "templateVersion" -> builder.d = reader.nextLong()
                        "rolloutVariant" -> {
                            // rolloutVariant is a nested object and must be closed with endObject
                            // before the outer loop resumes.
                            reader.beginObject()
                            var rolloutId: String? = null
                            var variantId: String? = null
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "variantId" -> {
                                        variantId = reader.nextString()
                                        if (variantId == null) {
                                            throw NullPointerException("Null variantId")
                                        }
                                    }
                                    "rolloutId" -> {
                                        rolloutId = reader.nextString()
                                        if (rolloutId == null) {
                                            throw NullPointerException("Null rolloutId")
                                        }
                                    }
                                    else -> reader.skipValue()
                                }
                            }
                            reader.endObject()
                            // Both ids are required. If both are absent, the message is "Missing
                            // required properties: rolloutId variantId".
                            val sb = StringBuilder()
                            if (rolloutId == null) {
                                sb.append(" rolloutId")
                            }
                            if (variantId == null) {
                                sb.append(" variantId")
                            }
                            if (sb.isNotEmpty()) {
                                throw IllegalStateException("Missing required properties:" + sb.toString())
                            }
                            builder.a = d8.x(rolloutId, variantId)
                        }
                        "parameterValue" -> {
                            val parameterValue = reader.nextString()
                            if (parameterValue == null) {
                                throw NullPointerException("Null parameterValue")
                            }
                            builder.c = parameterValue
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // Only rolloutVariant is checked for presence here. The other fields are left to
                // the builder.
                return builder.a()
            }
            else -> {

                reader.beginObject()
                var frames: List<*>? = null
                var name: String? = null
                // Importance is nullable, so a missing key is detected instead of silently
                // becoming 0.
                var importance: Int? = null
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "name" -> {
                            name = reader.nextString()
                            if (name == null) {
                                throw NullPointerException("Null name")
                            }
                        }
                        "importance" -> importance = reader.nextInt()
                        "frames" -> {
                            val list = ArrayList<Any?>()
                            reader.beginArray()
                            while (reader.hasNext()) {
                                // Each frame is read in array order by e8.a_2.a.
                                list.add(e8.a_2.a(reader))
                            }
                            reader.endArray()
                            // The list is wrapped as unmodifiable, so the result's frames cannot
                            // be changed later.
                            frames = Collections.unmodifiableList(list)
                            if (frames == null) {
                                throw NullPointerException("Null frames")
                            }
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // Each missing field is appended to the message. For example, with only name
                // present it reads "Missing required properties: importance frames".
                val sb = StringBuilder()
                if (name == null) {
                    sb.append(" name")
                }
                if (importance == null) {
                    sb.append(" importance")
                }
                if (frames == null) {
                    sb.append(" frames")
                }
                if (sb.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:" + sb.toString())
                } else {
                    // The !! cannot fail here, because a null importance would already have made
                    // sb non-empty.
                    return d8.r_2(name, importance!!, frames)
                }
            }
        }
    }

    override fun apply(o1: Any?): Any? {
        // Types not listed throw SynchronizationException with o1 as its cause, so o1 must then be
        // a Throwable or null.
        when (type) {
            0 -> {
                // For type 0, o1 must be the token String.
                val token = o1 as String
                val repository = InjectorUtils.getUserRepository()
                return repository.updatePushToken(token)
            }
            1 -> {
                val pair = o1 as Pair<*, *>
                InjectorUtils.getUserRepository()
                // Types 1, 3, 4 and 5 wrap a callable in a_2, convert it with i(), and hand the
                // resulting publisher to PublisherLiveData.
                val flowable = io.reactivex.internal.operators.single.a_2(PairSingleCallable(1, pair)).i()
                return PublisherLiveData(flowable)
            }
            3 -> {
                val pair = o1 as Pair<*, *>
                InjectorUtils.getUserRepository()
                // For type 3, the pair must hold an orderId String first and a TicketBody second,
                // or the casts throw.
                val orderId = pair.first as String
                val ticketBody = pair.second as TicketBody
                val flowable = io.reactivex.internal.operators.single.a_2(
                    TicketOrFileWriteCallable(orderId, 0, ticketBody)
                ).i()
                return PublisherLiveData(flowable)
            }
            4 -> {
                InjectorUtils.getUserRepository()
                val flowable = io.reactivex.internal.operators.single.a_2(ValueCallable(1)).i()
                return PublisherLiveData(flowable)
            }
            5 -> {
                val pair = o1 as Pair<*, *>
                InjectorUtils.getUserRepository()
                val flowable = io.reactivex.internal.operators.single.a_2(UserIdSingleFactory(pair)).i()
                return PublisherLiveData(flowable)
            }
            6 -> {
                // Selects each transport context that has at least one event. DISTINCT keeps one
                // row per context however many events join to it. The argument array is empty
                // because the query has no placeholders.
                val database = o1 as SQLiteDatabase
                return i4.n_2.p(
                    database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    ), a1_2(4)
                ) as List<*>
            }
            else -> throw SynchronizationException("Timed out while trying to acquire the lock.", o1 as Throwable?)
        }
    }

    override fun a(emitter: ca.m_2) {
        // The emitter is handed to a new AccessTokenCall, and the instance is not kept.
        AccessTokenCall(emitter)
    }

    override fun g(o1: Any?): v5.h_2 {
        // Ignores its input and always returns v5.k_2.e(null).
        return v5.k_2.e(null)
    }

    override fun d(container: v7.t_2): Any? {
        // Type 0 maps to AbtRegistrar, 1 to the UiExecutor singleton, 2 to
        // FirebaseMessagingRegistrar, and anything else to FirebaseSessionsRegistrar.
        return when(type) {
            0-> AbtRegistrar.a(container)
            1->{
                UiExecutor.INSTANCE
            }
            2->{
                FirebaseMessagingRegistrar.a(container)
            }
            else-> {
                FirebaseSessionsRegistrar.c(container)
            }
        }
    }

    override fun b(registrar: ComponentRegistrar): List<*> =
        registrar.components
}
