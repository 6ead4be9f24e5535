/*
 * Exposes the view for each standard asset of an ad, and the same views by asset name through
 * assetViews; every getter is nullable, so callers must handle an asset with no view.
 */
package yads

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.monetization.ads.nativeads.CustomizableMediaView

/**
 * Gives the views that show an ad's assets.
 */
public interface AdAssetViewProvider {
    /**
     * Values are nullable, so a name can be present with no view; the binder test expects an "age"
     * key after setAgeView(null).
     */
    public val assetViews: Map<String, View?>

    /**
     * Nullable, so an unknown or unset name must be handled by the caller.
     */
    public fun getAssetView(name: String): View?

    public fun getAgeView(): TextView?

    public fun getBodyView(): TextView?

    public fun getCallToActionView(): TextView?

    public fun getCloseButtonView(): TextView?

    public fun getDomainView(): TextView?

    public fun getFaviconView(): ImageView?

    public fun getFeedbackView(): ImageView?

    public fun getIconView(): ImageView?

    public fun getMediaView(): CustomizableMediaView?

    public fun getPriceView(): TextView?

    public fun getRatingView(): View?

    public fun getReviewCountView(): TextView?

    public fun getSponsoredView(): TextView?

    public fun getTitleView(): TextView?

    public fun getWarningView(): TextView?
}
