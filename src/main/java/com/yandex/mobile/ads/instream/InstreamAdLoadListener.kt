package com.yandex.mobile.ads.instream

/**
 * Receives the outcome of [InstreamAdLoader.loadAd].
 */
public interface InstreamAdLoadListener {
    public fun onInstreamAdLoaded(instreamAd: InstreamAd)

    public fun onInstreamAdFailedToLoad(error: InstreamAdRequestError)
}
