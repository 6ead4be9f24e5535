/*
 * Builds the core request configuration from a public ad request by keeping its ad unit id and
 * passing the options through as given.
 */
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.common.AdRequest
import yads.NativeAdRequestConfiguration

internal class NativeAdRequestConfigurationConverter {
    fun convert(adRequest: AdRequest, options: NativeAdOptions): NativeAdRequestConfiguration =
        NativeAdRequestConfiguration(adRequest.adUnitId, options)
}
