/*
 * Runs one bulk native load and routes its result. load posts the ad unit, format, count and
 * screen size as JSON. An answer becomes a list of CoreNativeAd, and a server or network error
 * becomes a CoreAdRequestError. finish drops the task from the load manager and publishes through
 * ListenerHolder, whose ListenerRegistry posts to each subscription on the main looper, but only
 * if that listener is still the holder's current one. cancel clears that listener and cancels the
 * request, and the last classes connect this path to a coroutine or to the public listener.
 */
package yads

import android.content.Context
import android.os.Handler
import com.yandex.mobile.ads.nativeads.NativeAdAdapter
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import java.util.concurrent.Executor
import kotlin.coroutines.resume

/**
 * Requests [request]'s ads from the ad server, leaves [loadManager] when the answer comes and
 * publishes the result through [loadingController].
 */
internal class NativeAdLoadingTask(
    context: Context,
    sdkEnvironmentModule: SdkEnvironmentModule,
    private val request: NativeAdLoadRequest,
    private val loadManager: NativeAdLoadManager,
    private val adFormat: AdFormat,
) {
    val loadingController = NativeAdLoadingController(context)
    /**
     * Each task owns its own RequestLoader and so its own request tag, so cancel stops only this
     * task's requests.
     */
    private val requestLoader = RequestLoader(sdkEnvironmentModule.networkClient)

    fun load() {
        val environment = request.environment
        // count is sent as given; nothing in this class trims the answer to it.
        val body = JSONObject()
            .put("ad_unit_id", request.configuration.adUnitId)
            .put("format", adFormat.name)
            .put("count", request.adsCount)
            .put("width", environment.displayInfo.width)
            .put("height", environment.displayInfo.height)
        // Errors carry the server's code, such as 4 for an unknown unit, or the HTTP status, or 0
        // when there is no network response.
        requestLoader.load(environment.adConfiguration.serverUrl, body, { answer ->
            val ads = answer.getJSONArray("ads")
            // Keeps the server's order and length: an "ads" array of two items yields a list of
            // two.
            finish(CoreAdLoadSuccess(List(ads.length()) { ads.getJSONObject(it).run { CoreNativeAd(getString("id"), getString("title")) } }))
        }, { code, description -> finish(CoreAdLoadFailure(CoreAdRequestError(code, description))) })
    }

    /**
     * Doesn't leave loadManager; callers remove the task themselves.
     */
    fun cancel() {
        // Cleared first, so a result already queued on the executor fails the identity check and
        // is dropped.
        loadingController.listenerHolder.listener = null
        requestLoader.cancel()
    }

    private fun finish(result: CoreAdLoadResult<List<CoreNativeAd>>) {
        // Removed before publishing, so a listener sees the task already gone.
        loadManager.loadingTasks.remove(this)
        loadingController.listenerHolder.publish(result)
    }
}

internal class NativeAdLoadingController(context: Context) {
    val listenerHolder = ListenerHolder(context)
}

/**
 * A result reaches a subscribed listener on its executor only while it is still [listener].
 */
internal class ListenerHolder(context: Context) {
    var listener: CoreNativeAdLoadListener? = null
    val listenerRegistry = ListenerRegistry()
    /**
     * A private key per holder, so publish reaches only this task's subscriptions.
     */
    val source = Any()
    private val handler = Handler(context.mainLooper)
    /**
     * Posts to the main looper, so callbacks run on the main thread and only after publish has
     * returned.
     */
    val executor = Executor { handler.post(it) }

    fun publish(result: CoreAdLoadResult<List<CoreNativeAd>>) {
        // The identity check runs when the posted callback runs, so a cancel in between still
        // silences it.
        listenerRegistry.publish(source, result) { it === listener }
    }
}

/**
 * Hands a source's result once to each listener subscribed to that source.
 */
internal class ListenerRegistry {
    private val subscriptions = mutableMapOf<Any, MutableList<Pair<CoreNativeAdLoadListener, Executor>>>()

    fun subscribe(source: Any, listener: CoreNativeAdLoadListener, executor: Executor) {
        // Subscribing the same listener twice gives it two deliveries.
        subscriptions.getOrPut(source, ::mutableListOf).add(listener to executor)
    }

    fun publish(
        source: Any,
        result: CoreAdLoadResult<List<CoreNativeAd>>,
        isCurrent: (CoreNativeAdLoadListener) -> Boolean,
    ) {
        // The subscriptions are removed before delivery, so each is served once, and a publish for
        // an unknown or already served source does nothing.
        subscriptions.remove(source)?.forEach { (listener, executor) ->
            executor.execute { if (isCurrent(listener)) listener.onAdLoadResult(result) }
        }
    }
}

internal class ContinuationNativeAdLoadListener(
    private val continuation: CancellableContinuation<CoreAdLoadResult<List<CoreNativeAd>>>,
) : CoreNativeAdLoadListener {
    /**
     * The registry serves a subscription only once, so resume is called at most once per load.
     */
    override fun onAdLoadResult(result: CoreAdLoadResult<List<CoreNativeAd>>) = continuation.resume(result)
}

/**
 * Cancels the task of a cancelled coroutine and drops it from the load manager.
 */
internal class NativeAdLoadCancellationHandler(
    private val loadingTask: NativeAdLoadingTask,
    private val loadManager: NativeAdLoadManager,
) : (Throwable?) -> Unit {
    /**
     * The task is removed here because cancel on its own leaves it in the manager's list.
     */
    override fun invoke(cause: Throwable?) {
        loadingTask.cancel()
        loadManager.loadingTasks.remove(loadingTask)
    }
}

internal class NativeBulkAdLoadListenerAdapter(private val listener: NativeBulkAdLoadListener) : CoreNativeAdLoadListener {
    /**
     * Relies on every native failure carrying a CoreAdRequestError; any other type would throw
     * ClassCastException.
     */
    override fun onAdLoadResult(result: CoreAdLoadResult<List<CoreNativeAd>>) = when (result) {
        is CoreAdLoadSuccess -> listener.onAdsLoaded(result.value.map(::NativeAdAdapter))
        is CoreAdLoadFailure -> listener.onAdsFailedToLoad(AdRequestErrorConverter.convert(result.error as CoreAdRequestError))
    }
}

internal class NativeBulkAdLoadResultConverter
