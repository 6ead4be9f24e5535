/*
 * Holds a named custom view together with its click listener, and compares instances by value over
 * all three properties. Two instances built from equal names, views and listeners are therefore
 * equal and hash alike.
 */
package com.yandex.mobile.ads.retailmedia

import android.view.View

/**
 * Ad custom asset view.
 *
 * @param name asset name
 * @param customView custom asset view
 * @param customClickListener on custom asset click listener
 */
@RetailMediaApi
public class CustomAssetView(
    public val name: String,
    public val customView: View,
    public val customClickListener: OnCustomAssetClickListener
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Compares exact runtime classes, so an instance of a subclass never equals a
        // CustomAssetView, even with equal fields.
        if (CustomAssetView::class.java != other?.javaClass) {
            return false
        }

        other as CustomAssetView

        if (name != other.name) {
            return false
        }

        if (customView != other.customView) {
            return false
        }

        if (customClickListener != other.customClickListener) {
            return false
        }

        return true
    }

    /**
     * Uses the same three fields as equals, so equal objects hash equally. For example, field
     * hashes 1, 2 and 3 give (31*1+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + customView.hashCode()
        result = 31 * result + customClickListener.hashCode()
        return result
    }
}
