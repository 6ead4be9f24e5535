package com.yandex.mobile.ads.instream

/**
 * A loaded instream ad.
 */
public interface InstreamAd
