package com.yandex.mobile.ads.retailmedia

/**
 * Listens for retail media ad events.
 */
public interface RetailMediaAdEventListener
