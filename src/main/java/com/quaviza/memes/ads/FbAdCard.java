/*
 * Builds a list card that shows a Facebook native ad, filling the card's ad layout once both the
 * ad has loaded and the card's view exists. The constructor starts the load unless the in-stream
 * placement ID resource is "0"; in that case no ad is requested and nothing is ever rendered.
 * setupInnerViewElements supplies the view and onAdLoaded reports the ad, and whichever of the two
 * arrives second calls renderAd, so either order works. Load success, load error and click events
 * each increment a named counter locally and remotely through Counter.
 */
package com.quaviza.memes.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.quaviza.memes.Main;
import com.quaviza.memes.R;
import com.quaviza.sdk.Counter;
import com.quaviza.sdk.Log;
import com.quaviza.sdk.Sdk;
import com.quaviza.sdk.models.DeviceUserModel;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

public class FbAdCard extends Card implements AdListener {
    Context context;
    Sdk sdk;
    Main mainRef;
    NativeAd fbNativeAd;

    /**
     * Null until setupInnerViewElements runs; onAdLoaded checks it so an ad that loads before the
     * view exists waits for the view.
     */
    View view;
    /**
     * Pixel width of the card, used in renderAd to scale the cover image height.
     */
    int width;
    /**
     * 0 means no call-to-action button has been given an id yet; after the first render it holds
     * that id so later renders find and reuse the same button.
     */
    int ctaButtonId;

    public FbAdCard(final Context context, Sdk sdk, Main mainRef, int width){
        super(context, R.layout.ad_card);

        // Check if we have a proper placement ID
        if("0".equals(context.getString(R.string.fb_ad_card_instream_placement_id))){
            // Dont do anything
        }
        else{
            this.context = context;
            this.sdk = sdk;
            this.mainRef = mainRef;
            this.width = width;

            this.fbNativeAd = null;
            this.view = null;
            ctaButtonId = 0;

            Counter.incrementLocalAndRemote(this.context, sdk, "ad_fb_stream_intialized", 1);

            this.fbNativeAd = new NativeAd(this.context, context.getString(R.string.fb_ad_card_instream_placement_id));

            this.fbNativeAd.setAdListener(this);
            // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of the load;
            // the result arrives later through onAdLoaded or onError.
            this.fbNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, final View view) {
        // The view is stored so that onAdLoaded can render into it later if the ad is not loaded
        // yet.
        this.view = view;

        // If we already have the ad loaded, we can render it now (none is loaded with placement "0")
        if (this.fbNativeAd != null && this.fbNativeAd.isAdLoaded()) {
            this.renderAd();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ensure this event is for the given fbNativeAd
        if (ad == this.fbNativeAd) {
            // Increment load success
            Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_stream_load_success", 1);

            // Update the value
            NativeAd.Image loadedCoverImage = this.fbNativeAd.getAdCoverImage();
            // The cover URL is stored under the user model key only when the ad has a cover image.
            if (loadedCoverImage != null) {
                DeviceUserModel.updateKeyValueInCurrent(this.context, "ad_fb_stream_last_loaded_ad", loadedCoverImage.getUrl());
            }

            // If we have a View, Render the ad
            if (this.view != null) {
                this.renderAd();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("FbAdCard", "Error in loading ad : " + adError.getErrorMessage());
        Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_stream_load_error", 1);
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("FbAdCard", "Ad clicked");
        Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_stream_clicked", 1);
    }

    public void renderAd()
    {
        String[] predefinedColors = {"#FF1A00", "#CC0000", "#FF7400", "#008C00",
                "#4096EE", "#FF0084", "#D15600", "#C79810", "#73880A", "#6BBA70", "#3F4C6B", "#3b5998"};

        // A color is picked again on every render, so repeated renders of one card can give the
        // button different colors.
        String randomButtonColor = predefinedColors[(new Random()).nextInt(predefinedColors.length)];


        String adTitle = this.fbNativeAd.getAdTitle();
        NativeAd.Image adCoverImage = this.fbNativeAd.getAdCoverImage();
        NativeAd.Image adIcon = this.fbNativeAd.getAdIcon();
        String adSocialContext = this.fbNativeAd.getAdSocialContext();
        String adCallToAction = this.fbNativeAd.getAdCallToAction();
        String adBodyText = this.fbNativeAd.getAdBody();
        this.fbNativeAd.getAdStarRating();

        // An absent social context becomes an empty string so the text view shows nothing.
        if(adSocialContext == null)
            adSocialContext = "";

        // The layout is filled only when the ad has a cover image; without one the card's views
        // are left untouched.
        if(adCoverImage != null) {

            ImageView ivImage = (ImageView) this.view.findViewById(R.id.ad_image);

            // Example: a 1200x628 cover on a 1080-pixel-wide card gives a ratio of about 1.911 and
            // a height of 1080 / 1.911 = 565.2, stored as 565.
            double imageRatio = (adCoverImage.getWidth() * 1.0) / (adCoverImage.getHeight() * 1.0);
            /* Height as per ratio */
            double newHeightByRatio = (this.width * 1.0) / imageRatio;
            // The cast truncates the fraction, so the height is rounded down.
            ivImage.getLayoutParams().height = (int)newHeightByRatio;

            NativeAd.downloadAndDisplayImage(adCoverImage, ivImage);

            NativeAd.downloadAndDisplayImage(adIcon, (ImageView) this.view.findViewById(R.id.ad_icon));

            ((TextView) this.view.findViewById(R.id.ad_social_context)).setText(adSocialContext);
            ((TextView) this.view.findViewById(R.id.ad_sponsored)).setText("Sponsored");
            ((TextView) this.view.findViewById(R.id.ad_name)).setText(adTitle);
            ((TextView) this.view.findViewById(R.id.ad_text)).setText(adBodyText);


            // Reuse the call-to-action button if it is already in the view
            FancyButton btnAdCta = (FancyButton) this.view.findViewById(this.ctaButtonId);
            // A new button is created when the view holds nothing with the stored id, as on the
            // first render.
            if(btnAdCta == null){
                btnAdCta = new FancyButton(this.context);
            }

            btnAdCta.setText(adCallToAction);
            btnAdCta.setTextColor(Color.WHITE);
            btnAdCta.setTextSize(16);
            btnAdCta.setRadius(5);
            btnAdCta.setBackgroundColor(Color.parseColor(randomButtonColor));
            btnAdCta.setFocusBackgroundColor(Color.parseColor(randomButtonColor));
            btnAdCta.setGhost(false);
            btnAdCta.setVisibility(View.VISIBLE);
            btnAdCta.setGravity(Gravity.RIGHT);

            if(this.ctaButtonId == 0){
                // The id comes from the clock, truncated to int, and is set only once, so every
                // later render looks up the same id.
                this.ctaButtonId = (int)System.currentTimeMillis();
            }
            btnAdCta.setId(this.ctaButtonId);

            LinearLayout linearContainer = (LinearLayout) this.view.findViewById(R.id.ad_cta_container);
            // Clearing first detaches a reused button from its old parent; adding a view that
            // still has a parent throws, and without clearing, buttons would pile up.
            linearContainer.removeAllViews();
            linearContainer.addView(btnAdCta);

            // Registering native ad for user interaction
            this.fbNativeAd.registerViewForInteraction(this.view);

        }
    }
}
