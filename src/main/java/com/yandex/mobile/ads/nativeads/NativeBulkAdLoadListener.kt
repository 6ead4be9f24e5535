/*
 * The public callback pair for a bulk native load: the loaded ads or the request error.
 */
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.common.AdRequestError

/**
 * Receives the outcome of [NativeBulkAdLoader.loadAds].
 */
public interface NativeBulkAdLoadListener {
    public fun onAdsLoaded(nativeAds: List<NativeAd>)

    public fun onAdsFailedToLoad(error: AdRequestError)
}
