/*
 * Sealed outcome of the suspend instream load, so callers must handle both the loaded ad and the
 * error.
 */
package com.yandex.mobile.ads.instream

/**
 * Outcome of the suspend [InstreamAdLoader.loadAd].
 */
public sealed class InstreamAdLoadResult {
    public class Success(public val instreamAd: InstreamAd) : InstreamAdLoadResult()

    public class Failure(public val error: InstreamAdRequestError) : InstreamAdLoadResult()
}
