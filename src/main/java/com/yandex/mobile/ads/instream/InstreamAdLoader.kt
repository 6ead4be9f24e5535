/*
 * Loads instream ads through one InstreamAdLoadingController, either with a callback listener or
 * as a suspending call that returns the result. Both loadAd overloads wrap the public request in
 * an InstreamAdRequestConfiguration tagged INSTREAM_AD. The callback overload hands the controller
 * a listener adapter. The suspending overload runs requestAd on the main dispatcher and maps the
 * core success or failure to InstreamAdLoadResult. cancelLoading goes through the controller's
 * loading tasks: it detaches each task's listener, cancels its tagged network requests and
 * releases its load phase, then empties the task list.
 */
package com.yandex.mobile.ads.instream

import android.content.Context
import androidx.annotation.MainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import yads.AdRequestType
import yads.ApplicationContextProvider
import yads.CoreAdLoadFailure
import yads.CoreAdLoadResult
import yads.CoreAdLoadSuccess
import yads.CoreInstreamAd
import yads.InstreamAdAdapter
import yads.InstreamAdLoadListenerAdapter
import yads.InstreamAdLoadResultConverter
import yads.InstreamAdLoadingController
import yads.InstreamAdRequestConfiguration
import yads.LoadingPhase
import yads.SdkEnvironmentModule
import yads.TagRequestFilter

/**
 * The main class that asynchronously loads ads.
 *
 * To load an ad, use the [loadAd] method.
 *
 * @param context The context within which this [InstreamAdLoader] operates.
 */
@MainThread
public class InstreamAdLoader(context: Context) {

    /**
     * Application context that toCoreAdListener passes to each listener adapter.
     */
    private val applicationContext = ApplicationContextProvider.get(context)
    /**
     * Built from the raw constructor context and passed into the loading controller.
     */
    private val sdkEnvironmentModule = SdkEnvironmentModule(context)
    private val adLoadingController = InstreamAdLoadingController(context, sdkEnvironmentModule)
    /**
     * Its context is the one that the suspending loadAd hands to each InstreamAdAdapter.
     */
    private val adLoadResultConverter = InstreamAdLoadResultConverter(applicationContext)

    /**
     * Cancels all active ad loading requests.
     */
    public fun cancelLoading() {
        // For each task, the listener is cleared and queued callbacks are removed before its
        // network requests are cancelled and its load phase is released.
        for (loadingTask in adLoadingController.loadingTasks) {
            val listenerController = loadingTask.listenerController
            listenerController.loadListener = null
            listenerController.callbackHandler.removeAll(null)
            val requestLoader = loadingTask.requestLoader
            val requestQueue = requestLoader.networkClient.requestQueueHolder.requestQueue
            // A task without a request tag throws IllegalArgumentException here, which ends the
            // loop before later tasks are handled and before the list is cleared.
            val tag = requestLoader.requestTag
                ?: throw IllegalArgumentException("Cannot cancelAll with a null tag")
            // Only requests that match the filter built from this task's tag are cancelled.
            requestQueue.cancelAll(TagRequestFilter(tag))
            loadingTask.phasesManager.release(LoadingPhase.LOAD, loadingTask)
        }
        // Runs only after every task has been torn down, leaving the controller with no loading
        // tasks.
        adLoadingController.loadingTasks.clear()
    }

    /**
     * Requests an ad asynchronously with the given [InstreamAdRequest] request configuration.
     *
     * @param configuration configuration of ad to load
     * @param listener An object that implements the [InstreamAdLoadListener] interface.
     */
    public fun loadAd(
        configuration: InstreamAdRequest,
        listener: InstreamAdLoadListener,
    ) {
        // The result reaches the caller through the wrapped listener, not through a return value.
        adLoadingController.loadAd(
            InstreamAdRequestConfiguration(configuration, AdRequestType.INSTREAM_AD),
            listener.toCoreAdListener(),
        )
    }

    /**
     * Suspend cancellable function that loads an ad and returns [InstreamAdLoadResult].
     */
    public suspend fun loadAd(
        configuration: InstreamAdRequest
    ): InstreamAdLoadResult {
        // Same configuration as the callback overload, so both paths send an INSTREAM_AD request.
        val requestConfig = InstreamAdRequestConfiguration(configuration, AdRequestType.INSTREAM_AD)
        // A failure carries its error as a String, and that String becomes the
        // InstreamAdRequestError.
        return when (val result = scopeSuspendingRequestAd(requestConfig)) {
            is CoreAdLoadSuccess<CoreInstreamAd> -> {
                // Pairs the converter's context with the loaded core ad to produce the public
                // instream ad.
                val instreamAd = InstreamAdAdapter(adLoadResultConverter.context, result.value)
                InstreamAdLoadResult.Success(instreamAd)
            }

            is CoreAdLoadFailure<*> ->
                InstreamAdLoadResult.Failure(InstreamAdRequestError(result.error as String))
        }
    }

    /**
     * Main.immediate skips the redispatch when the caller is already on the main thread.
     * withContext then resumes the caller on its own dispatcher once requestAd returns.
     */
    private suspend fun scopeSuspendingRequestAd(
        requestConfig: InstreamAdRequestConfiguration
    ): CoreAdLoadResult<CoreInstreamAd> =
        withContext(Dispatchers.Main.immediate) {
            adLoadingController.requestAd(requestConfig)
        }

    /**
     * Wraps the public listener in the controller's listener type, bound to the application
     * context.
     */
    private fun InstreamAdLoadListener.toCoreAdListener(): InstreamAdLoadListenerAdapter =
        InstreamAdLoadListenerAdapter(applicationContext, this)
}
