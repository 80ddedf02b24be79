/*
 * Turns scanned fridge ids into a stream of user-facing status values for opening a fridge. Ids
 * pushed through process enter a shared subject. getFridgeUserStatus loads the cached fridge list,
 * then calls openFridgeWithQr for each new id; that method requests an open-session token, links
 * the session to the fridge and combines the result with events from the repository's SSE
 * connection. The user's registration and payment state can override the result, and errors are
 * turned into ERROR resources instead of failing the subscriber. Both methods set the shared
 * atomic flags userSessionFlag and sseActive, and the SSE connection is closed when a session
 * reaches a final status, fails or completes.
 */
package ch.belvivo.emil.usecase

import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.ErrorResponse
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.fridge.Fridge
import ch.belvivo.emil.model.fridge.SseEventData
import ch.belvivo.emil.model.fridge.SseNotificationType
import status.ButtonTag as FridgeUserStatus
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.repository.CachedFridgesCallable
import ch.belvivo.emil.repository.FridgeRepository
import ch.belvivo.emil.repository.FridgeSessionLink
import io.reactivex.SingleEmitter
import okhttp3.ResponseBody
import ch.belvivo.emil.util.FridgeSessionTokenManager
import errors.resolveErrorMessage
import events.isCommandEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import logging.Logger2
import okhttp3.internal.http2.StreamResetException
import resource.Resource
import retrofit2.HttpException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps mutable state across calls: the flags, the current id and the fridge list.
 * getFridgeUserStatus must already be subscribed when process is called, because the subject does
 * not replay ids.
 */
class FridgeUseCase {

    val repository = InjectorUtils.getFridgeRepository()

    // Fridge ids to open; blank ids are ignored
    val subject: Subject<String> = PublishSubject.create<String>().toSerialized()

    /**
     * Filled with the cached fridges each time the fridge lookup in getFridgeUserStatus succeeds;
     * null data is stored as an empty list.
     */
    val fridgeList = AtomicReference<List<Fridge>>()

    // Set once the fridge has answered the open command
    private val userSessionFlag = AtomicBoolean(false)
    /**
     * qrCode reads and writes this same field, and openFridgeWithQr clears it to an empty string
     * just before OpenFridgeSessionCallable is created.
     */
    var currentFridgeId: String = ""

    // True while an opening over the SSE connection is in progress
    internal val sseActive = AtomicBoolean(false)

    /** The scanned fridge code that processQrCode opens. */
    var qrCode: String
        get() = currentFridgeId
        set(value) { currentFridgeId = value }
    /**
     * Returns this same instance, not a separate processor object.
     */
    val qrCodeProcessor: FridgeUseCase get() = this

    /** Hands a scanned fridge id to the opening stream. */
    fun process(code: String) {
        // A code sent while nothing subscribes to the status stream is lost; toSerialized lets
        // this be called from several threads.
        subject.onNext(code)
    }

    fun getFridgeUserStatus(): Flowable<Resource<FridgeUserStatus>> {
        // Maps the session user to a gate status: no user id means registration first, no payment
        // method means payment next, otherwise ready to scan. If the session source completes
        // without a user, ready-to-scan is assumed.
        val userObservable: Observable<Resource<FridgeUserStatus>> = Observable.defer(SessionCallable())
            .map<FridgeUserStatus> { user: User ->
                if (!user.hasUserId()) {
                    FridgeUserStatus.RegistrationRequiredStatus
                } else if (!user.getHasPaymentMethod()) {
                    FridgeUserStatus.PaymentRequiredStatus
                } else {
                    FridgeUserStatus.QrReadyStatus(true)
                }
            }
            .map { status: FridgeUserStatus -> Resource<FridgeUserStatus>(Status.SUCCESS, status, null) }
            .switchIfEmpty(
                Observable.just(
                    Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.QrReadyStatus(true), null)
                )
            )

