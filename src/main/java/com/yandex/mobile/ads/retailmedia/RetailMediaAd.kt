package com.yandex.mobile.ads.retailmedia

import androidx.annotation.CheckResult
import androidx.annotation.MainThread
import com.yandex.mobile.ads.common.AdBindingResult
import com.yandex.mobile.ads.common.AdInfo
import com.yandex.mobile.ads.nativeads.NativeAdAssets
import com.yandex.mobile.ads.nativeads.NativeAdImageLoadingListener
import com.yandex.mobile.ads.retailmedia.type.RetailMediaAdType

/**
 * Retail media ad.
 */
@MainThread
@RetailMediaApi
public interface RetailMediaAd {
    /**
     * CustomMediaView.showRequiredByType uses this type to pick which children to show.
     */
    public val adType: RetailMediaAdType

    /**
     * Holds the assets, including the icons and images that loadImages fetches.
     */
    public val adAssets: NativeAdAssets

    /**
     * Information about this loaded ad, separate from its display assets.
     */
    public val adInfo: AdInfo

    /**
     * Adds the image loading listener, which notifies about image loading.
     *
     * @param listener the [NativeAdImageLoadingListener] to add.
     */
    public fun addImageLoadingListener(listener: NativeAdImageLoadingListener)

    /**
     * Removes the image loading listener.
     *
     * @param listener the [NativeAdImageLoadingListener] to remove.
     */
    public fun removeImageLoadingListener(listener: NativeAdImageLoadingListener)

    /**
     * Loads all images contained in the ad, which you can get from [adAssets], e.g. ad icons and
     * images.
     */
    public fun loadImages()

    /**
     * Binds retail media ad with ad view binder.
     *
     * @param viewBinder The [RetailMediaAdViewBinder] object that contains the views that visualizes the ad.
     */
    @CheckResult
    public fun bindRetailMediaAd(viewBinder: RetailMediaAdViewBinder): AdBindingResult

    /**
     * Sets the retail media ad event listener.
     */
    public fun setRetailMediaAdEventListener(eventListener: RetailMediaAdEventListener?)
}
