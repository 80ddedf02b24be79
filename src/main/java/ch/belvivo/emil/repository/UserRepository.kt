package ch.belvivo.emil.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.auth.TokenResponse
import ch.belvivo.emil.model.session.Session
import ch.belvivo.emil.model.ui.PushMessage
import ch.belvivo.emil.model.user.UpdateBody
import ch.belvivo.emil.model.user.User
import ch.belvivo.emil.util.Event
import ch.belvivo.emil.util.FridgeSessionTokenManager
import com.google.firebase.messaging.FirebaseMessaging
import api.request.DeviceUpdateRequest
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.SingleTransformer
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import resource.Resource
import app.session2.SessionStore
import timber.log.Timber
import app.ui.util.isValidEmail
import ch.belvivo.emil.core.api.SessionExpirationHandler
import ch.belvivo.emil.model.user.OpenFridgeSessionResponse
import ch.belvivo.emil.model.user.ResetPasswordResponse
import ch.belvivo.emil.model.user.VoucherRedeemData
import ch.belvivo.emil.model.user.VoucherRedeemResponse
import okhttp3.ResponseBody
import card.PaymentCard

object UserRepository {

    const val CLIENT_ID = "<client-id>"
    const val CLIENT_SECRET = "<client-secret>"

    val instance: UserRepository get() = this

    val pushMessages = MutableLiveData<Event<PushMessage>>()
    val pushMessagesLiveData: LiveData<Event<PushMessage>> = pushMessages

    /**
     * Resets the session and removes the persisted user related data.
     */
    fun clearUserData() {
        SessionStore.persistSession(Session())
        InjectorUtils.persistenceManager.remove("persist_key_open_fridges_id_with_timestamp")
        InjectorUtils.persistenceManager.remove("persist_key_should_show_reservation_dialog")
        InjectorUtils.persistenceManager.remove("persist_key_last_device_update_request")
        FridgeRepository.shouldRefresh = true
        FridgeSessionTokenManager.disposables.clear()
        FridgeSessionTokenManager.fridgeSession = null
    }

    fun updateUser(user: User) {
        val session = SessionStore.session.copy(
            userId = user.userId ?: "",
            user = user)
        SessionStore.persistSession(session)
        FridgeSessionTokenManager.refreshFridgeSession()
    }

    /**
     * Logs in with user name and password, loads the user on success and flushes the push token
     * to the backend afterwards.
     *
     * @param credentials user name and password
     */
    fun authoriseAndGetUser(credentials: Pair<String, String>): Single<Resource<User>> {
        val (userName, password) = credentials

        return Single.create<Resource<TokenResponse>> { emitter ->
            val loginResult = loginSynchronously(userName, password)
            if (loginResult.status.isSuccess) loginResult.data?.let { saveTokenResponse(it, userName, password) }
            emitter.onSuccess(loginResult)
        }
            .flatMap { tokenResponse ->
                if (tokenResponse.status.isSuccess) {
                    Single.defer { getUser() }
                } else { // If login request was not successful...
                    Single.just(Resource<User>(tokenResponse.status, null, tokenResponse.message))
                }
            }
            .observeOn(Schedulers.io())
            .compose(flushFirebaseTokenTransformer<User>(true))
    }

