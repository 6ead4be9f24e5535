package com.yandex.mobile.ads.instream

/**
 * Why an instream ad request failed.
 */
public data class InstreamAdRequestError(public val description: String)
