/*
 * Wraps a Facebook interstitial ad that begins loading in the constructor unless the interstitial
 * placement ID resource is "0". Callers go through showIfReady: it shows the ad when loaded, and
 * otherwise either finishes Main (exit mode) or requests another load. In exit mode, dismissing a
 * displayed ad also finishes Main, so the activity ends whether or not an ad appears. The listener
 * callbacks log and count load, display, dismiss and click events.
 */
package com.quaviza.memes.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quaviza.memes.Main;
import com.quaviza.memes.R;
import com.quaviza.sdk.Counter;
import com.quaviza.sdk.Log;
import com.quaviza.sdk.Sdk;

public class FbAdInterstitial implements InterstitialAdListener {
    Context context;
    Sdk sdk;
    Main mainRef;
    private InterstitialAd interstitialAd;

    /**
     * When true, the interstitial acts as an exit step: Main is finished after the ad closes, or
     * at once if no ad is ready.
     */
    boolean shouldExitOnClose;

    public FbAdInterstitial(final Context context, Sdk sdk, Main mainRef, boolean shouldExitOnClose){
        // Without an ad (placement "0"), showIfReady still finishes Main when shouldExitOnClose is set
        this.mainRef = mainRef;
        this.shouldExitOnClose = shouldExitOnClose;

        // Check if we have a proper placement ID
        if("0".equals(context.getString(R.string.fb_ad_card_interstitial_placement_id))){
            // Dont do anything
        }
        else{
            this.context = context;
            this.sdk = sdk;

            Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_interstitial_intialized", 1);

            this.interstitialAd = new InterstitialAd(this.context, context.getString(R.string.fb_ad_card_interstitial_placement_id));

            this.interstitialAd.setAdListener(this);
            this.interstitialAd.loadAd();
        }
    }

    public void show(){
        // If the ad has not loaded, the call does nothing.
        if(this.interstitialAd.isAdLoaded()){
            this.interstitialAd.show();
        }
    }

    public boolean isReadyToShow(){
        // The null check covers the "0" placement, where no ad object is ever created.
        return this.interstitialAd != null && this.interstitialAd.isAdLoaded();
    }

    public void showIfReady(){
        // Any exception is logged and swallowed, so callers never see a failure.
        try{
            if(this.isReadyToShow()){
                this.show();
            }
            else {
                if(this.shouldExitOnClose){
                    if(this.mainRef != null){
                        this.mainRef.finish();
                    }
                }
                else{
                    // Reload
                    if(this.interstitialAd != null){
                        // Requesting a new load lets a later showIfReady call find an ad ready.
                        this.interstitialAd.loadAd();
                    }
                }
            }
        }
        catch(Exception e){
            Log.d("FbAdInterstitial", "Exception in showIfReady : " + e.getMessage() + e.getStackTrace());
        }
    }


    @Override
    public void onError(Ad ad, AdError adError) {
        Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_interstitial_load_error", 1);
        Log.d("FbAdInterstitial", "Error in loading ad : " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("FbAdInterstitial", "Success in loading ad");
        Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_interstitial_load_success", 1);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("FbAdInterstitial", "Displayed");
        Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_interstitial_displayed", 1);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d("FbAdInterstitial", "Dismissed");
        Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_interstitial_dismissed", 1);

        // In exit mode the activity closes right after the user dismisses the ad.
        if(this.shouldExitOnClose){
            this.mainRef.finish();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("FbAdInterstitial", "Clicked");
        Counter.incrementLocalAndRemote(this.context, this.sdk, "ad_fb_interstitial_clicked", 1);
    }
}
