package com.yandex.mobile.ads.nativeads

import yads.CoreNativeAd

/**
 * The public face of a core native ad.
 */
internal data class NativeAdAdapter(val coreNativeAd: CoreNativeAd) : NativeAd
