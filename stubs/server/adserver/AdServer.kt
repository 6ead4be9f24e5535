// Stand-in for the ad server, which can't be had here: answers the SDK's JSON ad requests over
// HTTP on 127.0.0.1, on a free port, from a small inventory of ad units.
package adserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress

class AdServer : AutoCloseable {
    private val nativeUnits = mapOf("native-pair" to 2, "native-five" to 5)
    private val instreamUnits = setOf("instream-preroll", "instream-midroll")
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/ads"

    init {
        server.createContext("/ads") { exchange ->
            val answer = answer(JSONObject(exchange.requestBody.readBytes().decodeToString())).toString().toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    /** Up to `count` of a native unit's ads, an instream unit's ad, else an error. */
    private fun answer(request: JSONObject): JSONObject {
        val unit = request.getString("ad_unit_id")
        val size = nativeUnits[unit]
        return when {
            request.getString("format") == "NATIVE" && size != null -> {
                val screen = "${request.getInt("width")}x${request.getInt("height")}"
                val ads = List(minOf(size, request.getInt("count"))) {
                    JSONObject().put("id", "$unit-${it + 1}").put("title", "Ad ${it + 1} of $unit for $screen")
                }
                JSONObject().put("ads", JSONArray(ads))
            }
            request.getString("format") == "INSTREAM_AD" && unit in instreamUnits ->
                JSONObject().put("ad", JSONObject().put("id", "$unit-1").put("media_url", "$url/$unit.mp4"))
            else -> JSONObject().put("error", JSONObject().put("code", 4).put("description", "Unknown ad unit: $unit"))
        }
    }

    override fun close() = server.stop(0)
}
