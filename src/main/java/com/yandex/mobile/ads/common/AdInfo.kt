package com.yandex.mobile.ads.common

/**
 * Information about a loaded ad.
 */
public interface AdInfo
