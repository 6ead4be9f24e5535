/*
 * A FrameLayout that sets its children's visibility once it is told the retail media ad type. It
 * exposes its MediaView child as the native media view only for types other than PRODUCT_PROMO.
 * Every dispatched touch event is also passed to DetectTouchUtils before normal dispatch.
 */
package com.yandex.mobile.ads.retailmedia

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.core.view.children
import androidx.core.view.isVisible
import com.monetization.ads.nativeads.CustomizableMediaView
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.retailmedia.type.RetailMediaAdType

/**
 * A container to display the media asset of an native ad.
 */
@MainThread
@RetailMediaApi
public class CustomMediaView : FrameLayout {

    public constructor(context: Context) : super(context)

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Assigned only in showRequiredByType, so it stays null until that method is called.
     */
    private var mediaView: MediaView? = null

    /**
     * Returns a native media view that is contained in the current custom media view.
     */
    internal val nativeMediaView: CustomizableMediaView?
        get() = mediaView

    /**
     * Shows required view by type
     */
    internal fun showRequiredByType(adType: RetailMediaAdType) {
        // For PRODUCT_PROMO, every child becomes visible and mediaView becomes null. For any other
        // type, only MediaView children stay visible, and the last MediaView child becomes
        // mediaView. With no MediaView child, mediaView keeps its previous value.
        for (child in children) {
            child.isVisible = adType == RetailMediaAdType.PRODUCT_PROMO
            if (child is MediaView) {
                // Overrides the line above, so a MediaView child is visible for every ad type.
                child.isVisible = true
                mediaView = child.takeUnless { adType == RetailMediaAdType.PRODUCT_PROMO }
            }
        }
    }

    @Suppress("Detekt.DeprecatedCall")
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        // Called before super for every event, so the touch is passed on even if a child later
        // consumes it.
        DetectTouchUtils.viewOnTouch("com.yandex.mobile.ads", this, me)
        return super.dispatchTouchEvent(me)
    }
}
