/*
 * Starts bulk native loads and cancels them. Each loadAds call bundles the request with the
 * current display size and the server URL into a BULK load request, then creates a
 * NativeAdLoadingTask for it. The task is put into the manager's shared loadingTasks list and the
 * caller's listener is wired into its ListenerHolder before loading begins. A task removes itself
 * from that list when its answer arrives, and cancelLoading cancels and drops every task still
 * listed.
 */
package yads

import android.content.Context
import com.yandex.mobile.ads.nativeads.NativeAdOptions

internal data class CoreNativeAd(val id: String, val title: String)

internal typealias CoreNativeAdLoadListener = CoreAdLoadListener<List<CoreNativeAd>>

internal class NativeAdRequestConfiguration(val adUnitId: String, val options: NativeAdOptions)

internal class AdConfiguration(val serverUrl: String)

internal class LoaderContext(val context: Context)

internal enum class AdFormat { NATIVE }

internal enum class NativeAdLoadingType { BULK }

internal class NativeAdLoadingEnvironment(val adConfiguration: AdConfiguration, val displayInfo: DisplayInfo)

internal class NativeAdLoadRequest(
    val configuration: NativeAdRequestConfiguration,
    val loadingType: NativeAdLoadingType,
    val environment: NativeAdLoadingEnvironment,
    val adsCount: Int,
)

/**
 * Keeps the native loading tasks under way.
 */
internal class NativeAdLoadManager(val context: Context, val sdkEnvironmentModule: SdkEnvironmentModule) {
    /**
     * Filled by loadAds; emptied by a task's own finish, by cancelLoading, or by
     * NativeAdLoadCancellationHandler.
     */
    val loadingTasks = mutableListOf<NativeAdLoadingTask>()
}

internal class CoreNativeAdLoader(context: Context, sdkEnvironmentModule: SdkEnvironmentModule) {
    val loaderContext = LoaderContext(context)
    /**
     * The server URL is read once, when this loader is built, so later changes to the property
     * don't reach it.
     */
    val adConfiguration = AdConfiguration(sdkEnvironmentModule.serverUrl)
    val nativeAdLoadManager = NativeAdLoadManager(context, sdkEnvironmentModule)

    fun loadAds(requestConfig: NativeAdRequestConfiguration, adsCount: Int, listener: CoreNativeAdLoadListener) {
        val context = loaderContext.context
        // The display size is read on every call, so two loads with a rotation between them send
        // different width and height.
        val loadingEnvironment = NativeAdLoadingEnvironment(adConfiguration, DisplayInfoProvider.get(context, context))
        val loadManager = nativeAdLoadManager
        val loadRequest = NativeAdLoadRequest(requestConfig, NativeAdLoadingType.BULK, loadingEnvironment, adsCount)
        val loadingTask = NativeAdLoadingTask(
            loadManager.context,
            loadManager.sdkEnvironmentModule,
            loadRequest,
            loadManager,
            AdFormat.NATIVE,
        )
        // Registered before the request starts, so cancelLoading can reach a load whose answer
        // hasn't come yet.
        loadManager.loadingTasks.add(loadingTask)
        val listenerHolder = loadingTask.loadingController.listenerHolder
        // Both steps are needed: the subscription is what publish iterates over, and the listener
        // field is the identity check it applies, which cancel clears to null to silence the load.
        listenerHolder.listener = listener
        listenerHolder.listenerRegistry.subscribe(listenerHolder.source, listener, listenerHolder.executor)
        // Started last, so the task is listed and subscribed before any answer can be published.
        loadingTask.load()
    }

    /**
     * Ends every load under way without a callback.
     */
    fun cancelLoading() {
        // cancel doesn't remove a task from the list, so the list is cleared after the loop; a
        // result already posted finds a null listener and is dropped.
        nativeAdLoadManager.loadingTasks.forEach(NativeAdLoadingTask::cancel)
        nativeAdLoadManager.loadingTasks.clear()
    }
}
