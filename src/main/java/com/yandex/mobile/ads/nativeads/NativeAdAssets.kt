package com.yandex.mobile.ads.nativeads

/**
 * The assets of an ad.
 */
public interface NativeAdAssets
