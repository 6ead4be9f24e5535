package com.monetization.ads.nativeads

import android.content.Context
import android.widget.FrameLayout

/**
 * A container for the media asset of a native ad.
 */
public open class CustomizableMediaView(context: Context) : FrameLayout(context)
