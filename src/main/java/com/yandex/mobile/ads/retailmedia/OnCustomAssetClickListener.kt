package com.yandex.mobile.ads.retailmedia

/**
 * Listens for clicks on a custom asset.
 */
public interface OnCustomAssetClickListener
