package com.yandex.mobile.ads.nativeads

/**
 * A view that shows an ad's rating.
 */
public interface Rating
