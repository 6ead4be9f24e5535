package yads

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

internal class RequestQueueHolder(context: Context) {
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(context) }
}

internal class NetworkClient(val requestQueueHolder: RequestQueueHolder)

/**
 * Posts ad requests as JSON, each tagged with [requestTag]. An answer that holds "error" fails
 * with its code and description; a network failure fails with the HTTP status, or 0.
 */
internal class RequestLoader(val networkClient: NetworkClient) {
    val requestTag: Any? = Any()

    fun load(url: String, body: JSONObject, onSuccess: (JSONObject) -> Unit, onError: (Int, String) -> Unit) {
        val request = JsonObjectRequest(Request.Method.POST, url, body, { answer ->
            val error = answer.optJSONObject("error")
            if (error == null) onSuccess(answer) else onError(error.getInt("code"), error.getString("description"))
        }, { error -> onError(error.networkResponse?.statusCode ?: 0, error.toString()) })
        request.tag = requestTag
        networkClient.requestQueueHolder.requestQueue.add(request)
    }

    fun cancel() {
        networkClient.requestQueueHolder.requestQueue.cancelAll(requestTag)
    }
}

/**
 * Matches the requests tagged with [tag].
 */
internal class TagRequestFilter(private val tag: Any) : RequestQueue.RequestFilter {
    override fun apply(request: Request<*>): Boolean = request.tag == tag
}
