package com.yandex.mobile.ads.common

/**
 * Ad theme.
 */
public enum class AdTheme(public val value: String) {
    /**
     * Request light ad theme.
     */
    LIGHT("light"),

    /**
     * Request dark ad theme.
     */
    DARK("dark"),
}
