/*
 * Runs the repository classes over real HTTP against BackendStub on 127.0.0.1. Before each test it
 * installs the in-memory key store for the encrypted session storage, restarts the server with
 * freshly seeded state, signs up a user and logs in with the password grant; after each test the
 * server stops. The tests cover the public fridge list, a registration that carries an inviter id,
 * a refresh after the access token expires, a new login when refresh fails, a logout when both
 * fail, and a fridge open that the event stream follows with four events and an order.
 */
package ch.belvivo.emil.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.session2.SessionStore
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.Status
import ch.belvivo.emil.model.fridge.SseEventData
import ch.belvivo.emil.model.fridge.SseNotificationType
import ch.belvivo.emil.model.user.Purchase
import ch.belvivo.emil.sse.OkHttp3SseInterfaceImpl
import ch.belvivo.emil.stub.BackendStub
import ch.belvivo.emil.util.ProjectCoreInitProvider
import io.reactivex.Single
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import resource.Resource
import testsupport.FakeAndroidKeyStore
import java.util.concurrent.TimeUnit

/** The repository layer against the back-end stand-in: a public list, a user call, the event stream. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoryBackendTest {
    private lateinit var url: String
    private lateinit var userId: String

    @Before
    fun setUp() {
        // The key store must be installed before any session is stored, because the session
        // storage asks for an AndroidKeyStore provider.
        FakeAndroidKeyStore.install()
        ProjectCoreInitProvider.appContext = ApplicationProvider.getApplicationContext()
        // start() reuses the port of the first start, so a client the app built in an earlier test
        // still reaches the new server. The restart also wipes all users, tokens and streams.
        url = BackendStub.start()
        userId = BackendStub.addUser("anna@example.ch", "secret123")
        val login = UserRepository.refreshToken("anna@example.ch", "secret123").blockingGet()
        assertEquals(login.message, Status.SUCCESS, login.status)
    }

    @After
    fun tearDown() = BackendStub.stop()

    @Test
    fun fridgeListAndPromotionsAreLoaded() {
        // This forces a network load instead of a cached result. The second assertion expects
        // cachedFridges to hold the promotions after that load.
        FridgeRepository.shouldRefresh = true
        val fridges = Single.defer(CachedFridgesCallable()).blockingGet()
        assertEquals(listOf("fridge-bahnhof", "fridge-campus", "fridge-office"), fridges.data!!.map { it.id })
        assertEquals(listOf("promo-1"), FridgeRepository.cachedFridges.map { it.id })
    }

    @Test
    fun registrationSendsTheInviterThatAnInviteLinkStored() {
        // The test puts user-42 with persist_key_inviter_id before registering. The back end
        // copies inviter_id from the registration body into the user record, and the GET below
        // reads that record.
        InjectorUtils.getKeyValueDataSource().put("user-42", "persist_key_inviter_id")
        val reg = Single.create(RegisterUserSubscriber("ben@example.ch", "secret123", "Ben", "Muster", "CH", "false")).blockingGet()
        assertEquals(reg.message, Status.SUCCESS, reg.status)
        // The raw OkHttp call lets the assertion see the back end's JSON directly, without the
        // app's model classes.
        val user = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url + "/users/" + reg.data!!.user!!.userId)
            .header("Authorization", "Bearer " + SessionStore.session.accessToken).build()).execute().body!!.string()
        assertEquals(true, user.contains("\"inviter_id\":\"user-42\""))
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        val before = SessionStore.session.accessToken
        // Only access tokens are dropped, so the next call gets 401. The refresh token still
        // works, and the test expects the call to succeed with a new access token in the session.
        BackendStub.expireAccessTokens()
        val user = UserRepository.getUserId(userId).blockingGet()
        assertEquals(Status.SUCCESS, user.status)
        assertEquals("anna@example.ch", SessionStore.session.user.email)
        assertNotEquals(before, SessionStore.session.accessToken)
    }

    @Test
    fun failedRefreshLogsInAgainAndFailedLoginLogsOut() {
        // Refresh tokens are gone as well, so the refresh fails and only a login with the stored
        // password can get a new token.
        BackendStub.expireAllTokens()
        val again = UserRepository.getUserId(userId).blockingGet()
        assertEquals(Status.SUCCESS, again.status)
        // The stored password no longer works: refresh and login fail, the user is logged out.
        val session = SessionStore.session
        // All three credentials are replaced, so both the refresh and the password login fail. A
        // logged-out session shows up as an empty userId.
        SessionStore.persistSession(session.copy(password = "wrong", refreshToken = "gone", accessToken = "gone"))
        val failed = UserRepository.getUserId(userId).blockingGet()
        assertEquals(Status.ERROR, failed.status)
        assertEquals("", SessionStore.session.userId)
    }

    @Test
    fun openRequestIsFollowedByTheFridgeEventsAndAnOrder() {
        // The open request must echo the session id and token returned here. The back end rejects
        // an open whose pair differs from the user's latest session, and clears that session once
        // an open succeeds.
        val session = UserRepository.createUserIdSingle().blockingGet().data!!
        val events = OkHttp3SseInterfaceImpl("$url/sse/mobile/fridge-bahnhof", SessionStore.session.accessToken)
            .observe()
            .map { InjectorUtils.gson.fromJson(it, SseEventData::class.java).notification!! }
            .take(4)
            .test()
        // The events go only to streams that are open when they are sent. Without this wait, the
        // first events could be lost before the SSE connection registers.
        while (BackendStub.openStreams("fridge-bahnhof") == 0) Thread.sleep(20)
        val open = Single.create<Resource<ResponseBody>> {
            FridgeSessionLink(it, "fridge-bahnhof", session.openFridgeSessionId!!, session.openFridgeSessionToken!!)
        }.blockingGet()
        assertEquals(Status.SUCCESS, open.status)
        // take(4) completes after ORDER_PROCESSING, before the fifth event (ready) arrives. With
        // 200 ms between events this takes about 800 ms, well inside the five-second limit.
        events.awaitDone(5, TimeUnit.SECONDS)
        events.assertValues(SseNotificationType.UNLOCKED, SseNotificationType.OPENED, SseNotificationType.CLOSED, SseNotificationType.ORDER_PROCESSING)
        // The order is added just before order_processing is sent, so it already exists here.
        // Pair(1, 10) is passed as the paging argument, and companyName is expected to be the
        // fridge's seeded name.
        val orders = Single.create<Resource<List<Purchase>>> { PurchasesCall(it, Pair(1, 10)) }.blockingGet()
        assertEquals(listOf("Bahnhof"), orders.data!!.map { it.companyName })
    }
}
