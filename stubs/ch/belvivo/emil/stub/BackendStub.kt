/*
 * Stand-in for the app's back end: the REST API of core/api/EmilApi.java (OAuth token and revoke;
 * fridges, inventory, promotions; users, passwords, devices; user fridges; open-fridge session and
 * open; orders, receipts, tickets, ratings; credit history; vouchers; payment methods and the
 * payment mobile token, opened with the payment back end at emil.payment.url) and the server-sent
 * event stream sse/mobile/{fridgeId}.
 * A small HTTP server on 127.0.0.1 with in-memory state, seeded from backend-seed.json beside this
 * file. All state changes come from the requests. Start: BackendStub.start() (tests), or
 * `java ... ch.belvivo.emil.stub.BackendStub [port]`; it sets the system property emil.backend.url.
 */
package ch.belvivo.emil.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

object BackendStub {
    /** The setting the app reads for its back-end address (API and SSE stream). */
    const val PROPERTY = "emil.backend.url"

    /** Pause between two fridge events after an open request. */
    @JvmStatic var eventDelayMs = 200L

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val dateFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
    private var server: HttpServer? = null
    @Volatile private var running = false

    private class User(val id: String, val json: JsonObject, var password: String) {
        val fridges = CopyOnWriteArrayList<String>()
        val credit = CopyOnWriteArrayList<JsonObject>()
        val orders = CopyOnWriteArrayList<JsonObject>()
        val cards = CopyOnWriteArrayList<JsonObject>()
        val vouchers = CopyOnWriteArrayList<String>()
        var session: JsonObject? = null
        /** The fridge of the user's last add (favour) request: the app favours a fridge by adding it. */
        var favourite: String? = null
    }

    private val fridges = LinkedHashMap<String, JsonObject>()
    private val inventories = HashMap<String, JsonObject>()
    private var promotions = JsonArray()
    private val vouchers = HashMap<String, JsonObject>()
    private val users = ConcurrentHashMap<String, User>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val streams = ConcurrentHashMap<String, CopyOnWriteArrayList<LinkedBlockingQueue<String>>>()
    private val busyFridges = ConcurrentHashMap.newKeySet<String>()

    /**
     * Starts, seeds the state and points emil.backend.url at it; returns that URL. The first start
     * takes a free port and later ones take the same port again, since the app's Retrofit client
     * keeps the address it was built with.
     */
    @JvmStatic fun start(): String = start(lastPort)

    private var lastPort = 0

