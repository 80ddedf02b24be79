package ch.belvivo.emil.viewmodel

import ch.belvivo.emil.purchase.BackPressedData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.FactoryAdapter
import ch.belvivo.emil.model.user.CreditTransactionData
import ch.belvivo.emil.model.promotions.Promotion
import ch.belvivo.emil.model.user.DatatransMobileTokenData
import ch.belvivo.emil.model.user.DatatransMobileTokenDataResponse
import ch.belvivo.emil.model.user.NewsLetterSubscriptionState
import ch.belvivo.emil.model.user.ResetPasswordResponse
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.repository.DatatransTokenCall
import ch.belvivo.emil.repository.FridgeRepository
import ch.belvivo.emil.sse.OkHttp3SseInterfaceImpl
import ch.belvivo.emil.usecase.FridgeUseCase
import com.google.android.gms.internal.measurement.NavActions
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import logging.Logger2
import resource.Resource
import app.session2.SessionStore
import status.ButtonTag

class UserProfileViewModel : ViewModel() {

    private val composite = CompositeDisposable()

    val statusFlowable: Flowable<Resource<ButtonTag>>

    val statusLiveData = MutableLiveData<Resource<ButtonTag>>()
    val statusData: MutableLiveData<Resource<ButtonTag>> = statusLiveData
    var pendingFridgeId: String? = null
    /** Whether a fridge was detected; HomeActivity observes it and resets it on stop. */
    val fridgeDetected = MutableLiveData<Boolean>()
    /** The scanned voucher id; the favourite fridge screen redeems it as the pending id. */
    var voucherId: String?
        get() = pendingFridgeId
        set(value) { pendingFridgeId = value }

    val pageLiveData = MutableLiveData<Pair<Int, Int>>()
    /** The credit history page of each page request (page number, page size). */
    val pageResults: LiveData<Resource<CreditTransactionData>>

    private val queryLiveData = MutableLiveData<String>()
    /** The e-mail address of a password reset request (the forgot password screen); each one starts a new request. */
    val passwordResetEmail: MutableLiveData<String> get() = queryLiveData
    val queryResults: LiveData<Resource<ResetPasswordResponse>>

    val userSingle: Single<Resource<User>>

    val fridgeUseCase = FridgeUseCase()

    val busy: MutableLiveData<Boolean>

    val newsletterInput: MutableLiveData<Boolean>

    var newsletterChanged: Boolean = false
    var nameChanged: Boolean = false
    var phoneChanged: Boolean = false
    var emailChanged: Boolean = false
    /** Set when a password reset mail was requested, and when a product rating was sent. */
    var passwordResetRequested = false
    var ratingSent = false

    val hasChanges: MediatorLiveData<Boolean>
    val saveEnabled: MutableLiveData<Boolean>

    val nameInput: MutableLiveData<Boolean>
    /** Whether the notification settings show their details (read by the settings binding): [busy], which the screen sets to "notifications enabled". */
    val showDetails: MutableLiveData<Boolean> get() = busy

    /** The latest back request of a screen (the rating screen's buttons); that screen leaves on it. */
    val backPressed = MutableLiveData<BackPressedData?>()

    fun publish(data: BackPressedData) {
        backPressed.value = data
    }

