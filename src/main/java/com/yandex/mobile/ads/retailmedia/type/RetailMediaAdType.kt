package com.yandex.mobile.ads.retailmedia.type

/**
 * Kinds of retail media ad.
 */
public enum class RetailMediaAdType {
    PRODUCT_PROMO,
    BANNER,
}
