package com.yandex.mobile.ads.retailmedia

import androidx.annotation.MainThread

/**
 * Retail media.
 */
@MainThread
@RetailMediaApi
public interface RetailMedia {
    /**
     * List of retail media ads.
     */
    public val retailMediaAds: List<RetailMediaAd>

    /**
     * Binds retail media with ad view binder.
     *
     * @param viewBinder The [RetailMediaAdViewBinder] object that contains the views that visualizes the ad.
     */
    @Throws(RetailMediaAdException::class)
    public fun bind(
        viewBinder: RetailMediaAdViewBinder
    )
}
