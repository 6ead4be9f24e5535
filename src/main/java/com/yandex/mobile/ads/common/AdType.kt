/*
 * Internal enum naming six ad formats, not exposed publicly.
 */
package com.yandex.mobile.ads.common

internal enum class AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    APP_OPEN_AD,
    RETAIL_MEDIA,
}