    /** Deletes the signed-in account on the server (each subscription one request); success clears the stored session. */
    val removeAccount: Single<Resource<Boolean>>
        get() = InjectorUtils.getApiInterface().deleteUser(SessionStore.session.userId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isSuccessful) {
                    InjectorUtils.getUserRepository().clearUserData()
                    Resource(ch.belvivo.emil.model.Status.SUCCESS, true, null)
                } else {
                    Resource(ch.belvivo.emil.model.Status.ERROR, null, response.errorBody()?.string())
                }
            }
    val phoneInput: MutableLiveData<Boolean>

    init {
        val signUpSubject: Subject<String> = PublishSubject.create<String>().toSerialized()
        val statusSource = fridgeUseCase.getFridgeUserStatus()

        // Scan emits the first status as-is. Each later status reaches apply with the one before
        // it, because apply returns newVal.
        statusFlowable = statusSource.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).scan(SubscriptionStatusCombiner(this))

        pageResults = Transformations.switchMap(pageLiveData) {
            @Suppress("UNCHECKED_CAST")
            FactoryAdapter(5).apply(it) as LiveData<Resource<CreditTransactionData>>
        }
        // Each new query replaces the previous lookup result.
        queryResults = Transformations.switchMap(queryLiveData) {
            InjectorUtils.getUserRepository().findAllUserFridges(it)
        }

        userSingle = InjectorUtils.getUserRepository().getUser()

        newsletterInput = MutableLiveData<Boolean>()
        nameInput = MutableLiveData()
        phoneInput = MutableLiveData()
        hasChanges = MediatorLiveData()
        busy = MutableLiveData()
        // Starts false and is changed only by the status combiner.
        saveEnabled = MutableLiveData(false)

        // Any edit to one of the three inputs recomputes hasChanges.
        hasChanges.addSource(newsletterInput, Observer {
            computeHasChanges()
        })
        hasChanges.addSource(nameInput, Observer {
            computeHasChanges()
        })
        hasChanges.addSource(phoneInput, Observer {
            computeHasChanges()
        })
    }

    // Compares the inputs with the settings of the signed-in user
    fun computeHasChanges() {
        val user = SessionStore.session.user
        // Only true counts as subscribed; null or false maps to UNSUBSCRIBED. A checked input maps
        // to SUBSCRIBED_UNCONFIRMED, so any other stored state counts as a change.
        val newsletterState = if (newsletterInput.value == true)
            NewsLetterSubscriptionState.SUBSCRIBED_UNCONFIRMED else
            NewsLetterSubscriptionState.UNSUBSCRIBED
        hasChanges.value =
            newsletterState != user.newsletter || nameInput.value != user.promotionPushes ||
                    phoneInput.value != user.productPushes
    }

    override fun onCleared() {
        Logger2.log("onCleared")
        composite.dispose()
    }

    fun setPageNumber(pageNumber: Int) {
        // Pair of page number and 10. postValue allows calls from any thread.
        pageLiveData.postValue(Pair(pageNumber, 10))
    }

    // Opens the server-sent events stream for the scanned fridge
    fun processQrCode() {
        val useCase = fridgeUseCase
        // A blank code leaves the current connection and interface untouched.
        if (!useCase.qrCode.isBlank()) {
            Logger2.log("Processing qrCode value: " + useCase.qrCode)
            // Closes the previous stream before its interface is replaced, so only one stays open.
            FridgeRepository.closeSseConnection()
            val fridgeId = useCase.qrCode
            val sseUrl = System.getProperty("emil.backend.url", "https://api.live.vendor.example") + "/sse/mobile/" + fridgeId
            val accessToken = SessionStore.session.accessToken
            // The subject is the constant "Okhttp", so the OkHttp implementation is always chosen.
            FridgeRepository.sseInterface = when ("Okhttp") {
                "mock" -> NavActions()
                "Okhttp" -> OkHttp3SseInterfaceImpl(sseUrl, accessToken)
                else -> OkHttp3SseInterfaceImpl(sseUrl, accessToken)
            }
            // Runs only after the new stream interface is in place.
            useCase.qrCodeProcessor.process(useCase.qrCode)
        }
    }

    /** Requests a mobile token for registering a payment method of [data] with the payment SDK. */
    fun getDatatransMobileTokenEvent(data: DatatransMobileTokenData): Single<Resource<DatatransMobileTokenDataResponse>> =
        Single.create { DatatransTokenCall(data, it) }

    companion object {

        fun getPromotionsForFridge(fridgeId: String): ArrayList<Promotion> {
            // Uses only the newest cached list. Promotions whose emils is null are left out.
            return FridgeRepository.cachedFridges
                .filter { it.emils?.contains(fridgeId) ?: false } as ArrayList<Promotion>
        }
    }
}
