/*
 * Loads instream ads one task per call, through a callback or a suspend call. The controller puts
 * each task into loadingTasks, and the task claims LoadingPhase.LOAD in the PhasesManager that all
 * tasks of the controller share before it posts a JSON request. When the answer or error arrives,
 * finish releases that claim, and only if the claim was still held does the task leave the list
 * and hand the result to its listener on the main looper. InstreamAdLoadListenerAdapter turns
 * those core results into calls on the public listener.
 */
package yads

import android.content.Context
import android.os.Handler
import com.yandex.mobile.ads.instream.InstreamAd
import com.yandex.mobile.ads.instream.InstreamAdLoadListener
import com.yandex.mobile.ads.instream.InstreamAdRequest
import com.yandex.mobile.ads.instream.InstreamAdRequestError
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Built from the answer's "ad" object, from its "id" and "media_url" fields.
 */
internal data class CoreInstreamAd(val id: String, val mediaUrl: String)

internal enum class AdRequestType { INSTREAM_AD }

internal enum class LoadingPhase { LOAD }

internal class InstreamAdRequestConfiguration(val request: InstreamAdRequest, val requestType: AdRequestType)

/**
 * Loads instream ads, a task each; a task leaves [loadingTasks] when its load ends.
 */
internal class InstreamAdLoadingController(
    private val context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
) {
    /**
     * Tasks enter in loadAd and leave through onFinished; the tests read this list by reflection.
     */
    val loadingTasks = mutableListOf<InstreamAdLoadingTask>()
    /**
     * Shared by every task of this controller; entries are keyed by task, so parallel loads don't
     * collide.
     */
    private val phasesManager = PhasesManager()

    /**
     * Adding the task before loading lets two calls in a row count 2 tasks at once, as the tests
     * expect.
     */
    fun loadAd(configuration: InstreamAdRequestConfiguration, listener: CoreAdLoadListener<CoreInstreamAd>) {
        val loadingTask = InstreamAdLoadingTask(context, sdkEnvironmentModule, phasesManager)
        loadingTasks.add(loadingTask)
        loadingTask.listenerController.loadListener = listener
        // onFinished runs only if finish finds the phase still held, so a task leaves the list at
        // most once.
        loadingTask.load(configuration) { loadingTasks.remove(loadingTask) }
    }

    /**
     * Resumes the continuation from the callback path, so the suspend result arrives on the main
     * looper with the same object the listener would get.
     */
    suspend fun requestAd(configuration: InstreamAdRequestConfiguration): CoreAdLoadResult<CoreInstreamAd> =
        suspendCancellableCoroutine { continuation -> loadAd(configuration) { continuation.resume(it) } }
}

/**
 * One instream load: its answer counts only while it holds [LoadingPhase.LOAD].
 */
internal class InstreamAdLoadingTask(
    context: Context,
    private val sdkEnvironmentModule: SdkEnvironmentModule,
    val phasesManager: PhasesManager,
) {
    val listenerController = LoadListenerController(context)
    val requestLoader = RequestLoader(sdkEnvironmentModule.networkClient)

    fun load(configuration: InstreamAdRequestConfiguration, onFinished: () -> Unit) {
        // Claimed before the request, so finish can tell a live load from one whose phase is gone.
        phasesManager.acquire(LoadingPhase.LOAD, this)
        val body = JSONObject()
            .put("ad_unit_id", configuration.request.adUnitId)
            .put("format", configuration.requestType.name)
        // The answer's "ad" object, or its "id" or "media_url", missing makes org.json throw
        // JSONException; on failure only the description is kept, as a String.
        requestLoader.load(sdkEnvironmentModule.serverUrl, body, { answer ->
            val ad = answer.getJSONObject("ad")
            finish(CoreAdLoadSuccess(CoreInstreamAd(ad.getString("id"), ad.getString("media_url"))), onFinished)
        }, { _, description -> finish(CoreAdLoadFailure(description), onFinished) })
    }

    private fun finish(result: CoreAdLoadResult<CoreInstreamAd>, onFinished: () -> Unit) {
        // release returns false when this task no longer holds LOAD, so a second or orphaned
        // answer delivers nothing.
        if (phasesManager.release(LoadingPhase.LOAD, this)) {
            // The task leaves the list before delivery, and delivery is posted, so the listener
            // already sees it gone.
            onFinished()
            listenerController.deliver(result)
        }
    }
}

/**
 * Hands a result to [loadListener] through [callbackHandler].
 */
internal class LoadListenerController(context: Context) {
    /**
     * Stays null until loadAd sets it; a null here drops the result without a callback.
     */
    var loadListener: CoreAdLoadListener<CoreInstreamAd>? = null
    /**
     * Bound to the main looper, so results reach the listener on the main thread whatever thread
     * answered.
     */
    val callbackHandler = CallbackHandler(Handler(context.mainLooper))

    fun deliver(result: CoreAdLoadResult<CoreInstreamAd>) {
        // loadListener is read when the post runs, not when it is queued.
        callbackHandler.post { loadListener?.onAdLoadResult(result) }
    }
}

internal class CallbackHandler(private val handler: Handler) {
    fun post(callback: Runnable) {
        handler.post(callback)
    }

    /**
     * Drops the pending callbacks posted with [token], or all of them when it is null.
     */
    fun removeAll(token: Any?) {
        handler.removeCallbacksAndMessages(token)
    }
}

/**
 * Which tasks hold which loading phases.
 */
internal class PhasesManager {
    /**
     * Keyed by phase and owner together; as a set, acquiring the same pair twice still needs only
     * one release.
     */
    private val held = mutableSetOf<Pair<LoadingPhase, Any>>()

    fun acquire(phase: LoadingPhase, owner: Any) {
        held.add(phase to owner)
    }

    /**
     * Returns whether [owner] held [phase].
     */
    fun release(phase: LoadingPhase, owner: Any): Boolean = held.remove(phase to owner)
}

internal class InstreamAdLoadResultConverter(val context: Context)

internal class InstreamAdAdapter(val context: Context, val coreInstreamAd: CoreInstreamAd) : InstreamAd

internal class InstreamAdLoadListenerAdapter(
    private val context: Context,
    private val listener: InstreamAdLoadListener,
) : CoreAdLoadListener<CoreInstreamAd> {
    /**
     * Relies on every instream failure carrying a String description; any other error type would
     * throw ClassCastException.
     */
    override fun onAdLoadResult(result: CoreAdLoadResult<CoreInstreamAd>) = when (result) {
        is CoreAdLoadSuccess -> listener.onInstreamAdLoaded(InstreamAdAdapter(context, result.value))
        is CoreAdLoadFailure -> listener.onInstreamAdFailedToLoad(InstreamAdRequestError(result.error as String))
    }
}
