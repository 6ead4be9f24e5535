package com.yandex.mobile.ads.common

/**
 * Why an ad request failed, as the ad server's code and description.
 */
public data class AdRequestError(public val code: Int, public val description: String)
