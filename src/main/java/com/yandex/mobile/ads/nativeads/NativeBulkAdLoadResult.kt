/*
 * Sealed outcome of the suspend bulk load, so an exhaustive when must cover both the ads and the
 * error.
 */
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.common.AdRequestError

/**
 * Outcome of the suspend [NativeBulkAdLoader.loadAds].
 */
public sealed class NativeBulkAdLoadResult {
    public class Success(public val nativeAds: List<NativeAd>) : NativeBulkAdLoadResult()

    public class Failure(public val error: AdRequestError) : NativeBulkAdLoadResult()
}
