// Stand-in for the two View extensions of androidx.core that the SDK calls (androidx.core is not on Maven Central).
package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The group's children, in order. */
val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map(::getChildAt)

/** VISIBLE when true, GONE when false. */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
