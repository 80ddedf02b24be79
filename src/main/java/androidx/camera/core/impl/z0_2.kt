package androidx.camera.core.impl

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.util.Base64
import android.util.JsonReader
import androidx.lifecycle.LiveDataReactiveStreams
import app.callback.CallbackDispatcher
import app.callback.ForwardingCallback
import app.callback.MultiCallback
import appinstance.DefaultApp
import status.ButtonTag
import status.ButtonTagValues
import ch.belvivo.emil.QrCodeScanFragment
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.repository.ApiErrorResponse
import ch.belvivo.emil.repository.CreditCardsCall
import ch.belvivo.emil.repository.EmailOrUserIdSubscriber
import ch.belvivo.emil.repository.FridgeSingleCallable
import ch.belvivo.emil.repository.RefreshTokenCall
import ch.belvivo.emil.repository.UserRepository
import com.google.android.gms.internal.measurement.d4_2
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentContainer
import components.ComponentFactory
import errors.ErrorCodes
import eventstore.EventStore
import functional.Mapper
import io.reactivex.internal.operators.flowable.FlowableObserveOn
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn
import io.reactivex.internal.operators.single.SingleCreate
import logging.Logger2
import platforminfo.LibraryVersion
import report.BinaryImage
import report.CrashReport
import reportjson.ReportJsonTransform
import resource.Resource
import rx.Emitter
import rx.OnSubscribe
import rx.Stream
import rx.android.MainSchedulers
import rx.functions.Action
import rx.functions.ActionCallback
import rx.functions.Combiner
import rx.internal.Checks
import rx.schedulers.SchedulerRegistry
import tasks.Continuation
import tasks.Task
import transport.Transformer
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import java.nio.charset.Charset
import java.io.InterruptedIOException
import java.net.UnknownHostException

/**
 * Shared implementation of several callbacks; [a] selects which behaviour a given instance performs.
 */
