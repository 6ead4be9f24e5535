/*
 * Runs InstreamAdLoader against a local ad server whose URL is put into the property that
 * SdkEnvironmentModule reads. Each test loads through the callback or suspend call and checks the
 * ad ids, the unknown-unit error and the controller's task list, which it reads by reflection.
 */
package com.yandex.mobile.ads.instream

import adserver.AdServer
import com.yandex.mobile.ads.awaitOnMain
import com.yandex.mobile.ads.idleUntil
import com.yandex.mobile.ads.startAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import yads.InstreamAdAdapter
import yads.InstreamAdLoadingController

@RunWith(RobolectricTestRunner::class)
class InstreamAdLoaderTest {
    /**
     * Declared before loader, so the URL property is already set when the SDK reads it.
     */
    private val server: AdServer = startAdServer()
    private val loader = InstreamAdLoader(RuntimeEnvironment.getApplication())
    /**
     * Compared by data-class equality, so the description must match the server's text exactly.
     */
    private val unknownUnitError = InstreamAdRequestError("Unknown ad unit: nope")

    @After
    fun tearDown() = server.close()

    /**
     * Both callbacks write to one list, so single() checks that exactly one outcome arrived.
     */
    private fun loadByCallback(adUnitId: String): MutableList<Any> {
        val results = mutableListOf<Any>()
        loader.loadAd(InstreamAdRequest(adUnitId), object : InstreamAdLoadListener {
            override fun onInstreamAdLoaded(instreamAd: InstreamAd) {
                results.add(instreamAd)
            }

            override fun onInstreamAdFailedToLoad(error: InstreamAdRequestError) {
                results.add(error)
            }
        })
        return results
    }

    private fun id(ad: Any) = (ad as InstreamAdAdapter).coreInstreamAd.id

    /**
     * Depends on the private field name "adLoadingController"; a rename breaks every test that
     * uses this.
     */
    private fun loadingTasks() = InstreamAdLoader::class.java.getDeclaredField("adLoadingController")
        .apply { isAccessible = true }.get(loader).let { (it as InstreamAdLoadingController).loadingTasks }

    @Test
    fun callbackGivesTheUnitsAdAndTheTaskLeaves() {
        val preroll = loadByCallback("instream-preroll")
        val midroll = loadByCallback("instream-midroll")
        // Both tasks are listed at once, before any answer has been processed.
        assertEquals(2, loadingTasks().size)
        assertTrue(idleUntil { preroll.isNotEmpty() && midroll.isNotEmpty() })
        assertEquals("instream-preroll-1", id(preroll.single()))
        assertEquals("instream-midroll-1", id(midroll.single()))
        // Each task left through onFinished before its result was delivered.
        assertTrue(loadingTasks().isEmpty())
    }

    @Test
    fun suspendLoadReturnsTheAd() {
        val result = awaitOnMain { loader.loadAd(InstreamAdRequest("instream-preroll")) }
        assertEquals("instream-preroll-1", id((result as InstreamAdLoadResult.Success).instreamAd))
    }

    @Test
    fun unknownUnitFailsThroughBothCalls() {
        val results = loadByCallback("nope")
        assertTrue(idleUntil { results.isNotEmpty() })
        assertEquals(unknownUnitError, results.single())
        val result = awaitOnMain { loader.loadAd(InstreamAdRequest("nope")) }
        assertEquals(unknownUnitError, (result as InstreamAdLoadResult.Failure).error)
    }

    @Test
    fun cancelLoadingEndsLoadsWithoutCallback() {
        val cancelled = loadByCallback("instream-preroll")
        loader.cancelLoading()
        assertTrue(loadingTasks().isEmpty())
        val later = loadByCallback("instream-midroll")
        assertTrue(idleUntil { later.isNotEmpty() })
        // With a condition that never holds, this just runs the main looper for 300 ms, giving a
        // late callback of the cancelled load time to show up.
        idleUntil(300) { false }
        assertTrue(cancelled.isEmpty())
    }
}
