/*
 * Stand-in for the SDK's servers, used by the tests and the example: one HTTP server on 127.0.0.1
 * at a free port. It answers parcels with the user id that it assigns to each device and keeps, and
 * its own time; serves the config from values that it holds (a test may change them); computes the
 * user's attribution from the tracker tokens that the parcels carried; and keeps each crash report.
 * It keeps all it received, and the headers of each request, for its caller to read.
 */
package ir.dorravo.stubs

import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("UNCHECKED_CAST")
class SdkServer : Dispatcher() {
    private val server = MockWebServer()
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val userIds = ConcurrentHashMap<String, String>()
    private val trackers = ConcurrentHashMap<String, String>()

    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val parcels = CopyOnWriteArrayList<Map<String, Any?>>()
    val reports = CopyOnWriteArrayList<Map<String, Any?>>()

    /** Config values that override the SDK's defaults, by their JSON names. */
    val config = ConcurrentHashMap<String, Any>()

    @Volatile
    var configFails = false

    /** Starts the server and points the SDK's server settings at it. */
    fun start() = apply {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("dorravo.server", server.url("/").toString())
        System.setProperty("dorravo.sentry", server.url("/sentry/").toString())
    }

    fun stop() = server.shutdown()

    fun events() = parcels.flatMap { it["events"] as List<Map<String, Any?>> }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests.add(request)
        val path = request.requestUrl!!.encodedPath
        return when {
            path == "/v1/parcels" -> receiveParcel(request)
            path == "/v1/config" && configFails -> MockResponse().setResponseCode(503)
            path == "/v1/config" -> reply(mapOf("timestamp" to now(), "config" to config.toMap()))
            path == "/v1/attribution" -> attribution(request)
            path.startsWith("/sentry/api/") -> {
                reports.add(json.fromJson(request.body.readUtf8()) as Map<String, Any?>)
                reply(mapOf("id" to UUID.randomUUID().toString()))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun receiveParcel(request: RecordedRequest): MockResponse {
        val parcel = json.fromJson(request.body.readUtf8()) as Map<String, Any?>
        parcels.add(parcel)
        val stamps = parcel["metaData"] as Map<String, Map<String, Any?>>
        val device = request.getHeader("X-User-Id") ?: stamps["deviceId"]?.get("androidId") as String? ?: "unidentified"
        val userId = userIds.getOrPut(device) { request.getHeader("X-User-Id") ?: UUID.randomUUID().toString() }
        (stamps["appId"]?.get("trackerToken") as String?)?.takeIf { it.isNotEmpty() }?.let { trackers.putIfAbsent(userId, it) }
        val events = parcel["events"] as List<Map<String, Any?>>
        events.filter { it["name"] == "DEEPLINK_RE_ATTRIBUTION" }
            .forEach { trackers[userId] = (it["data"] as Map<String, String>).getValue("metrix_token") }
        return reply(mapOf("status" to "ok", "description" to "${events.size} events received", "userId" to userId, "timestamp" to now()))
    }

    private fun attribution(request: RecordedRequest): MockResponse {
        val tracker = request.getHeader("X-User-Id")?.let { trackers[it] }
        return reply(mapOf("trackerToken" to tracker, "attributionStatus" to if (tracker == null) "organic" else "attributed"))
    }

    private fun reply(body: Map<String, Any?>) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(json.toJson(body))

    private fun now() = System.currentTimeMillis()
}
