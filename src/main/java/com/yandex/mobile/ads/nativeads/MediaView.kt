package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.monetization.ads.nativeads.CustomizableMediaView

/**
 * Shows the media asset of a native ad.
 */
public class MediaView(context: Context) : CustomizableMediaView(context)
