/*
 * Runs NativeBulkAdLoader against a local ad server through the callback and suspend calls. The
 * expectations rest on the server giving units "native-pair" two ads and "native-five" five, and
 * answering "nope" with code 4. The tests check the ads returned, error equality, and that the
 * load manager's task list, read by reflection, empties after answers, cancelLoading and coroutine
 * cancellation.
 */
package com.yandex.mobile.ads.nativeads

import adserver.AdServer
import com.yandex.mobile.ads.awaitOnMain
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.idleUntil
import com.yandex.mobile.ads.startAdServer
import com.yandex.mobile.ads.startOnMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import yads.CoreNativeAdLoader

@RunWith(RobolectricTestRunner::class)
class NativeBulkAdLoaderTest {
    private val server: AdServer = startAdServer()
    private val loader = NativeBulkAdLoader(RuntimeEnvironment.getApplication())
    /**
     * Code 4 with the server's description; data-class equality compares both.
     */
    private val unknownUnitError = AdRequestError(4, "Unknown ad unit: nope")

    @After
    fun tearDown() = server.close()

    private fun loadByCallback(adUnitId: String, adsCount: Int): MutableList<Any> {
        val results = mutableListOf<Any>()
        loader.loadAds(AdRequest(adUnitId), adsCount, object : NativeBulkAdLoadListener {
            override fun onAdsLoaded(nativeAds: List<NativeAd>) {
                results.add(nativeAds)
            }

            override fun onAdsFailedToLoad(error: AdRequestError) {
                results.add(error)
            }
        })
        return results
    }

    private fun ids(ads: Any) = (ads as List<*>).map { (it as NativeAdAdapter).coreNativeAd.id }

    /**
     * Depends on the private field name "coreNativeAdLoader".
     */
    private fun loadManager() = NativeBulkAdLoader::class.java.getDeclaredField("coreNativeAdLoader")
        .apply { isAccessible = true }.get(loader).let { (it as CoreNativeAdLoader).nativeAdLoadManager }

    @Test
    fun callbackGivesAtMostAdsCountOfTheUnitsAdsInOrder() {
        // Asks for 3 from a unit with 2 and from one with 5: the expected lists have 2 and 3 ids,
        // in server order.
        val pair = loadByCallback("native-pair", 3)
        val five = loadByCallback("native-five", 3)
        assertTrue(idleUntil { pair.isNotEmpty() && five.isNotEmpty() })
        assertEquals(listOf("native-pair-1", "native-pair-2"), ids(pair.single()))
        assertEquals(listOf("native-five-1", "native-five-2", "native-five-3"), ids(five.single()))
        // Each task removed itself in finish once its answer came.
        assertTrue(loadManager().loadingTasks.isEmpty())
    }

    @Test
    fun suspendLoadReturnsTheAds() {
        // Uses the overload without options; asking for 4 from the five-ad unit expects exactly 4.
        val result = awaitOnMain { loader.loadAds(AdRequest("native-five"), 4) }
        assertEquals(4, ids((result as NativeBulkAdLoadResult.Success).nativeAds).size)
    }

    @Test
    fun unknownUnitFailsWithTheServersErrorThroughBothCalls() {
        val results = loadByCallback("nope", 1)
        assertTrue(idleUntil { results.isNotEmpty() })
        assertEquals(unknownUnitError, results.single())
        // Same failure through the overload that takes NativeAdOptions.
        val result = awaitOnMain { loader.loadAds(AdRequest("nope"), 1, NativeAdOptions()) }
        assertEquals(unknownUnitError, (result as NativeBulkAdLoadResult.Failure).error)
    }

    @Test
    fun cancelLoadingEndsLoadsWithoutCallback() {
        val cancelled = loadByCallback("native-pair", 2)
        loader.cancelLoading()
        assertTrue(loadManager().loadingTasks.isEmpty())
        // Same unit as the cancelled load, so a stray delivery to the wrong listener would show up
        // in cancelled.
        val later = loadByCallback("native-pair", 2)
        assertTrue(idleUntil { later.isNotEmpty() })
        // Runs the looper 500 ms longer so a late callback of the cancelled load would land before
        // the check.
        idleUntil(300) { false }
        assertTrue(cancelled.isEmpty())
    }

    @Test
    fun cancellingTheCoroutineCancelsTheTask() {
        // Dispatchers.Main.immediate runs the block up to its first suspension right away, so the
        // task is listed on the next line.
        val deferred = startOnMain { loader.loadAds(AdRequest("native-pair"), 2) }
        assertEquals(1, loadManager().loadingTasks.size)
        // The test expects the task to leave the manager within cancel itself, with no looper
        // idling.
        deferred.cancel()
        assertTrue(loadManager().loadingTasks.isEmpty())
        idleUntil(500) { false }
        // After 500 ms of idling no late result has resumed the coroutine, which stays cancelled.
        assertTrue(deferred.isCancelled)
    }
}
