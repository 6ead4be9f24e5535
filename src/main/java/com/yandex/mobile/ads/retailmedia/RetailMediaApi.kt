package com.yandex.mobile.ads.retailmedia

/**
 * Marks the retail media API.
 */
public annotation class RetailMediaApi
