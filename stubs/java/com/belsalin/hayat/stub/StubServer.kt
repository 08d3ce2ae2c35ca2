// Part of the local stand-in for the Hayat API server, used by the start command and the tests.
// The server itself: a JDK HttpServer on 127.0.0.1 serving /api/v1/..., routing with path
// parameters, bearer-token auth, JSON in and out with the app's own data/api classes, and
// multipart parsing. All handlers run under one lock against StubServer.state.
package com.belsalin.hayat.stub

import com.belsalin.hayat.data.api.ApiClient
import com.belsalin.hayat.data.api.Page
import com.belsalin.hayat.data.api.PageMeta
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max

object StubServer {
    /** The whole in-memory state; replaced by [reset]. Read it from tests to check what was recorded. */
    @Volatile
    var state: StubState = StubState.load()
        private set

    /** Port from the system property hayat.api.url (e.g. "http://127.0.0.1:8089/"), default 8089. */
    val port: Int = System.getProperty("hayat.api.url")
        ?.let { runCatching { URI(it.trim()).port }.getOrNull() }
        ?.takeIf { it > 0 } ?: 8089

    /** Base URL as the app uses it (the app adds "api/v1/"). */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    private val lock = Any()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val router = Router().apply {
        authRoutes(); donorRoutes(); applyRoutes(); staffRoutes(); adminRoutes()
    }

    val isRunning: Boolean get() = server != null

    /** Starts serving (no-op when already running). */
    @Synchronized
    fun start() {
        if (server != null) return
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 50)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "hayat-stub").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        executor = pool
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Throws away all state and reloads stubs/seed.json. */
    fun reset() {
        synchronized(lock) { state = StubState.load() }
    }

    /** Runs [block] under the handlers' lock, for tests that change state while the app runs. */
    fun <T> locked(block: (StubState) -> T): T = synchronized(lock) { block(state) }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val rawPath = ex.requestURI.rawPath ?: "/"
            if (!rawPath.startsWith("/api/v1/")) throw ApiException(404, "Not found.")
            val segments = rawPath.removePrefix("/api/v1/").split('/').filter { it.isNotEmpty() }.map(::decode)
            val query = parseQuery(ex.requestURI.rawQuery)
            val bytes = ex.requestBody.use { it.readBytes() }
            synchronized(lock) {
                val st = state
                val (route, params) = router.find(ex.requestMethod.uppercase(), segments)
                val call = Call(ex, st, ex.requestMethod.uppercase(), segments.joinToString("/"), params, query, bytes)
                call.authenticate(route.access)
                val idem = call.header("Idempotency-Key")?.takeIf { call.method != "GET" }
                val idemKey = idem?.let { "${call.method} ${call.path} ${call.token} $it" }
                val r = idemKey?.let { st.idempotency[it] } ?: try {
                    route.handler(call)
                } catch (e: ApiException) {
                    e.toReply()
                }
                if (idemKey != null && r.status < 500) st.idempotency[idemKey] = r
                st.log += LoggedCall(call.method, call.path, r.status, call.userOrNull?.id)
                r
            }
        } catch (e: ApiException) {
            e.toReply()
        } catch (e: Throwable) {
            System.err.println("hayat-stub: ${ex.requestMethod} ${ex.requestURI}: $e")
            e.printStackTrace()
            Reply(500, buildJsonObject { put("message", "Server error: ${e.message}") })
        }
        val out = reply.bytes ?: wire.encodeToString(JsonElement.serializer(), reply.body ?: JsonObject(emptyMap())).toByteArray()
        ex.responseHeaders.add("Content-Type", reply.contentType)
        ex.sendResponseHeaders(reply.status, if (out.isEmpty()) -1 else out.size.toLong())
        if (out.isNotEmpty()) ex.responseBody.use { it.write(out) }
        ex.close()
    }

    private fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, Charsets.UTF_8) to ""
            else URLDecoder.decode(it.substring(0, i), Charsets.UTF_8) to URLDecoder.decode(it.substring(i + 1), Charsets.UTF_8)
        }
}

// ---------------------------------------------------------------------------------------------
// JSON

