/*
 * Exercises the SDK's loaders as an app would, inside a server started by startAdServer that use
 * closes at the end. Native ads are requested for two units through listeners and then once
 * through the loadAds overload that returns a result, called via awaitOnMain. Instream ads follow
 * the same callback-then-result pattern. The shared counter done links each callback batch to the
 * idleUntil check after it. The run ends by building a RetailMediaAdViewBinder and running an
 * AdElementTask.
 */
package example

import android.view.View
import android.widget.TextView
import com.yandex.mobile.ads.awaitOnMain
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.idleUntil
import com.yandex.mobile.ads.instream.InstreamAd
import com.yandex.mobile.ads.instream.InstreamAdLoadListener
import com.yandex.mobile.ads.instream.InstreamAdLoadResult
import com.yandex.mobile.ads.instream.InstreamAdLoader
import com.yandex.mobile.ads.instream.InstreamAdRequest
import com.yandex.mobile.ads.instream.InstreamAdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadResult
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoader
import com.yandex.mobile.ads.retailmedia.RetailMediaAdViewBinder
import com.yandex.mobile.ads.startAdServer
import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.controller.AdElementTask
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import yads.InstreamAdAdapter

/** The SDK used as an app would use it, with Robolectric as the host; it prints and asserts nothing. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = startAdServer().use {
        val context = RuntimeEnvironment.getApplication()
        val nativeLoader = NativeBulkAdLoader(context)
        // Both the success and the failure callback of every listener increment done, so the count
        // grows whatever each unit yields. The thresholds are cumulative: 2 after the native pair,
        // 3 after the single instream request.
        var done = 0
        for (adUnitId in listOf("native-five", "nope")) {
            nativeLoader.loadAds(AdRequest(adUnitId), 3, object : NativeBulkAdLoadListener {
                override fun onAdsLoaded(nativeAds: List<NativeAd>) = println("native, callback: $nativeAds").also { done++ }

                override fun onAdsFailedToLoad(error: AdRequestError) = println("native, callback: $error").also { done++ }
            })
        }
        // The test reaches the result-returning load only after idleUntil's condition holds for
        // both native callbacks.
        idleUntil { done == 2 }
        val bulk = awaitOnMain { nativeLoader.loadAds(AdRequest("native-pair"), 3) }
        // The as? cast gives null for anything but Success, so a failed load prints "null" and
        // does not throw.
        println("native, suspend: ${(bulk as? NativeBulkAdLoadResult.Success)?.nativeAds}")

        val instreamLoader = InstreamAdLoader(context)
        instreamLoader.loadAd(InstreamAdRequest("instream-preroll"), object : InstreamAdLoadListener {
            override fun onInstreamAdLoaded(instreamAd: InstreamAd) =
                println("instream, callback: ${(instreamAd as InstreamAdAdapter).coreInstreamAd}").also { done++ }

            override fun onInstreamAdFailedToLoad(error: InstreamAdRequestError) = println("instream, callback: $error").also { done++ }
        })
        // The threshold is 3, not 1, because done still holds the two native callbacks.
        idleUntil { done == 3 }
        val instream = awaitOnMain { instreamLoader.loadAd(InstreamAdRequest("instream-midroll")) }
        // Either safe cast failing makes the whole expression null.
        println("instream, suspend: ${((instream as? InstreamAdLoadResult.Success)?.instreamAd as? InstreamAdAdapter)?.coreInstreamAd}")

        val title = TextView(context).apply { text = "Title" }
        val binder = RetailMediaAdViewBinder.Builder(View(context)).setTitleView(title).build()
        println("binder title: ${binder.getTitleView()?.text}")
        // run is called directly on this thread. Per AdElementTaskTest, it calls execute unless
        // the task was cancelled.
        AdElementTask(object : AdElement {
            override fun execute() = println("ad element executed")
        }).run()
    }
}
