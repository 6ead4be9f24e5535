package com.yandex.mobile.ads.retailmedia

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.monetization.ads.nativeads.CustomizableMediaView
import com.yandex.mobile.ads.nativeads.Rating
import yads.AdAssetViewProvider

/**
 * Describes the views that are part of the ad. You should populate this class with references to the
 * UI elements that are part of your ad with the appropriate setter methods.
 *
 * To create a [RetailMediaAdViewBinder] instance, use the `RetailMediaAdViewBinder.Builder`.
 */
@RetailMediaApi
public class RetailMediaAdViewBinder private constructor (
    public val nativeAdView: View,
    override val assetViews: Map<String, View?>,
    public val customAssets: List<CustomAssetView>,
    public val customMediaView: CustomMediaView?,
) : AdAssetViewProvider  {
    /**
     * Returns null both for a name never set and for a name set to null. Keys match those the
     * Builder writes.
     */
    public override fun getAssetView(name: String): View? {
        return assetViews[name]
    }

    /**
     * Typed getters cast with as?, so a view of the wrong type reads as null instead of throwing.
     */
    public override fun getAgeView(): TextView? = getAssetView("age") as? TextView

    public override fun getBodyView(): TextView? = getAssetView("body") as? TextView

    public override fun getCallToActionView(): TextView? = getAssetView("call_to_action") as? TextView

    public override fun getCloseButtonView(): TextView? = getAssetView("close_button") as? TextView

    public override fun getDomainView(): TextView? = getAssetView("domain") as? TextView

    public override fun getFaviconView(): ImageView? = getAssetView("favicon") as? ImageView

    public override fun getFeedbackView(): ImageView? = getAssetView("feedback") as? ImageView

    public override fun getIconView(): ImageView? = getAssetView("icon") as? ImageView

    /**
     * Not taken from assetViews. The media view comes from customMediaView and is null until
     * showRequiredByType finds a MediaView, and for PRODUCT_PROMO.
     */
    public override fun getMediaView(): CustomizableMediaView? = customMediaView?.nativeMediaView

    public override fun getPriceView(): TextView? = getAssetView("price") as? TextView

    /**
     * Returned as a plain View, since a rating view need only be a View that implements Rating.
     */
    public override fun getRatingView(): View? = getAssetView("rating")

    public override fun getReviewCountView(): TextView? = getAssetView("review_count") as? TextView

    public override fun getSponsoredView(): TextView? = getAssetView("sponsored") as? TextView

    public override fun getTitleView(): TextView? = getAssetView("title") as? TextView

    public override fun getWarningView(): TextView? = getAssetView("warning") as? TextView

    /**
     * Builds new ad view binder with the desired properties.
     */
    @RetailMediaApi
    public class Builder(private val nativeAdView: View) {
        /**
         * Keys here must match the getter keys. Setting a view to null stores the key with a null
         * value instead of removing it.
         */
        private val assetViews: MutableMap<String, View?> = mutableMapOf()
        private var customAssetViews: List<CustomAssetView> = emptyList()
        private var customMediaView: CustomMediaView? = null

        /**
         * Create the [RetailMediaAdViewBinder] instance.
         */
        public fun build(): RetailMediaAdViewBinder {
            return RetailMediaAdViewBinder(
                nativeAdView = nativeAdView,
                assetViews = assetViews.toMap(),
                customAssets = customAssetViews,
                customMediaView = customMediaView,
            )
        }

        /**
         * Sets the view to be used for the age.
         */
        public fun setAgeView(ageView: TextView?): Builder {
            // Each setter overwrites the previous view for its key, so the last call wins.
            assetViews["age"] = ageView
            return this
        }

        /**
         * Sets the view to be used for the CTA.
         */
        public fun setCallToActionView(callToActionView: TextView?): Builder {
            assetViews["call_to_action"] = callToActionView
            return this
        }

        /**
         * Sets the view to be used for the domain.
         */
        public fun setDomainView(domainView: TextView?): Builder {
            assetViews["domain"] = domainView
            return this
        }

        /**
         * Sets the view to be used for the favicon.
         */
        public fun setFaviconView(faviconView: ImageView?): Builder {
            assetViews["favicon"] = faviconView
            return this
        }

        /**
         * Sets the view to be used for the feedback.
         */
        public fun setFeedbackView(feedbackView: ImageView?): Builder {
            assetViews["feedback"] = feedbackView
            return this
        }

        /**
         * Sets the view to be used for the icon.
         */
        public fun setIconView(iconView: ImageView?): Builder {
            assetViews["icon"] = iconView
            return this
        }

        /**
         * Sets the view to be used for the price.
         */
        public fun setPriceView(priceView: TextView?): Builder {
            assetViews["price"] = priceView
            return this
        }

        /**
         * Sets the view to be used for the rating. Any [android.view.View] implementing
         * the [Rating] interface can be a rating view.
         */
        public fun <T> setRatingView(ratingView: T?): Builder where T : View, T : Rating {
            // T must be both a View and a Rating, so only rating-capable views are accepted.
            assetViews["rating"] = ratingView
            return this
        }

        /**
         * Sets the view to be used for the review count.
         */
        public fun setReviewCountView(reviewCountView: TextView?): Builder {
            assetViews["review_count"] = reviewCountView
            return this
        }

        /**
         * Set the view to be used for the sponsored.
         */
        public fun setSponsoredView(sponsoredView: TextView?): Builder {
            assetViews["sponsored"] = sponsoredView
            return this
        }

        /**
         * Set the view to be used for the title.
         */
        public fun setTitleView(titleView: TextView?): Builder {
            assetViews["title"] = titleView
            return this
        }

        /**
         * Set the view to be used for the warning.
         */
        public fun setWarningView(warningView: TextView?): Builder {
            assetViews["warning"] = warningView
            return this
        }

        /**
         * Sets the view to be used for the body.
         *
         * @param bodyView the view to be used to display the body.
         */
        public fun setBodyView(bodyView: TextView?): Builder {
            assetViews["body"] = bodyView
            return this
        }

        /**
         * Sets the custom media view.
         *
         * @param mediaView custom media view to be used
         */
        public fun setCustomMediaView(mediaView: CustomMediaView?): Builder {
            // Only the container is stored. Its MediaView is resolved later through
            // nativeMediaView.
            customMediaView = mediaView
            return this
        }

        /**
         * Sets a list of the custom assets and their views for further binding.
         *
         * @param customAssetViews the list of the custom assets and their views to be bound.
         */
        public fun setCustomAssetViews(customAssetViews: List<CustomAssetView>): Builder {
            // The list is kept as given, not copied.
            this.customAssetViews = customAssetViews
            return this
        }
    }

}
