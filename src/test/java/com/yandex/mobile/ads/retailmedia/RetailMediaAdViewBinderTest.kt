/*
 * Checks RetailMediaAdViewBinder and its helper views only by what a caller sees. The tests cover
 * what the built binder's getters return, how CustomMediaView shows its children for each
 * RetailMediaAdType, that touches still reach the normal dispatch, and which fields
 * CustomAssetView equality uses.
 */
package com.yandex.mobile.ads.retailmedia

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.Rating
import com.yandex.mobile.ads.retailmedia.type.RetailMediaAdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RetailMediaAdViewBinderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One shared instance, so the equality checks compare the same listener object.
     */
    private val clickListener = object : OnCustomAssetClickListener {}

    /**
     * A View that is also a Rating, so one object can be passed as the rating view.
     */
    private class RatingView(context: android.content.Context) : View(context), Rating

    @Test
    fun gettersGiveWhatTheSettersStored() {
        val title = TextView(context)
        val icon = ImageView(context)
        val rating = RatingView(context)
        val assets = listOf(CustomAssetView("badge", View(context), clickListener))
        // Kept in a variable so building a second time can be checked against the first binder.
        val builder = RetailMediaAdViewBinder.Builder(View(context))
        // Title is set twice to check that the last value wins, and age is set to null to check
        // that the key stays with no view.
        val binder = builder
            .setTitleView(TextView(context))
            .setTitleView(title)
            .setIconView(icon)
            .setRatingView(rating)
            .setAgeView(null)
            .setCustomAssetViews(assets)
            .build()
        assertSame(title, binder.getTitleView())
        assertSame(icon, binder.getIconView())
        assertSame(rating, binder.getRatingView())
        assertTrue(binder.assetViews.containsKey("age"))
        assertNull(binder.getAgeView())
        assertNull(binder.getBodyView())
        // assertSame expects the very list that was passed in, not a copy.
        assertSame(assets, binder.customAssets)
        (binder.assetViews as MutableMap)["warning"] = icon
        // The test expects getWarningView to ignore what was just written into assetViews.
        assertNull(binder.getWarningView())
        builder.setTitleView(TextView(context)).build()
        // Building again after another setTitleView leaves the first binder's title unchanged.
        assertSame(title, binder.getTitleView())
    }

    @Test
    fun showRequiredByTypePicksTheChildrenAndTheMediaView() {
        val media = MediaView(context)
        val label = TextView(context)
        // The label is added before the MediaView, so visibilities are listed in child order.
        val container = CustomMediaView(context).apply {
            addView(label)
            addView(media)
        }
        val binder = RetailMediaAdViewBinder.Builder(View(context)).setCustomMediaView(container).build()
        // The test expects no media view until a type has been applied.
        assertNull(binder.getMediaView())
        container.showRequiredByType(RetailMediaAdType.BANNER)
        assertSame(media, binder.getMediaView())
        // BANNER hides the other children and shows the MediaView, which the binder then returns.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(label.visibility, media.visibility))
        container.showRequiredByType(RetailMediaAdType.PRODUCT_PROMO)
        assertNull(binder.getMediaView())
        // PRODUCT_PROMO shows every child, and the binder again returns no media view.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(label.visibility, media.visibility))
    }

    @Test
    fun touchGoesOnToTheNormalDispatch() {
        val container = CustomMediaView(context)
        var touched = false
        container.setOnTouchListener { _, _ -> true.also { touched = it } }
        // A down event at (1, 1) with down and event time 0; the listener returns true, so
        // dispatch must report it handled.
        assertTrue(container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))
        assertTrue(touched)
    }

    @Test
    fun customAssetViewsAreEqualOnNameViewAndListener() {
        val view = View(context)
        val asset = CustomAssetView("badge", view, clickListener)
        // Equal on the same name, view and listener, with equal hash codes as equals requires.
        assertEquals(asset, CustomAssetView("badge", view, clickListener))
        assertEquals(asset.hashCode(), CustomAssetView("badge", view, clickListener).hashCode())
        assertNotEquals(asset, CustomAssetView("price", view, clickListener))
        // The views differ by identity, so the assets are unequal.
        assertNotEquals(asset, CustomAssetView("badge", View(context), clickListener))
        // An anonymous listener is equal only to itself, so a new one makes the assets unequal.
        assertNotEquals(asset, CustomAssetView("badge", view, object : OnCustomAssetClickListener {}))
    }
}