    @JvmStatic @Synchronized fun start(port: Int): String {
        stop()
        seed()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: IOException) {
                // the client went away
            } catch (e: Exception) {
                runCatching { send(ex, 500, error("000", e.toString())) }
            } finally {
                ex.close()
            }
        }
        s.start()
        server = s
        lastPort = s.address.port
        running = true
        val url = "http://127.0.0.1:" + s.address.port
        System.setProperty(PROPERTY, url)
        return url
    }

    @JvmStatic @Synchronized fun stop() {
        running = false
        server?.stop(0)
        server = null
        System.clearProperty(PROPERTY)
    }

    /** Signs a user up as the registration call does; returns the user id. */
    @JvmStatic fun addUser(email: String, password: String): String =
        register(JsonObject().apply {
            addProperty("email", email); addProperty("password", password)
            addProperty("first_name", "Test"); addProperty("last_name", "User")
            addProperty("country_iso", "CH"); addProperty("newsletter", "unsubscribed")
        }).first.id

    /** How many event streams of [fridgeId] are open. */
    @JvmStatic fun openStreams(fridgeId: String): Int = streams[fridgeId]?.size ?: 0

    /** Ends every access token, as their expiry would; refresh tokens stay valid. */
    @JvmStatic fun expireAccessTokens() = accessTokens.clear()

    /** Ends every access and refresh token, so only a login with the password gets a new one. */
    @JvmStatic fun expireAllTokens() { accessTokens.clear(); refreshTokens.clear() }

    @JvmStatic fun main(args: Array<String>) {
        println(start(args.firstOrNull()?.toInt() ?: 8089))
        Thread.currentThread().join()
    }

    private fun seed() {
        users.clear(); accessTokens.clear(); refreshTokens.clear(); streams.clear(); busyFridges.clear()
        fridges.clear(); inventories.clear(); vouchers.clear()
        val file = File(System.getProperty("emil.stub.seed", "stubs/ch/belvivo/emil/stub/backend-seed.json"))
        val data = JsonParser.parseString(file.readText()).asJsonObject
        for (f in data.getAsJsonArray("fridges")) {
            val fridge = f.asJsonObject.deepCopy()
            val inventory = fridge.remove("inventory").asJsonObject
            inventory.add("status", fridge.get("state"))
            val id = fridge.get("id").asString
            fridges[id] = fridge
            inventories[id] = inventory
        }
        promotions = data.getAsJsonArray("promotions")
        for (v in data.getAsJsonArray("vouchers")) vouchers[v.asJsonObject.get("code").asString] = v.asJsonObject
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val method = ex.requestMethod
        val put = method == "PUT" || method == "PATCH"
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        when {
            path == listOf("o", "token") && method == "POST" -> token(ex, form(body))
            path == listOf("o", "revoke_token") && method == "POST" -> {
                accessTokens.remove(form(body)["token"]); send(ex, 200, JsonObject())
            }
            path[0] == "fridges" || path[0] == "promotions" || (path == listOf("users") && method == "POST")
                    || path == listOf("users", "password-reset") -> publicCall(ex, path, method, put, body)
            path[0] == "sse" && path.size == 3 -> sse(ex, path[2])
            path[0] == "users" && path.size >= 2 -> userCall(ex, path, method, put, body)
            else -> send(ex, 404, error("000", "No such endpoint"))
        }
    }

    private fun publicCall(ex: HttpExchange, path: List<String>, method: String, put: Boolean, body: String) {
        if (path.size == 3 && path[2] == "open" && put) return openFridge(ex, path[1], json(body))
        if (ex.requestHeaders.getFirst("Authorization")?.startsWith("Basic ") != true) {
            return send(ex, 401, error("000", "Client credentials missing"))
        }
        when {
            path == listOf("fridges") -> send(ex, 200, JsonArray().apply { fridges.values.forEach { add(it) } })
            path.size == 3 && path[2] == "inventory" ->
                inventories[path[1]]?.let { send(ex, 200, it) } ?: send(ex, 404, error("000", "Unknown fridge"))
            path == listOf("promotions") -> send(ex, 200, promotions)
            path == listOf("users") -> {
                val reg = json(body)
                if (users.values.any { it.json.get("email").asString.equals(reg.get("email")?.asString, true) }) {
                    return send(ex, 400, error("000", "E-mail already registered"))
                }
                val (user, auth) = register(reg)
                send(ex, 201, JsonObject().apply { add("user", user.json); add("auth", auth) })
            }
            else -> {
                val email = json(body).get("email")?.asString
                if (users.values.none { it.json.get("email").asString.equals(email, true) }) {
                    send(ex, 404, error("000", "Unknown e-mail"))
                } else {
                    send(ex, 200, JsonObject().apply { addProperty("message", "A reset link was sent to $email") })
                }
            }
        }
    }

    private fun register(reg: JsonObject): Pair<User, JsonObject> {
        val id = UUID.randomUUID().toString()
        val json = JsonObject().apply {
            addProperty("id", id)
            for (k in listOf("first_name", "last_name", "email", "country_iso", "newsletter", "inviter_id")) add(k, reg.get(k))
            addProperty("promotion_pushes", false); addProperty("product_pushes", false)
            addProperty("has_payment_method", false)
        }
        val user = User(id, json, reg.get("password").asString)
        users[id] = user
        return user to tokens(id)
    }

    private fun tokens(userId: String): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = userId
        refreshTokens[refresh] = userId
        return JsonObject().apply {
            addProperty("access_token", access); addProperty("refresh_token", refresh)
            addProperty("scope", "read write"); addProperty("token_type", "Bearer")
            addProperty("expires_in", 36000); addProperty("user_id", userId)
        }
    }

    private fun token(ex: HttpExchange, form: Map<String, String>) {
        val userId = when (form["grant_type"]) {
            "password" -> users.values.firstOrNull {
                it.json.get("email").asString.equals(form["username"], true) && it.password == form["password"]
            }?.id
            "refresh_token" -> refreshTokens.remove(form["refresh_token"] ?: "")
            else -> null
        }
        if (userId == null || !users.containsKey(userId)) send(ex, 400, error("230", "invalid_grant"))
        else send(ex, 200, tokens(userId))
    }

    private fun bearer(ex: HttpExchange): User? =
        ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { accessTokens[it] }?.let { users[it] }

    private fun userCall(ex: HttpExchange, path: List<String>, method: String, put: Boolean, body: String) {
        val user = bearer(ex) ?: return send(ex, 401, error("000", "Not authorised"))
        if (user.id != path[1]) return send(ex, 403, error("000", "Another user's data"))
        val rest = path.drop(2)
        val page = query(ex)
        when {
            rest.isEmpty() && method == "GET" -> send(ex, 200, user.json)
            rest.isEmpty() && put -> {
                val b = json(body)
                if (b.get("old_password")?.asString != user.password) return send(ex, 400, error("000", "Wrong password"))
                for (k in listOf("first_name", "last_name", "email", "promotion_pushes", "product_pushes", "newsletter")) {
                    b.get(k)?.let { user.json.add(k, it) }
                }
                send(ex, 200, user.json)
            }
            rest.isEmpty() && method == "DELETE" -> {
                users.remove(user.id)
                accessTokens.values.removeIf { it == user.id }
                refreshTokens.values.removeIf { it == user.id }
                send(ex, 200, JsonObject())
            }
            rest == listOf("password-change") -> {
                val b = json(body)
                if (b.get("old_password")?.asString != user.password) return send(ex, 400, error("000", "Wrong password"))
                user.password = b.get("new_password").asString
                send(ex, 200, JsonObject())
            }
            rest == listOf("devices") -> send(ex, 204, null)
            rest == listOf("fridges") && method == "GET" ->
                send(ex, 200, JsonArray().apply { user.fridges.mapNotNull { userFridge(user, it) }.forEach { add(it) } })
            rest == listOf("fridges") && method == "POST" -> {
                val id = form(body)["id"] ?: ""
                val fridge = fridges[id] ?: return send(ex, 404, error("000", "Unknown fridge"))
                if (!user.fridges.contains(id)) user.fridges.add(id)
                user.favourite = id
                send(ex, 201, userFridge(user, id))
            }
            rest.size == 2 && rest[0] == "fridges" -> {
                val fridge = userFridge(user, rest[1])?.takeIf { user.fridges.contains(rest[1]) }
                    ?: return send(ex, 404, error("000", "Unknown fridge"))
                if (method == "DELETE") user.fridges.remove(rest[1])
                send(ex, 200, fridge)
            }
            rest == listOf("session") -> {
                val now = Date()
                val session = JsonObject().apply {
                    addProperty("session_id", UUID.randomUUID().toString())
                    addProperty("session_token", UUID.randomUUID().toString())
                    addProperty("user_id", user.id)
                    addProperty("created_date", dateFormat.format(now))
                    addProperty("expire_date", dateFormat.format(Date(now.time + 600_000)))
                }
                user.session = session
                send(ex, 200, session)
            }
            rest == listOf("orders") -> send(ex, 200, page(user.orders.reversed().map { summary(it) }, page))
            rest.size == 2 && rest[0] == "orders" ->
                user.orders.firstOrNull { it.get("id").asString == rest[1] }?.let { send(ex, 200, it) }
                    ?: send(ex, 404, error("000", "Unknown order"))
            rest.size == 3 && rest[0] == "orders" -> {
                val order = user.orders.firstOrNull { it.get("id").asString == rest[1] }
                    ?: return send(ex, 404, error("000", "Unknown order"))
                if (rest[2] == "ticket") order.add("ticket", json(body))
                if (rest[2] == "email-receipt") order.addProperty("receipt_sent", true)
                send(ex, 200, JsonObject())
            }
            rest.size == 3 && rest[0] == "product" && rest[2] == "rating" -> {
                val stars = json(body).get("stars")?.asInt ?: 0
                if (stars !in 1..5) return send(ex, 400, error("000", "Stars must be 1 to 5"))
                send(ex, 200, JsonObject())
            }
            rest == listOf("credit-history") -> {
                val all = user.credit.reversed()
                send(ex, 200, JsonObject().apply {
                    addProperty("total_amount", user.credit.sumOf { it.get("amount").asDouble })
                    addProperty("currency", "CHF")
                    add("history", page(all, page))
                })
            }
            rest == listOf("voucher-redeem") -> {
                val b = json(body)
                val code = b.get("code")?.takeIf { !it.isJsonNull }?.asString ?: b.get("voucher_id")?.asString
                val voucher = vouchers[code] ?: return send(ex, 404, error("000", "Unknown voucher"))
                if (user.vouchers.contains(code)) return send(ex, 400, error("000", "Voucher already redeemed"))
                user.vouchers.add(code)
                user.credit.add(JsonObject().apply {
                    addProperty("type", "CREDIT"); addProperty("datetime_created", dateFormat.format(Date()))
                    add("amount", voucher.get("amount"))
                })
                send(ex, 200, JsonObject().apply { add("amount", voucher.get("amount")); add("currency", voucher.get("currency")) })
            }
            rest == listOf("payment-methods", "datatrans-mobile-token") -> {
                // Opens a registration (amount 0) of the chosen method with the payment back end, for its mobile token.
                val wanted = json(body)
                val opened = openPaymentTransaction(JsonObject().apply {
                    add("paymentMethods", JsonArray().apply { add(wanted.get("payment_method")) })
                    add("merchantId", wanted.get("merchant_id")); add("currency", wanted.get("currency"))
                    addProperty("amount", 0); addProperty("refno", user.id)
                }) ?: return send(ex, 502, error("000", "The payment back end is not reachable"))
                send(ex, 200, JsonObject().apply { add("datatrans_mobile_token", opened.get("mobileToken")) })
            }
            rest == listOf("payment-methods") && method == "GET" -> send(ex, 200, JsonArray().apply { user.cards.forEach { add(it) } })
            rest == listOf("payment-methods") && method == "POST" -> {
                val card = json(body)
                user.cards.add(JsonObject().apply {
                    addProperty("id", UUID.randomUUID().toString())
                    add("brand_payment_method", card.get("paymentMethod") ?: card.get("payType"))
                    addProperty("default", user.cards.isEmpty())
                    add("display_text", card.get("name") ?: card.get("maskedCC"))
                    addProperty("exp_month", card.get("expMonth")?.asString?.toIntOrNull() ?: 0)
                    addProperty("exp_year", card.get("expYear")?.asString?.toIntOrNull() ?: 0)
                })
                user.json.addProperty("has_payment_method", true)
                send(ex, 201, JsonObject())
            }
            else -> send(ex, 404, error("000", "No such endpoint"))
        }
    }

    private fun openFridge(ex: HttpExchange, fridgeId: String, body: JsonObject) {
        val user = bearer(ex) ?: return send(ex, 401, error("000", "Not authorised"))
        val fridge = fridges[fridgeId] ?: return send(ex, 404, error("000", "Unknown fridge"))
        val session = user.session
        if (session == null || session.get("session_token").asString != body.get("session_token")?.asString
            || session.get("session_id").asString != body.get("session_id")?.asString) {
            return send(ex, 400, error("101", "No valid fridge session"))
        }
        if (fridge.getAsJsonObject("state").get("id").asString != "READY") {
            return send(ex, 409, error("601", "Fridge out of service"))
        }
        if (!busyFridges.add(fridgeId)) return send(ex, 409, error("602", "Fridge busy"))
        user.session = null
        send(ex, 200, JsonObject())
        val owner = server
        Thread {
            try {
                for (event in listOf("unlocked", "opened", "closed", "order_processing", "ready")) {
                    Thread.sleep(eventDelayMs)
                    // A restart seeds the state afresh: an open from before it sends nothing more.
                    if (server !== owner) break
                    if (event == "order_processing") addOrder(user, fridgeId)
                    val data = JsonObject().apply {
                        addProperty("fridge_id", fridgeId); addProperty("notification", event)
                        if (event == "unlocked") add("params", JsonObject().apply { addProperty("timeout", "30") })
                    }
                    streams[fridgeId]?.forEach { it.put(data.toString()) }
                }
            } finally {
                if (server === owner) busyFridges.remove(fridgeId)
            }
        }.apply { isDaemon = true }.start()
    }

    /** The fridge's first product in stock is what the user took out. */
    private fun addOrder(user: User, fridgeId: String) {
        val product = inventories[fridgeId]?.getAsJsonArray("categories")
            ?.flatMap { c -> c.asJsonObject.getAsJsonArray("products").map { it.asJsonObject to c.asJsonObject.get("name") } }
            ?.firstOrNull() ?: return
        val (p, category) = product
        user.orders.add(JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("completed_date", dateFormat.format(Date()))
            addProperty("company_name", fridges[fridgeId]?.get("name")?.asString)
            add("total_price", p.get("price")); add("currency", p.get("currency"))
            addProperty("transaction_id", UUID.randomUUID().toString())
            add("payment_method_type", user.cards.firstOrNull()?.get("brand_payment_method"))
            addProperty("payment_method_number", user.cards.firstOrNull()?.get("display_text")?.asString ?: "")
            addProperty("payment_method_display_text", user.cards.firstOrNull()?.get("display_text")?.asString ?: "")
            add("products", JsonArray().apply {
                add(JsonObject().apply {
                    add("id", p.get("id")); add("name", p.get("name")); add("price", p.get("price"))
                    add("currency", p.get("currency")); add("category", category); addProperty("storno", false)
                })
            })
        })
    }

    /** A fridge as the user's fridges answer it, with is_favorite from the user's requests. */
    private fun userFridge(user: User, id: String) = fridges[id]?.deepCopy()?.apply { addProperty("is_favorite", id == user.favourite) }

    private fun summary(order: JsonObject) = JsonObject().apply {
        for (k in listOf("id", "completed_date", "company_name", "total_price", "currency")) add(k, order.get(k))
    }

    private fun sse(ex: HttpExchange, fridgeId: String) {
        if (bearer(ex) == null) return send(ex, 401, error("000", "Not authorised"))
        val queue = LinkedBlockingQueue<String>()
        val list = streams.computeIfAbsent(fridgeId) { CopyOnWriteArrayList() }
        list.add(queue)
        try {
            ex.responseHeaders.add("Content-Type", "text/event-stream")
            ex.sendResponseHeaders(200, 0)
            val out = ex.responseBody
            out.write(": connected\n\n".toByteArray()); out.flush()
            while (running) {
                val data = queue.poll(250, TimeUnit.MILLISECONDS) ?: continue
                out.write("data: $data\n\n".toByteArray()); out.flush()
            }
        } finally {
            list.remove(queue)
        }
    }

    private fun page(items: List<JsonObject>, q: Map<String, String>): JsonArray {
        val per = q["per_page"]?.toIntOrNull() ?: 10
        val page = maxOf(1, q["page"]?.toIntOrNull() ?: 1)
        return JsonArray().apply { items.drop((page - 1) * per).take(per).forEach { add(it) } }
    }

    private fun error(code: String, message: String) = JsonObject().apply {
        addProperty("error_code", code); addProperty("error_message", message)
    }

    /** Opens [transaction] with the payment back end (the setting emil.payment.url): its answer, or null. */
    private fun openPaymentTransaction(transaction: JsonObject): JsonObject? = try {
        System.getProperty("emil.payment.url")?.let { URL(it + "v1/transactions").openConnection() as HttpURLConnection }?.run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(gson.toJson(transaction).toByteArray()) }
            inputStream.bufferedReader().use { json(it.readText()) }
        }
    } catch (e: IOException) {
        null
    }

    private fun json(body: String): JsonObject =
        if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject

    private fun form(body: String): Map<String, String> = decode(body)

    private fun query(ex: HttpExchange): Map<String, String> = decode(ex.requestURI.rawQuery ?: "")

    private fun decode(s: String): Map<String, String> = s.split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement?) {
        // No kept-alive connections: a test restarts the server on the same port, and a pooled
        // connection to the old one would fail the next call.
        ex.responseHeaders.add("Connection", "close")
        if (body == null) {
            ex.sendResponseHeaders(status, -1)
            return
        }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