    /**
     * This function will validate the update input locally and, if valid, update the user.
     *
     * @param updateBody UpdateBody object containing all data as well as the current password.
     */
    fun validateAndUpdateUser(updateBody: UpdateBody): Single<Resource<Unit>> {
        val userId = SessionStore.session.userId

        val validationResult = if (updateBody.firstName.isBlank()) {
            Resource<Unit>(
                Status.ERROR, null,
                InjectorUtils.context.resources.getString(R.string.Validation_FirstName_Error))
        } else if (updateBody.lastName.isBlank()) {
            Resource<Unit>(
                Status.ERROR, null,
                InjectorUtils.context.resources.getString(R.string.Validation_LastName_Error))
        } else if (!updateBody.email.isValidEmail()) {
            Resource<Unit>(
                Status.ERROR, null,
                InjectorUtils.context.resources.getString(R.string.Validation_Email_Error))
        } else if (!updateBody.password.isBlank() && updateBody.password.length >= 8) {
            if (updateBody.password == SessionStore.session.password) {
                return Single.create<Resource<Unit>> { emitter ->
                    val response = InjectorUtils.getApiInterface().updateUser(userId, updateBody).compose(SessionExpirationHandler()).blockingGet()
                    val updatedUser = response.body()
                    if (response.isSuccessful && updatedUser != null) {
                        updateUser(updatedUser)
                        emitter.onSuccess(Resource(Status.SUCCESS, Unit, null))
                    } else {
                        emitter.onSuccess(Resource(Status.ERROR, null, response.errorBody()?.string()))
                    }
                }
            }
            Resource<Unit>(
                Status.ERROR, null,
                InjectorUtils.context.resources.getString(R.string.Validation_WrongPassword_Error))
        } else {
            Resource<Unit>(
                Status.ERROR, null,
                InjectorUtils.context.resources.getString(R.string.Validation_Password_Error))
        }
        return Single.just(validationResult)
    }

    /**
     * Check and update the device if the app language changed.
     */
    fun checkAndUpdateDeviceMetricsOnLanguageChange(): ConsumerSingleObserver<Any> =
        firebaseToken()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { DeviceUpdateRequest(it, InjectorUtils.applicationLanguage) }
            .flatMap<Any> { newDeviceConfig ->
                val lastRequestJson = InjectorUtils.persistenceManager
                    .get("{}", "persist_key_last_device_update_request") as String
                val lastRequest = try {
                    InjectorUtils.jsonConverter.fromJson(DeviceUpdateRequest::class.java, lastRequestJson)
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }

                // Only send the device data when it differs from the last successfully sent one
                if (lastRequest != null && lastRequest == newDeviceConfig) {
                    Timber.d("Skip update device metrics")
                    Single.just(Resource<Any>(Status.SUCCESS, null, null))
                } else {
                    Timber.d("Update device metrics")
                    sendDeviceUpdate(newDeviceConfig)
                        .observeOn(Schedulers.io())
                        .map {
                            if (it.status.isSuccess) {
                                InjectorUtils.persistenceManager.put(
                                    InjectorUtils.jsonConverter.toJson(newDeviceConfig),
                                    "persist_key_last_device_update_request")
                            }
                            Unit
                        }
                }
            }
            .subscribeWith(
                ConsumerSingleObserver<Any>(
                    {
                    },
                    {
                        error -> Timber.e(error)
                    }
                ))

    /**
     * Logs the user out and clears the local user data when that was successful.
     *
     * @returns Single<Resource<Boolean>> with upstream data success yes or no
     */
    fun executeLogout(): Single<Resource<Boolean>> {
        return Single.create<Resource<Boolean>> { emitter ->
            emitter.onSuccess(Resource(Status.SUCCESS, true, null))
        }.flatMap { t ->
            if (t.status.isSuccess) {
                Single.create<Resource<Boolean>> { emitter ->
                    clearUserData()
                    emitter.onSuccess(Resource(Status.SUCCESS, true, null))
                }
            } else {
                Single.just(t)
            }
        }
    }

    /**
     * Uploads the current push token to the backend, regardless of whether the last upload failed.
     */
    fun executePushTokenUploader(): ConsumerSingleObserver<Resource<Any>> =
        Single.just(Resource<Any>(Status.SUCCESS, Any(), null))
            .observeOn(Schedulers.io())
            .compose(flushFirebaseTokenTransformer<Any>(true))
            .subscribeWith(
                ConsumerSingleObserver<Resource<Any>>(
                    {
                    },
                    {
                        error -> Timber.w(error)
                    }
                ))