        // The cached fridge lookup is deferred until subscription, and scanned ids are listened to
        // only when it succeeds.
        val fridgeObservable: Observable<Resource<FridgeUserStatus>> = Single.defer(CachedFridgesCallable())
            .flatMapObservable { fridgeListData: Resource<List<Fridge>> ->
                if (fridgeListData.status.isSuccess) {
                    fridgeList.set(fridgeListData.data.orEmpty())
                    // These flags are created per subscription and shared by every
                    // openFridgeWithQr call made from it. They are reset on each new id, so one
                    // fridge's command state does not carry over to the next.
                    val openCommandProcessed = AtomicBoolean(false)
                    val unlockCommandProcessed = AtomicBoolean(false)
                    // distinctUntilChanged drops the same id sent twice in a row, so scanning A,
                    // A, B opens A once and then B. flatMap keeps earlier openings subscribed
                    // while a later one runs.
                    subject
                        .filter { it.isNotBlank() }
                        .distinctUntilChanged()
                        .doOnNext {
                            openCommandProcessed.set(false)
                            unlockCommandProcessed.set(false)
                        }
                        .flatMap { fridgeId ->
                            openFridgeWithQr(fridgeId, openCommandProcessed, unlockCommandProcessed)
                        }
                        .distinctUntilChanged()
                        .map { t ->
                            val status = t.data
                            // Statuses after which the fridge session is over
                            val isFinalStatus = status != null && !(status is FridgeUserStatus.UnlockedStatus ||
                                    status == FridgeUserStatus.OpenWaitingStatus ||
                                    status == FridgeUserStatus.OpenedStatus ||
                                    status == FridgeUserStatus.ClosedStatus ||
                                    status == FridgeUserStatus.OrderProcessingStatus)
                            // Example with the session flag set: BusyStatus is final but keeps the
                            // flag and token, while ErrorStatus or QrReadyStatus clears both. In
                            // all three cases the SSE connection is closed.
                            if (userSessionFlag.get() && isFinalStatus) {
                                var sessionFlag = true
                                if (status is FridgeUserStatus.QrReadyStatus || status == FridgeUserStatus.ErrorStatus) {
                                    sessionFlag = false
                                }
                                Logger2.logDebug("setUserSessionFlag: $sessionFlag")
                                if (userSessionFlag.get() && !sessionFlag) {
                                    // The token is cleared only on a change from true to false, so
                                    // it is dropped once per finished session.
                                    FridgeSessionTokenManager.clearSessionToken()
                                }
                                userSessionFlag.set(sessionFlag)
                                sseActive.set(false)
                                FridgeRepository.closeSseConnection()
                            }
                            t
                        }
                        .flatMap { Observable.just(it) }
                        .doOnError {
                            // Runs before onErrorReturn, so the flags and connection are reset
                            // even though the subscriber then receives an ordinary value.
                            userSessionFlag.set(false)
                            sseActive.set(false)
                            FridgeRepository.closeSseConnection()
                        }
                        .onErrorReturn { error ->
                            if (error is TimeoutException) {
                                // A TimeoutException comes from the 10-second unlock timer in
                                // openFridgeWithQr and is reported with the message string "603".
                                Resource<FridgeUserStatus>(Status.ERROR, FridgeUserStatus.ErrorStatus, "603")
                            } else {
                                val streamResetException = error as? StreamResetException
                                if (streamResetException != null) {
                                    Resource<FridgeUserStatus>(
                                        Status.ERROR,
                                        FridgeUserStatus.ConnectionErrorStatus,
                                        streamResetException.message.orEmpty()
                                    )
                                } else {
                                    // Any other error, including the RuntimeException raised for
                                    // an ERROR open result, has no HTTP code unless it is a
                                    // retrofit HttpException. resolveErrorMessage gets the code as
                                    // text, the exception message and the general fallback string.
                                    val httpException = error as? HttpException
                                    val message = resolveErrorMessage(
                                        httpException?.code()?.toString(),
                                        error.message,
                                        InjectorUtils.context.getString(R.string.Error_Fridge_General_Message)
                                    )
                                    Resource<FridgeUserStatus>(Status.ERROR, FridgeUserStatus.ErrorStatus, message)
                                }
                            }
                        }
                        .doOnComplete {
                            // onErrorReturn completes the stream after its value, so this also
                            // runs after every error. Ids sent to process afterwards are no longer
                            // handled by this subscription.
                            sseActive.set(false)
                            FridgeRepository.closeSseConnection()
                        }
                } else {
                    // A failed fridge lookup still shows the user the scan state, with ERROR
                    // status and the lookup's message attached.
                    Observable.just(
                        Resource<FridgeUserStatus>(
                            Status.ERROR,
                            FridgeUserStatus.QrReadyStatus(true),
                            fridgeListData.message.orEmpty()
                        )
                    )
                }
            }