/** The app's Json (falls back to an identical one when ApiClient can't initialise outside Android). */
val jsonIn: Json = try {
    ApiClient.json
} catch (e: Throwable) {
    Json { ignoreUnknownKeys = true; explicitNulls = false; coerceInputValues = true; isLenient = true }
}

/** Output: the same settings, but every key with a default is written too, as a real server would. */
val wire: Json = Json(jsonIn) { encodeDefaults = true }

// ---------------------------------------------------------------------------------------------
// Replies and errors

class Reply(val status: Int, val body: JsonElement?, val bytes: ByteArray? = null, val contentType: String = "application/json; charset=utf-8")

data class LoggedCall(val method: String, val path: String, val status: Int, val userId: Int?)

/** Thrown by handlers; becomes {"message", "code"?, "errors"?} with the given status. */
class ApiException(
    val status: Int,
    message: String,
    val code: String? = null,
    val errors: Map<String, List<String>>? = null,
) : RuntimeException(message) {
    fun toReply() = Reply(status, buildJsonObject {
        put("message", message)
        code?.let { put("code", it) }
        errors?.let { e -> put("errors", JsonObject(e.mapValues { (_, v) -> JsonArray(v.map(::JsonPrimitive)) })) }
    })
}

fun fail(status: Int, message: String, code: String? = null): Nothing = throw ApiException(status, message, code)
fun notFound(what: String = "Not found."): Nothing = throw ApiException(404, what)
fun forbidden(message: String = "This action is unauthorized."): Nothing = throw ApiException(403, message, "forbidden")

/** A 422 for one field. */
fun invalid(field: String, message: String, code: String? = null): Nothing =
    throw ApiException(422, message, code, mapOf(field to listOf(message)))

/** Collects field errors, then throws one 422 naming them all. */
class Validator {
    val errors = linkedMapOf<String, MutableList<String>>()
    fun check(ok: Boolean, field: String, message: String) {
        if (!ok) errors.getOrPut(field) { mutableListOf() } += message
    }
    fun done() {
        if (errors.isNotEmpty()) throw ApiException(422, errors.values.first().first(), "validation_failed", errors)
    }
}

fun validate(block: Validator.() -> Unit) = Validator().apply(block).done()

inline fun <reified T> data(value: T, status: Int = 200) =
    Reply(status, buildJsonObject { put("data", wire.encodeToJsonElement(value)) })

inline fun <reified T> reply(value: T, status: Int = 200) = Reply(status, wire.encodeToJsonElement(value))

fun message(text: String, status: Int = 200, extra: JsonObject? = null) = Reply(status, buildJsonObject {
    put("message", text)
    extra?.forEach { (k, v) -> put(k, v) }
})

/** Laravel-style page of 20 from the "page" query parameter. */
inline fun <reified T> Call.page(items: List<T>, size: Int = 20): Reply {
    val last = max(1, (items.size + size - 1) / size)
    // A page number past the last one is pulled back to the last page here. So ?page=9 over 45
    // items (last = (45 + 19) / 20 = 3) returns items 41 to 45 with current page 3. Laravel's
    // paginator does not clamp upward: it would return an empty data list with current page 9.
    val p = (intQuery("page") ?: 1).coerceIn(1, last)
    return reply(Page(items.drop((p - 1) * size).take(size), PageMeta(p, last, items.size)))
}

// ---------------------------------------------------------------------------------------------
// Routing

enum class Access { PUBLIC, OPTIONAL, USER }

class Route(val method: String, val parts: List<String>, val access: Access, val handler: (Call) -> Reply)

class Router {
    private val routes = mutableListOf<Route>()

    fun get(path: String, access: Access = Access.USER, h: (Call) -> Reply) = add("GET", path, access, h)
    fun post(path: String, access: Access = Access.USER, h: (Call) -> Reply) = add("POST", path, access, h)
    fun put(path: String, access: Access = Access.USER, h: (Call) -> Reply) = add("PUT", path, access, h)
    fun delete(path: String, access: Access = Access.USER, h: (Call) -> Reply) = add("DELETE", path, access, h)

