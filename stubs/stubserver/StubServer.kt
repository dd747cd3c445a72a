// Stands in for the web services the app calls, none of which can be reached here: its own backend
// (MasterPOJO.base_Url and baseUrl, ApiMaster's baseUrl), Google's geocode, time zone and places web
// services (location_Base_Url), the weather API (weatherBaseUrl) and the annual iqama upload
// (base_Url_AnualIqamaTime). One in-process server on a free loopback port, on the JDK's
// com.sun.net.httpserver; it answers from its seed (seed.json) and from what the app sends it.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.TreeMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * One request. Paths and names are matched without regard to case, as the backend does. Params is
 * read from the query string (the app posts an empty body): a ParamModel array
 * `[{"name":..,"value":..}]` gives values by name; any other form (the raw array of the favourite
 * masjid re-sort, the unquoted object of the Quran search) is left in [json] for its handler.
 */
class Request(val path: String, val query: Map<String, String>, val body: ByteArray) {
    /** Params parsed leniently; null when absent or not JSON at all. */
    val json: JsonElement? = query["Params"]?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
    private val params = TreeMap<String, String?>(String.CASE_INSENSITIVE_ORDER)

    init {
        for (element in json as? JsonArray ?: JsonArray()) {
            val param = element as? JsonObject ?: continue
            val name = param.get("name") ?: continue
            params[name.asString] = param.get("value")?.takeUnless { it.isJsonNull }?.asString
        }
    }

    /** A Params value by name, else a query field by name; null when absent or sent without a value. */
    operator fun get(name: String): String? = if (params.containsKey(name)) params[name] else query[name]
}

/** A reply other than JSON (a download, an error): always sent with its Content-Length. */
class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/octet-stream")

/** The server's data: rows of JSON by table name, first the seed's, then what the app sends. */
class Store {
    private val tables = TreeMap<String, MutableList<JsonObject>>(String.CASE_INSENSITIVE_ORDER)

    operator fun get(table: String): MutableList<JsonObject> = tables.getOrPut(table) { mutableListOf() }

    fun load(seed: JsonObject) {
        tables.clear()
        for ((name, rows) in seed.entrySet()) this[name].addAll(rows.asJsonArray.map { it.asJsonObject })
    }

    /** One more than the largest [key] in [table]: the id of a new row. */
    fun nextId(table: String, key: String): Int = (this[table].maxOfOrNull { it.int(key) } ?: 0) + 1
}

fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
fun JsonObject.int(key: String): Int = str(key).toIntOrNull() ?: 0
fun JsonObject.dbl(key: String): Double = str(key).toDoubleOrNull() ?: 0.0

/** Great-circle distance in metres (haversine, mean Earth radius). */
fun distanceMetres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1) / 2
    val dLng = Math.toRadians(lng2 - lng1) / 2
    val h = sin(dLat) * sin(dLat) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng) * sin(dLng)
    return 2 * 6371008.8 * asin(sqrt(h))
}

/**
 * The server. `start()` binds a free loopback port and returns the base URL; `setBaseUrlProperties()`
 * points the app's base-URL settings at it (before MasterPOJO is first used: its constants read them
 * once); `reset()` puts the data back to the seed. An endpoint is one handler registered by path with
 * [on]; a handler returns a [Reply], a ByteArray (a download) or anything Gson writes as the JSON reply.
 */
class StubServer {
    val gson = Gson()
    val store = Store()
    private val handlers = TreeMap<String, (Request) -> Any?>(String.CASE_INSENSITIVE_ORDER)
    private var server: HttpServer? = null
    var baseUrl = ""
        private set

    init {
        reset()
        loginEndpoints()
        googleEndpoints()
        masjidEndpoints()
        halalPlacesEndpoints()
        weatherEndpoints()
        adhanEndpoints()
        quranEndpoints()
        homeEndpoints()
        tasbihEndpoints()
        academyEndpoints()
        notificationEndpoints()
        calendarEndpoints()
        miscEndpoints()
    }

    /** Registers [handler] for [path] (relative to the base URL); a path ending in "*" takes every path that starts with the rest. */
    fun on(path: String, handler: (Request) -> Any?) {
        handlers[path.trimStart('/')] = handler
    }

    fun reset() {
        store.load(InputStreamReader(StubServer::class.java.getResourceAsStream("seed.json")!!, Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject })
    }

    fun start(port: Int = 0): String {
        // The profile picture goes up as a data URI in the query string, past the JDK's 384 KB default.
        if (System.getProperty("sun.net.httpserver.maxReqHeaderSize") == null) System.setProperty("sun.net.httpserver.maxReqHeaderSize", "67108864")
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        httpServer.createContext("/") { serve(it) }
        httpServer.start()
        server = httpServer
        baseUrl = "http://127.0.0.1:${httpServer.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun setBaseUrlProperties() {
        for (name in listOf("base_Url", "baseUrl", "location_Base_Url", "weatherBaseUrl", "base_Url_AnualIqamaTime")) System.setProperty(name, baseUrl)
    }

    private fun serve(exchange: HttpExchange) {
        // A target starting "//" (base URL + "/Images/...") parses as an authority and a path: both are the path.
        val uri = exchange.requestURI
        val path = ((if (uri.scheme == null) uri.authority ?: "" else "") + uri.path).trimStart('/')
        val query = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        for (pair in (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }) {
            val value = pair.substringAfter('=', "")
            query[URLDecoder.decode(pair.substringBefore('='), "UTF-8")] = URLDecoder.decode(value, "UTF-8")
        }
        val handler = handlers[path] ?: handlers.entries.firstOrNull { it.key.endsWith("*") && path.startsWith(it.key.dropLast(1), true) }?.value
        val reply = try {
            if (handler == null) json(404, mapOf("Message" to "No endpoint for $path"))
            else when (val result = handler(Request(path, query, exchange.requestBody.readBytes()))) {
                is Reply -> result
                is ByteArray -> Reply(200, result)
                else -> json(200, result)
            }
        } catch (e: Exception) {
            json(500, mapOf("Message" to e.toString()))
        }
        if (reply.status != 200) System.err.println("stubserver: ${reply.status} for ${exchange.requestMethod} /$path")
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun json(status: Int, value: Any?) = Reply(status, gson.toJson(value).toByteArray(), "application/json; charset=utf-8")

    companion object {
        /**
         * The server of this class loader (of a Robolectric sandbox), started on first use with the
         * app's base URLs pointed at it. Tests share it, since MasterPOJO reads those URLs once.
         */
        val shared: StubServer by lazy { StubServer().apply { start(); setBaseUrlProperties() } }

        /** Runs the server alone until killed: `stubserver.StubServer [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            println("stubserver at " + StubServer().start(args.firstOrNull()?.toInt() ?: 8080))
        }
    }
}