        // withLatestFrom drops fridge values that arrive before the user stream has emitted. After
        // that, a non-ready user status replaces every fridge status, so a user without a payment
        // method always sees PaymentRequiredStatus.
        return fridgeObservable
            .withLatestFrom(
                userObservable,
                BiFunction<Resource<FridgeUserStatus>, Resource<FridgeUserStatus>, Resource<FridgeUserStatus>> { fridgeStatus, userStatus ->
                    if (userStatus.data is FridgeUserStatus.QrReadyStatus) fridgeStatus else userStatus
                })
            .doOnError { Logger2.logException(it) }
            .doOnEach { Logger2.logDebug(it.toString()) }
            .onErrorReturn {
                // Errors not handled inside, such as those from the session or fridge lookups, end
                // here as a ready-to-scan value with ERROR status and the throwable's text. LATEST
                // backpressure then keeps only the newest status for a slow consumer.
                Resource<FridgeUserStatus>(Status.ERROR, FridgeUserStatus.QrReadyStatus(true), it.toString())
            }
            .toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * Builds the status stream for one fridge id: it starts with OpenWaitingStatus, then pairs the
     * single open-session result with each SSE event. The two flags belong to the caller's
     * subscription; they decide which events pass and whether the unlock timer fails.
     */
    private fun openFridgeWithQr(
        fridgeId: String,
        openCommandProcessed: AtomicBoolean,
        unlockCommandProcessed: AtomicBoolean
    ): Observable<Resource<FridgeUserStatus>> {
        val sseEvents = FridgeRepository.getSseEvents()
        // Without an SSE connection nothing is requested from the backend, and a single general
        // error value is returned.
        if (sseEvents == null) {
            Logger2.logError("Sse connection not initialized")
            sseActive.set(false)
            return Observable.just(
                Resource<FridgeUserStatus>(
                    Status.ERROR,
                    FridgeUserStatus.ErrorStatus,
                    InjectorUtils.context.getString(R.string.Error_Fridge_General_Message)
                ))
        } else {
            // Raw event strings are de-duplicated before gson parses them. Once an open command
            // event has been seen, only command events pass the filter.
            val eventObservable = sseEvents.observe()
                .distinctUntilChanged()
                .map { InjectorUtils.gson.fromJson(it, SseEventData::class.java) }
                .filter { sseEventData -> sseEventData.isCommandEvent() || !openCommandProcessed.get() }
                .switchMap { sseEventData ->
                    val eventData = Observable.just(sseEventData)
                    // switchMap drops the previous inner stream on each new event, so another
                    // event cancels a pending 10-second timer. The timer errors only if
                    // unlockCommandProcessed is false when it fires, which can happen after the
                    // caller resets the flag for a new id.
                    if (sseEventData.isCommandEvent()) {
                        Observable.merge(
                            eventData.map { data ->
                                unlockCommandProcessed.set(true)
                                data
                            },
                            // Fails with a timeout if the unlock was not processed within 10 seconds
                            Observable.timer(10, TimeUnit.SECONDS)
                                .flatMap { _: Long ->
                                    if (unlockCommandProcessed.get()) {
                                        Observable.empty<SseEventData>()
                                    } else {
                                        Observable.error<SseEventData>(TimeoutException())
                                    }
                                }
                        )
                    } else {
                        eventData
                    }
                }

            // Waits 500 ms, then clears currentFridgeId before OpenFridgeSessionCallable runs with
            // this use case.
            val openFridgeObservable = Single.just("")
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap {
                    currentFridgeId = ""
                    Single.fromCallable(OpenFridgeSessionCallable(this))
                        .flatMap { t: Resource<OpenFridgeSessionResponse> ->
                            if (t.status.isError) {
                                // An ERROR from the open-session call falls back to requesting a
                                // fresh session token, and that result goes through the same
                                // success check below.
                                Single.defer { FridgeSessionTokenManager.requestSessionToken() }
                            } else {
                                Single.just(t)
                            }
                        }
                        .flatMap { openFridgeTokenResource: Resource<OpenFridgeSessionResponse> ->
                            if (openFridgeTokenResource.status.isSuccess) {
                                // The linking work moves to the computation scheduler.
                                // FridgeSessionLink receives the emitter, so this Single yields
                                // whatever it emits there. A null session id or token throws
                                // inside create, and onErrorReturn turns it into ErrorStatus.
                                Single.just(openFridgeTokenResource)
                                    .observeOn(Schedulers.computation())
                                    .map<OpenFridgeSessionResponse> { it.data }
                                    .flatMap { sessionTokenResponse: OpenFridgeSessionResponse ->
                                        Single.create<Resource<ErrorResponse>> { emitter ->
                                            FridgeSessionLink(
                                                emitter as SingleEmitter<Resource<ResponseBody>>, fridgeId,
                                                sessionTokenResponse.openFridgeSessionId!!,
                                                sessionTokenResponse.openFridgeSessionToken!!
                                            )
                                        }
                                    }
                                    .map { t: Resource<ErrorResponse> ->
                                        if (t.status.isSuccess) {
                                            // Success shows UnlockedStatus with a zero timeout; a
                                            // real timeout comes only from an UNLOCKED command
                                            // event in the combiner below.
                                            Resource<FridgeUserStatus>(
                                                Status.SUCCESS,
                                                FridgeUserStatus.UnlockedStatus(0),
                                                null
                                            )
                                        } else {
                                            val errorResponse = t.data
                                            val message = resolveErrorMessage(
                                                errorResponse?.errorCode,
                                                t.message,
                                                InjectorUtils.context.getString(R.string.Error_Fridge_General_Message)
                                            )
                                            // Error code "602" is treated as a busy fridge with
                                            // SUCCESS status, so it does not end the stream as an
                                            // error.
                                            if (errorResponse?.errorCode.orEmpty() == "602") {
                                                Resource<FridgeUserStatus>(
                                                    Status.SUCCESS,
                                                    FridgeUserStatus.BusyStatus,
                                                    null
                                                )
                                            } else {
                                                Resource<FridgeUserStatus>(
                                                    Status.ERROR,
                                                    FridgeUserStatus.ErrorStatus,
                                                    message
                                                )
                                            }
                                        }
                                    }
                                    .onErrorReturn {
                                        Resource<FridgeUserStatus>(
                                            Status.ERROR,
                                            FridgeUserStatus.ErrorStatus,
                                            it.message.orEmpty()
                                        )
                                    }
                            } else {
                                Single.just(
                                    Resource<FridgeUserStatus>(
                                        Status.ERROR,
                                        FridgeUserStatus.ErrorStatus,
                                        openFridgeTokenResource.message.orEmpty()
                                    )
                                )
                            }
                        }
                }
                .toObservable()
                .flatMap { t ->
                    if (t.status.isError) {
                        // An ERROR result becomes a RuntimeException carrying its message, so the
                        // caller's doOnError resets the session state and its onErrorReturn builds
                        // the shown message.
                        Observable.error<Resource<FridgeUserStatus>>(RuntimeException(t.message))
                    } else {
                        Observable.just(t)
                    }
                }

            // combineLatest emits nothing until both an event and the open result exist. The open
            // result is emitted once, so each later event is re-evaluated against it.
            val combined = Observable.combineLatest(
                eventObservable,
                openFridgeObservable,
                BiFunction<SseEventData, Resource<FridgeUserStatus>, Resource<FridgeUserStatus>> { sseEventData, openFridgeValue ->
                    if (sseEventData.isCommandEvent()) {
                        // A command event marks the session as started and closes the event filter
                        // to non-command events from then on.
                        userSessionFlag.set(true)
                        openCommandProcessed.set(true)
                    }
                    var result = openFridgeValue
                    if (openFridgeValue.status.isSuccess) {
                        if (sseEventData.isCommandEvent()) {
                            // READY maps to QrReadyStatus, which the caller treats as final:
                            // because the session flag was just set, the token is cleared and the
                            // connection closed.
                            result = if (sseEventData.notification != null &&
                                sseEventData.notification == SseNotificationType.READY
                            ) {
                                Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.QrReadyStatus(true), null)
                            } else {
                                // Each other notification maps to one status. The ERROR values
                                // here are emitted as values rather than raised, and
                                // OUT_OF_SERVICE yields ErrorStatus with SUCCESS status.
                                when (sseEventData.notification) {
                                    SseNotificationType.BAD_REQUEST,
                                    SseNotificationType.FAILURE,
                                    SseNotificationType.UNKNOWN ->
                                        Resource<FridgeUserStatus>(
                                            Status.ERROR,
                                            FridgeUserStatus.ErrorStatus,
                                            InjectorUtils.context.getString(R.string.Error_Fridge_General_Message)
                                        )
                                    SseNotificationType.BUSY,
                                    SseNotificationType.INVENTORY_PROCESSING ->
                                        Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.BusyStatus, null)
                                    SseNotificationType.CLOSED ->
                                        Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.ClosedStatus, null)
                                    SseNotificationType.OPENED ->
                                        Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.OpenedStatus, null)
                                    SseNotificationType.OUT_OF_SERVICE ->
                                        Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.ErrorStatus, null)
                                    SseNotificationType.READY,
                                    SseNotificationType.PING ->
                                        Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.OpenWaitingStatus, null)
                                    SseNotificationType.UNAUTHORIZED ->
                                        Resource<FridgeUserStatus>(
                                            Status.SUCCESS,
                                            FridgeUserStatus.RegistrationRequiredStatus,
                                            null
                                        )
                                    // The timeout parameter is parsed as an integer and defaults
                                    // to 0 when absent. Text that is not a number throws, and the
                                    // caller's general error handling receives it.
                                    SseNotificationType.UNLOCKED ->
                                        Resource<FridgeUserStatus>(
                                            Status.SUCCESS,
                                            FridgeUserStatus.UnlockedStatus(
                                                (sseEventData.params?.timeout ?: "0").toInt()
                                            ),
                                            null
                                        )
                                    SseNotificationType.ORDER_PROCESSING ->
                                        Resource<FridgeUserStatus>(
                                            Status.SUCCESS,
                                            FridgeUserStatus.OrderProcessingStatus,
                                            null
                                        )
                                    null ->
                                        Resource<FridgeUserStatus>(
                                            Status.ERROR,
                                            FridgeUserStatus.ErrorStatus,
                                            InjectorUtils.context.getString(R.string.Error_Fridge_General_Message)
                                        )
                                }
                            }
                        }
                    } else {
                        // When the open result is not a success, it is passed on unchanged and the
                        // SSE connection is closed.
                        sseActive.set(false)
                        FridgeRepository.closeSseConnection()
                    }
                    result
                })

            // Runs when openFridgeWithQr is called, not on subscription, so each new id clears the
            // session flag and marks SSE as active.
            this.userSessionFlag.set(false)
            this.sseActive.set(true)

            // OpenWaitingStatus is emitted at once, before the 500 ms delay and before any event.
            return Observable.merge(
                Observable.just(
                    Resource<FridgeUserStatus>(Status.SUCCESS, FridgeUserStatus.OpenWaitingStatus, null)
                ),
                combined
            )
        }
    }
}
