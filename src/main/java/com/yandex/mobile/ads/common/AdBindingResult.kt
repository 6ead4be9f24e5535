package com.yandex.mobile.ads.common

/**
 * Result of binding an ad to its views.
 */
public interface AdBindingResult