    fun getUser(): Single<Resource<User>> {
        val userId = SessionStore.session.userId
        return Single.create<Resource<User>> { emitter ->
            val response = InjectorUtils.getApiInterface().getUser(userId).compose(SessionExpirationHandler()).blockingGet()
            val user = response.body()
            if (response.isSuccessful && user != null) {
                updateUser(user)
                emitter.onSuccess(Resource(Status.SUCCESS, user, null))
            } else {
                emitter.onSuccess(Resource(Status.ERROR, null, response.errorBody()?.string()))
            }
        }
    }

    /** Fetches the user again in the background (HomeActivity.onResume), which stores it in the session. */
    fun refreshUser(): Disposable = getUser().subscribeOn(Schedulers.io()).subscribe({ }, { Timber.w(it) })

    /**
     * Saves the TokenResponse in the session, as well as the username and password when both
     * are given.
     *
     * @param response TokenResponse object returned by the system.
     */
    fun saveTokenResponse(response: TokenResponse, username: String? = null, password: String? = null) {
        var session = SessionStore.session.copy(
            accessToken = response.accessToken ?: "",
            refreshToken = response.refreshToken ?: "",
            userId = response.userId ?: "")

        if(username != null && password != null){
            session = session.copy(username = username, password = password)
        }
        SessionStore.persistSession(session)
    }