    private fun add(method: String, path: String, access: Access, h: (Call) -> Reply) {
        routes += Route(method, path.split('/'), access, h)
    }

    /** The matching route with the fewest parameters; 404 when no path matches, 405 when only the method differs. */
    fun find(method: String, segments: List<String>): Pair<Route, Map<String, String>> {
        val matches = routes.mapNotNull { r -> bind(r, segments)?.let { r to it } }
        if (matches.isEmpty()) throw ApiException(404, "Not found.")
        return matches.filter { it.first.method == method }.minByOrNull { it.second.size }
            ?: throw ApiException(405, "The $method method is not supported for this route.")
    }

    private fun bind(r: Route, segments: List<String>): Map<String, String>? {
        if (r.parts.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        r.parts.zip(segments).forEach { (p, s) ->
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params
    }
}

// ---------------------------------------------------------------------------------------------
// One request

class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

class Call(
    val exchange: HttpExchange,
    val state: StubState,
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val queryParams: Map<String, String>,
    val bytes: ByteArray,
) {
    var token: String? = null
        private set
    var userOrNull: UserRow? = null
        private set

    /** The signed-in user; 401 when there is none. */
    val user: UserRow get() = userOrNull ?: throw ApiException(401, "Unauthenticated.")

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    val locale: String get() = header("X-Locale")?.takeIf { it in setOf("fa", "ps", "en", "ar") } ?: "fa"

    fun authenticate(access: Access) {
        if (access == Access.PUBLIC) return
        val bearer = header("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        if (bearer != null) {
            val u = state.tokens[bearer]?.let { state.user(it.userId) }?.takeIf { it.status == "active" }
                ?: throw ApiException(401, "Unauthenticated.")
            token = bearer
            userOrNull = u
        }
        if (access == Access.USER && userOrNull == null) throw ApiException(401, "Unauthenticated.")
    }

    fun param(name: String): String = params.getValue(name)
    fun intParam(name: String): Int = params[name]?.toIntOrNull() ?: notFound()
    fun query(name: String): String? = queryParams[name]
    fun intQuery(name: String): Int? = queryParams[name]?.trim()?.takeIf { it.isNotEmpty() }?.toIntOrNull()

    inline fun <reified T> body(): T {
        val text = String(bytes, Charsets.UTF_8).ifBlank { "{}" }
        return try {
            jsonIn.decodeFromString<T>(text)
        } catch (e: SerializationException) {
            val field = Regex("'([a-z_]+)'").find(e.message.orEmpty())?.groupValues?.get(1) ?: "body"
            throw ApiException(422, "The request body is invalid: ${e.message?.lineSequence()?.firstOrNull()}", "validation_failed",
                mapOf(field to listOf("The $field field is required or invalid.")))
        } catch (e: IllegalArgumentException) {
            throw ApiException(422, "The request body is invalid: ${e.message}", "validation_failed")
        }
    }

    /** multipart/form-data parts by name (the last one wins for repeated names). */
    fun multipart(): Map<String, Part> {
        val type = header("Content-Type").orEmpty()
        if (!type.startsWith("multipart/", ignoreCase = true)) throw ApiException(415, "Expected a multipart/form-data body.")
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1)
            ?: throw ApiException(400, "Missing multipart boundary.")
        // ISO-8859-1 maps bytes 1:1 to chars, so the text can be split and turned back into bytes.
        val all = String(bytes, Charsets.ISO_8859_1)
        val parts = mutableMapOf<String, Part>()
        for (chunk in all.split("--$boundary")) {
            if (chunk.startsWith("--") || chunk.isBlank()) continue
            val body = chunk.removePrefix("\r\n").removeSuffix("\r\n")
            val split = body.indexOf("\r\n\r\n")
            if (split < 0) continue
            val headers = body.substring(0, split).lines()
            val disposition = headers.firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: continue
            val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
            val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            val ctype = headers.firstOrNull { it.startsWith("Content-Type", ignoreCase = true) }?.substringAfter(':')?.trim()
            parts[name] = Part(name, filename, ctype, body.substring(split + 4).toByteArray(Charsets.ISO_8859_1))
        }
        return parts
    }
}
