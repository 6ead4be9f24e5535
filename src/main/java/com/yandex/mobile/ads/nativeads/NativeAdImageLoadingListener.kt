package com.yandex.mobile.ads.nativeads

/**
 * Notified about an ad's image loading.
 */
public interface NativeAdImageLoadingListener