class z0_2(@JvmField val a: Int) : Action, ActionCallback, OnSubscribe, Combiner, Mapper, EventStore.Function,
    LibraryVersion.Extractor, ReportJsonTransform.ObjectParser, Transformer, Continuation, ComponentFactory {
    override fun apply(input: Any?): Any? = when (a) {
        2    -> with(input as Throwable) {
            when {
                // Interrupted I/O, which includes socket timeouts, and unresolved hosts both map
                // to "no_internet_connection". Any other error keeps its message, and a null
                // message becomes the text "null".
                this is InterruptedIOException -> ApiErrorResponse<Any>("no_internet_connection", null)
                this is UnknownHostException   -> ApiErrorResponse<Any>("no_internet_connection", null)
                else                           -> ApiErrorResponse<Any>(message.toString(), null)
            }
        }

        8    -> {
            InjectorUtils.getFridgeRepository()
            val callable = FridgeSingleCallable()
            val stream = io.reactivex.internal.operators.single.a_2(callable).i()
            LiveDataReactiveStreams.PublisherLiveData(stream)
        }

        // A null input yields null instead of starting a logout.
        9    -> if (input != null) {
            InjectorUtils.getUserRepository()
            val stream = UserRepository.executeLogout().i()
            LiveDataReactiveStreams.PublisherLiveData(stream)
        } else null

        10   -> {
            val s = input as String
            val repository = InjectorUtils.getUserRepository()
            val subscriber = EmailOrUserIdSubscriber(s, 0)
            val stream = SingleCreate(subscriber).i()
            val scheduler = SchedulerRegistry.background
            // Fails early with a named message, before the scheduler is handed to the operator.
            if (scheduler == null) {
                throw NullPointerException("scheduler is null")
            }
            // Work is subscribed on the background scheduler and observed on the main thread, so
            // the LiveData receives results on the main thread.
            val subscribeOn = FlowableSubscribeOn(stream, scheduler)
            val mainScheduler = MainSchedulers.mainThread()
            val bufferSize = Stream.bufferSize
            // bufferSize must be positive, or the check throws before the operator is built.
            Checks.requirePositive("bufferSize", bufferSize)
            val observeOn = FlowableObserveOn(subscribeOn, mainScheduler, bufferSize)
            LiveDataReactiveStreams.PublisherLiveData(observeOn)
        }

        // Advances the cursor one row and reports whether a row was there.
        11   -> (input as Cursor).moveToNext()
        else -> {
            val report = input as CrashReport
            // The JSON text is returned as UTF-8 bytes.
            ReportJsonTransform.encoder.encode(report)
                .toByteArray(Charset.forName("UTF-8"))
        }
    }

    override fun run() {
        val permissions = QrCodeScanFragment.REQUIRED_PERMISSIONS
        Logger2.debug("Analyzer observable complete")
    }

    override fun apply(first: Any?, second: Any?): Any? {
        when (a) {
            5    -> {
                val item = first as Int
                val interval = second as Long
                // second is ignored. For example, (3, 500L) gives "3".
                return item.toString()
            }

            else -> {
                var fridgeStatus = first as Resource<*>
                val userStatus = second as Resource<*>
                // An error in fridgeStatus wins outright. Otherwise an error in userStatus wins.
                // When neither is an error, fridgeStatus wins if d4_2.o on the user and fridge tag
                // values is non-negative, and a null tag passes null.
                if (!fridgeStatus.status.isError) {
                    if (!userStatus.status.isError) {
                        val userTag = userStatus.data as ButtonTag?
                        val fridgeTag = fridgeStatus.data as ButtonTag?
                        if (d4_2.o(userTag?.let { ButtonTagValues.toInt(it) },
                                fridgeTag?.let { ButtonTagValues.toInt(it) }) >= 0) {
                            return fridgeStatus
                        }
                    }
                    // Reached when userStatus is an error or the d4_2.o check is negative.
                    fridgeStatus = userStatus
                }
                return fridgeStatus
            }
        }
    }

    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any? = when (a) {
        13   -> ReportJsonTransform.parseElement(reader)
        else -> {
            val encoder = ReportJsonTransform.encoder
            val builder = BinaryImage.Builder()
            // Unknown keys are skipped, so extra fields do not break parsing. Keys may come in any
            // order.
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                when (name) {
                    "name"        -> {
                        val value = reader.nextString()
                        // A missing name value is an error rather than a silently empty field.
                        if (value == null) {
                            throw NullPointerException("Null name")
                        }
                        builder.name = value
                    }

                    "size"        -> builder.size = reader.nextLong()
                    "uuid"        -> {
                        // Flag 2 is Base64.NO_WRAP. The decoded bytes are read with
                        // CrashReport.CHARSET.
                        val bytes = Base64.decode(reader.nextString(), 2)
                        builder.uuid = String(bytes, CrashReport.CHARSET)
                    }

                    "baseAddress" -> builder.baseAddress = reader.nextLong()
                    else          -> reader.skipValue()
                }
            }
            reader.endObject()
            builder.build()
        }
    }

    override fun subscribe(emitter: Emitter) {
        when (a) {
            3    -> {
                val users = UserRepository.INSTANCE
                CreditCardsCall(emitter)
            }

            4    -> {
                val users = UserRepository.INSTANCE
                RefreshTokenCall(emitter)
            }

            else -> {
                val sharedState = FirebaseMessaging.m
                // getInstance runs under the class lock.
                val instance = synchronized(FirebaseMessaging::class.java) {
                    FirebaseMessaging.getInstance(DefaultApp.getInstance())
                }
                // Success, failure and cancellation are each forwarded to the same emitter, so
                // every task outcome reaches the subscriber.
                instance.d()
                    .addOnSuccessListener(ForwardingCallback(0, emitter))
                    .addOnFailureListener(MultiCallback(22, emitter))
                    .addOnCanceledListener(CallbackDispatcher(13, emitter))
            }
        }
    }

    override fun getComponents(container: ComponentContainer): Any? = when (a) {
        // Selector 0 ignores container and uses the shared executor.
        0    -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
        1    -> TransportRegistrar.a(container)
        else -> FirebaseSessionsRegistrar.b(container)
    }

    /**
     * Returns a human-readable string representing the device type the app
     * is running on.
     */
    override fun extract(context: Context): String {
        val packageManager = context.packageManager

        // The first matching feature wins, so a device reporting several types gets the earliest
        // one. The embedded feature is only checked on API 26 and later, and no match yields an
        // empty string.
        return when {
            packageManager.hasSystemFeature("android.hardware.type.television") ->
                "tv"
            packageManager.hasSystemFeature("android.hardware.type.watch") ->
                "watch"
            packageManager.hasSystemFeature("android.hardware.type.automotive") ->
                "auto"
            Build.VERSION.SDK_INT >= 26 &&
                packageManager.hasSystemFeature("android.hardware.type.embedded") ->
                "embedded"
            else -> ""
        }
    }

    override fun getStatusCode(task: Task): Any? {
        val errorCodes = ErrorCodes.INSTANCE
        // Always returns 403, whatever the task holds.
        return 403
    }
}
