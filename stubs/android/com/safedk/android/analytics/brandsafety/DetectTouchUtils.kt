// Stand-in for the touch hook that a host app's build injects; here it does nothing.
package com.safedk.android.analytics.brandsafety

import android.view.MotionEvent
import android.view.View

object DetectTouchUtils {
    @JvmStatic
    fun viewOnTouch(sdkPackage: String, view: View, event: MotionEvent) = Unit
}
