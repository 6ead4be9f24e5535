package com.yandex.mobile.ads.nativeads

/**
 * A loaded native ad.
 */
public interface NativeAd
