/*
 * Exposes the platform MeasurementManager's callback-based status, trigger and source calls as
 * suspend functions. getApiStatus, registerTrigger and registerSource each suspend the coroutine,
 * pass it to the manager as an OutcomeReceiver and resume with the callback's value or exception.
 */
package app.measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementApi {

    /**
     * Returns measurement API status.
     */
    abstract suspend fun getApiStatus(): Int

    /**
     * Registers a trigger.
     *
     * @param trigger contains trigger request details.
     */
    abstract suspend fun registerTrigger(trigger: Uri)

    /**
     * Registers a source.
     *
     * @param source contains source request details.
     */
    abstract suspend fun registerSource(source: Uri, inputEvent: InputEvent?)

    /**
     * Lint's API-level checks are suppressed, so no SDK version check guards the
     * MeasurementManager calls below.
     */
    @SuppressLint("NewApi", "ClassVerificationFailure")
    class MeasurementManagerImpl(context: Context) : MeasurementApi() {

        // Looked up once when the object is constructed; all overridden calls share this instance.
        @JvmField
        val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

        override suspend fun getApiStatus(): Int = suspendCancellableCoroutine {
            // Runnable::run delivers the callback on whatever thread the manager uses, with no hop
            // to another executor; the receiver resumes the coroutine with the status or throws
            // the reported error.
            manager.getMeasurementApiStatus(Runnable::run, it.asOutcomeReceiver())
        }

        override suspend fun registerTrigger(trigger: Uri) {
            // The result type is Any because the success value is dropped; the function returns
            // only after the receiver reports success, or throws on failure.
            suspendCancellableCoroutine<Any> {
                manager.registerTrigger(trigger, Runnable::run, it.asOutcomeReceiver())
            }
        }

        override suspend fun registerSource(source: Uri, inputEvent: InputEvent?) {
            suspendCancellableCoroutine<Any> {
                manager.registerSource(source, inputEvent, Runnable::run, it.asOutcomeReceiver())
            }
        }

        suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) {
            suspendCancellableCoroutine<Unit> {
                unsupportedWebTrigger()
            }
        }

        suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
            suspendCancellableCoroutine<Unit> {
                unsupportedWebSource()
            }
        }

        suspend fun deleteRegistrations(request: DeletionRequestData) {
            suspendCancellableCoroutine<Unit> {
                buildDeletionRequest()
            }
        }

        // Always fails after starting the builder
        fun buildDeletionRequest(): Nothing {
            DeletionRequest.Builder()
            throw NullPointerException()
        }

        fun unsupportedWebSource(): Nothing {
            throw NullPointerException()
        }

        fun unsupportedWebTrigger(): Nothing {
            throw NullPointerException()
        }
    }
}
