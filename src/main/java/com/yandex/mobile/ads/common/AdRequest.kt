package com.yandex.mobile.ads.common

/**
 * A request for ads of the given ad unit.
 */
public class AdRequest(public val adUnitId: String)
