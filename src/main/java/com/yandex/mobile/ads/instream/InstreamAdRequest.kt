package com.yandex.mobile.ads.instream

/**
 * A request for an instream ad of the given ad unit.
 */
public class InstreamAdRequest(public val adUnitId: String)