    /**
     * This method will update the pushToken which is provided by the messaging system on the backend
     * so backend can deliver push notifications to the current token.
     *
     * @return LiveData holding the result of the request to the backend.
     */
    fun updatePushToken(token: String): LiveData<Resource<Any>> {
        InjectorUtils.persistenceManager.put(true, "persist_key_token_sending_to_backend_failed")

        if(!SessionStore.hasAccessToken()){
            return MutableLiveData(Resource<Any>(
                Status.ERROR, null,
                "User not logged in! Token will be flushed during login/register!"))
        }

        val updateRequestData = DeviceUpdateRequest(token, InjectorUtils.applicationLanguage)

        return LiveDataReactiveStreams.fromPublisher(
            sendDeviceUpdate(updateRequestData)
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    if (it.status.isSuccess) {
                        InjectorUtils.persistenceManager.remove("persist_key_token_sending_to_backend_failed")
                        InjectorUtils.persistenceManager.put(
                            InjectorUtils.jsonConverter.toJson(updateRequestData),
                            "persist_key_last_device_update_request")
                    }
                }
                .toFlowable())
    }

    /**
     * After a successful upstream result, sends the push token to the backend when forced or
     * when the last attempt failed. The upstream resource is passed on in any case.
     */
    private fun <T> flushFirebaseTokenTransformer(forceTokenUpdate: Boolean): SingleTransformer<Resource<T>, Resource<T>> =
        SingleTransformer { upstream ->
            upstream.flatMap { resource ->
                val tokenSendingFailed = InjectorUtils.persistenceManager
                    .get(false, "persist_key_token_sending_to_backend_failed") as Boolean
                if (resource.status.isSuccess && SessionStore.hasAccessToken() && (forceTokenUpdate || tokenSendingFailed)) {
                    firebaseToken()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap { token ->
                            if (!token.isBlank()) {
                                sendPushTokenToServer(token, resource)
                            } else {
                                InjectorUtils.persistenceManager.put(true, "persist_key_token_sending_to_backend_failed")
                                Single.just(resource)
                            }
                        }
                } else {
                    Single.just(resource)
                }
            }
        }

    /**
     * What [flushFirebaseTokenTransformer] does with one upstream result: the result, after the
     * push token went to the backend when that was due.
     */
    fun <T> flushFirebaseToken(forceTokenUpdate: Boolean, resource: Resource<T>): Single<Resource<T>> =
        Single.just(resource).compose(flushFirebaseTokenTransformer(forceTokenUpdate))

    private fun <T> sendPushTokenToServer(token: String, resource: Resource<T>): Single<Resource<T>> =
        Single.just(token)
            .map { DeviceUpdateRequest(it, InjectorUtils.applicationLanguage) }
            .flatMap { deviceUpdateRequest ->
                sendDeviceUpdate(deviceUpdateRequest)
                    .observeOn(Schedulers.io())
                    .flatMap {
                        Timber.d("Update device result $it")
                        if (it.status.isSuccess) {
                            InjectorUtils.persistenceManager.remove("persist_key_token_sending_to_backend_failed")
                            // The last sent request is kept to skip identical updates later
                            InjectorUtils.persistenceManager.put(
                                InjectorUtils.jsonConverter.toJson(deviceUpdateRequest),
                                "persist_key_last_device_update_request")
                        } else {
                            InjectorUtils.persistenceManager.put(true, "persist_key_token_sending_to_backend_failed")
                        }
                        Single.just(resource)
                    }
            }

    private fun sendDeviceUpdate(request: DeviceUpdateRequest): Single<Resource<Any>> =
        Single.create<Resource<Any>> { emitter ->
            emitter.onSuccess(updateDeviceTokenOnlineSynchronously(request))
        }

    /**
     * Emits the current push token, or an empty string when it could not be obtained.
     */
    private fun firebaseToken(): Single<String> =
        Single.create<String> { emitter ->
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    emitter.onSuccess(if (task.isSuccessful) task.result ?: "" else "")
                }
        }

    /** Logs in with user name and password and waits for the answer. */
    private fun loginSynchronously(userName: String, password: String): Resource<TokenResponse> =
        Single.create<Resource<TokenResponse>> { LoginCall(it, userName, password) }.blockingGet()

    /** Sends the device data for the session's user and waits for the answer. */
    private fun updateDeviceTokenOnlineSynchronously(request: DeviceUpdateRequest): Resource<Any> {
        val response = InjectorUtils.getApiInterface().updateDevice(SessionStore.session.userId, request)
            .compose(SessionExpirationHandler()).blockingGet()
        return if (response.isSuccessful) Resource(Status.SUCCESS, Unit, null) else SingleNetworkCallRx.errorResource(response)
    }

    /** Trades the stored refresh token for new tokens. */
    fun refreshToken(refreshToken: String): Single<Resource<TokenResponse>> =
        Single.create { RefreshTokenCall2(it, refreshToken) }

    /** Logs in again with the stored credentials. */
    fun refreshToken(userName: String, password: String): Single<Resource<TokenResponse>> =
        Single.create { LoginCall(it, userName, password) }

    /** Opens a fridge session for the session's user. */
    fun createUserIdSingle(): Single<Resource<OpenFridgeSessionResponse>> =
        Single.create { OpenFridgeSessionCall(it, SessionStore.getSession().userId) }

    fun redeemVoucherOrPair(data: VoucherRedeemData): Single<Resource<VoucherRedeemResponse>> =
        Single.create { VoucherRedeemCall(data, it) }

    fun addPaymentCard(card: PaymentCard): Single<Resource<ResponseBody>> =
        Single.create { emitter ->
            object : SingleNetworkCallRx<ResponseBody>(emitter) {
                override fun saveCallResult(data: ResponseBody) {}
                override fun createCall() = InjectorUtils.getApiInterface()
                    .addCreditCard(SessionStore.getSession().userId, card).compose(SessionExpirationHandler())
            }
        }

    /** Loads the user [userId] into the session. */
    fun getUserId(userId: String): Single<Resource<User>> = Single.create { FetchUserCall(it, userId) }

    fun refreshUserSession(userId: String): Single<Resource<User>> = getUserId(userId)

    fun updateUser(body: UpdateBody): Single<Resource<User>> =
        Single.create { UpdateUserNetworkCall(body, it, SessionStore.getSession().userId) }

    /** Asks for a password reset for [email], the query of the forgot-password screen. */
    fun findAllUserFridges(email: String): LiveData<Resource<ResetPasswordResponse>> =
        LiveDataReactiveStreams.fromPublisher(Single.create<Resource<ResetPasswordResponse>> { ResetPasswordCall(it, email) }.toFlowable())
}
