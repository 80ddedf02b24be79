package androidx.camera.core.impl

import android.content.Context
import android.database.Cursor
import android.util.Base64
import android.util.JsonReader
import androidx.lifecycle.LiveDataReactiveStreams
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.repository.DeferredSingleCallable
import ch.belvivo.emil.repository.FridgeIdSingleCallable
import ch.belvivo.emil.repository.FridgeListCall
import ch.belvivo.emil.repository.FridgesCall
import ch.belvivo.emil.repository.LogoutCall2
import ch.belvivo.emil.repository.PromotionsCall
import ch.belvivo.emil.repository.UserRepository
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentContainer
import components.ComponentFactory
import eventstore.EventStore
import functional.Mapper
import platforminfo.LibraryVersion
import reportjson.ReportJsonTransform
import rx.Emitter
import rx.OnSubscribe
import tasks.ResultContinuation
import tasks.TaskResults
import transport.PriorityMapping
import transport.TransportContexts
import java.io.IOException

/**
 * Shared implementation of several callbacks; [a] selects which behaviour a given instance performs.
 */
class a1_2(@JvmField val a: Int) : Mapper, EventStore.Function, LibraryVersion.Extractor, ReportJsonTransform.ObjectParser,
    ResultContinuation, OnSubscribe, ComponentFactory {
    /**
     * Every value of a other than 0, 1 and 2, negatives included, subscribes the logout call.
     */
    override fun subscribe(downstream: Emitter) {
        when (a) {
            0 -> FridgesCall(downstream)
            1 -> FridgeListCall(downstream)
            2 -> PromotionsCall(downstream)
            else    -> {
                val users = UserRepository.INSTANCE
                LogoutCall2(downstream)
            }
        }
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any? = when (a) {
        // Only selector 7 parses a single element. Every other value parses an object.
        7    -> ReportJsonTransform.parseElement(reader)
        else -> ReportJsonTransform.parseObject(reader)
    }

    /**
     * Always completes with null, whatever the input.
     */
    override fun toTask(input: Any?) = TaskResults.completed(null)

    override fun apply(input: Any?): Any? = when (a) {
        1    -> {
            // Input must be a String, or this throws ClassCastException.
            val s = input as String
            val repository = InjectorUtils.getFridgeRepository()
            val callable = FridgeIdSingleCallable(s)
            val stream = io.reactivex.internal.operators.single.a_2(callable).i()
            // The stream is exposed to observers as LiveData.
            LiveDataReactiveStreams.PublisherLiveData(stream)
        }

        2    -> {
            val s = input as String
            val repository = InjectorUtils.getUserRepository()
            val callable = DeferredSingleCallable(0, s)
            val stream = io.reactivex.internal.operators.single.a_2(callable).i()
            LiveDataReactiveStreams.PublisherLiveData(stream)
        }

        3    -> {
            val e = input as Throwable
            val encoding = EventStore.defaultEncoding
            // Always throws, keeping the input as the cause.
            throw SynchronizationException("Timed out while trying to open db.", e)
        }

        4    -> {
            val cursor = input as Cursor
            val encoding = EventStore.defaultEncoding
            val list = ArrayList<Any?>()
            // Reads every remaining row from the cursor's current position. Column 0 is not read
            // here.
            while (cursor.moveToNext()) {
                val builder = TransportContexts.builder()
                builder.setBackendName(cursor.getString(1))
                builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                val string = cursor.getString(3)
                // A null column 3 leaves extras null instead of decoding. Flag 0 is
                // Base64.DEFAULT.
                builder.extras = if (string == null) null else Base64.decode(string, 0)
                list.add(builder.build())
            }
            list
        }

        else -> {
            val cursor = input as Cursor
            val encoding = EventStore.defaultEncoding
            // Reads only the first row. An empty cursor yields null.
            if (cursor.moveToNext()) cursor.getLong(0) else null
        }
    }

    override fun getComponents(container: ComponentContainer): Any? = when (a) {
        // Selector 0 uses e. Every other value uses a.
        0    -> FirebaseSessionsRegistrar.e(container)
        else -> FirebaseSessionsRegistrar.a(container)
    }

    /**
     * Returns the source from which the app was installed.
     */
    override fun extract(context: Context): String {
        val packageManager = context.packageManager
        val installerPackageName = packageManager.getInstallerPackageName(
            context.packageName
        )
        // getInstallerPackageName returns null when no installer is recorded, for example an adb
        // install. That case yields an empty string.
        return if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
    }
}
