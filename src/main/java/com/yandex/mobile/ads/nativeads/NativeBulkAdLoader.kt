package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.common.AdRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import yads.AdFormat
import yads.AdRequestErrorConverter
import yads.ContinuationNativeAdLoadListener
import yads.CoreAdLoadFailure
import yads.CoreAdLoadResult
import yads.CoreAdLoadSuccess
import yads.CoreAdRequestError
import yads.CoreNativeAd
import yads.CoreNativeAdLoader
import yads.DisplayInfoProvider
import yads.NativeAdLoadCancellationHandler
import yads.NativeAdLoadRequest
import yads.NativeAdLoadingEnvironment
import yads.NativeAdLoadingTask
import yads.NativeAdLoadingType
import yads.NativeBulkAdLoadListenerAdapter
import yads.NativeBulkAdLoadResultConverter
import yads.SdkEnvironmentModule

/**
 * Loads the specified number of native ads.
 *
 * @param context The context within which bulk loader operates.
 */
@Suppress("UnusedPrivateProperty")
public class NativeBulkAdLoader(context: Context) {

    private val sdkEnvironmentModule = SdkEnvironmentModule(context)
    private val coreNativeAdLoader = CoreNativeAdLoader(context, sdkEnvironmentModule)
    private val nativeAdRequestConfigurationConverter = NativeAdRequestConfigurationConverter()
    private val adLoadResultConverter = NativeBulkAdLoadResultConverter()

    /**
     * Cancels all active ad loading requests.
     */
    public fun cancelLoading() {
        coreNativeAdLoader.cancelLoading()
    }

    /**
     * Asynchronously requests ads with the given [AdRequest] request configuration.
     *
     * @param adRequest A network request to retrieve an ad.
     * @param adsCount The number of ads that should be loaded.
     * @param listener An object that implements the [NativeBulkAdLoadListener] interface.
     */
    public fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        listener: NativeBulkAdLoadListener,
    ) {
        // Uses a default NativeAdOptions(), so no extra loading parameters are set.
        loadAds(
            adRequest = adRequest,
            adsCount = adsCount,
            options = NativeAdOptions(),
            listener = listener,
        )
    }

    /**
     * Suspend cancellable function that returns [NativeBulkAdLoadResult].
     *
     * @param adRequest A network request to retrieve an ad.
     * @param adsCount The number of ads that should be loaded.
     * @return Result that contains loaded ads or error.
     */
    public suspend fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
    ): NativeBulkAdLoadResult {
        // Uses a default NativeAdOptions(), so no extra loading parameters are set.
        return loadAds(
            adRequest = adRequest,
            adsCount = adsCount,
            options = NativeAdOptions(),
        )
    }

    /**
     * Asynchronously requests ads with the given [AdRequest] request configuration.
     *
     * @param adRequest A network request to retrieve an ad.
     * @param adsCount The number of ads that should be loaded.
     * @param options Options to set additional parameters for loading an ad.
     * @param listener An object that implements the [NativeBulkAdLoadListener] interface.
     */
    public fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        options: NativeAdOptions,
        listener: NativeBulkAdLoadListener,
    ) {
        // Callback variant: the request and options are converted, then loading is handed to the
        // core loader with an adapted listener.
        val requestConfig = nativeAdRequestConfigurationConverter.convert(adRequest, options)
        val coreAdLoadListener = NativeBulkAdLoadListenerAdapter(listener)

        coreNativeAdLoader.loadAds(requestConfig, adsCount, coreAdLoadListener)
    }

    /**
     * Suspend cancellable function that returns [NativeBulkAdLoadResult].
     *
     * @param adRequest A network request to retrieve an ad.
     * @param adsCount The number of ads that should be loaded.
     * @param options Options to set additional parameters for loading an ad.
     * @return Result that contains loaded ads or error.
     */
    public suspend fun loadAds(
        adRequest: AdRequest,
        adsCount: Int,
        options: NativeAdOptions,
    ): NativeBulkAdLoadResult {
        val requestConfig = nativeAdRequestConfigurationConverter.convert(adRequest, options)

        // The suspend variant builds the loading task here instead of calling
        // coreNativeAdLoader.loadAds, so the result can resume this coroutine.
        val context = coreNativeAdLoader.loaderContext.context
        // Display info comes from the loader's context, which is passed for both arguments.
        val loadingEnvironment = NativeAdLoadingEnvironment(
            coreNativeAdLoader.adConfiguration,
            DisplayInfoProvider.get(context, context),
        )
        val loadManager = coreNativeAdLoader.nativeAdLoadManager
        // Resumes when ContinuationNativeAdLoadListener receives a result. adsCount is carried in
        // the BULK request.
        val result = suspendCancellableCoroutine<CoreAdLoadResult<List<CoreNativeAd>>> { continuation ->
            val loadRequest = NativeAdLoadRequest(requestConfig, NativeAdLoadingType.BULK, loadingEnvironment, adsCount)
            val loadingTask = NativeAdLoadingTask(
                loadManager.context,
                loadManager.sdkEnvironmentModule,
                loadRequest,
                loadManager,
                AdFormat.NATIVE,
            )
            // The load manager tracks the task before it starts.
            loadManager.loadingTasks.add(loadingTask)
            val loadListener = ContinuationNativeAdLoadListener(continuation)
            val listenerHolder = loadingTask.loadingController.listenerHolder
            // The listener is set and subscribed before load(), so a result delivered during
            // load() is not missed.
            listenerHolder.listener = loadListener
            listenerHolder.listenerRegistry.subscribe(listenerHolder.source, loadListener, listenerHolder.executor)
            loadingTask.load()
            // Registered after load(). If the coroutine is already cancelled, the handler runs at
            // once.
            continuation.invokeOnCancellation(NativeAdLoadCancellationHandler(loadingTask, loadManager))
        }

        // Each core ad is wrapped in NativeAdAdapter in the same order. A failure's error must be
        // a CoreAdRequestError.
        return when (result) {
            is CoreAdLoadSuccess<List<CoreNativeAd>> ->
                NativeBulkAdLoadResult.Success(result.value.map(::NativeAdAdapter))

            is CoreAdLoadFailure<*> ->
                NativeBulkAdLoadResult.Failure(AdRequestErrorConverter.convert(result.error as CoreAdRequestError))
        }
    }
}
