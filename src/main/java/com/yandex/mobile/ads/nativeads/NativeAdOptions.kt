package com.yandex.mobile.ads.nativeads

/**
 * Additional parameters for loading native ads.
 */
public class NativeAdOptions
