// Stand-in for Facebook's ad SDK (com.facebook.ads), an ad service that isn't rebuilt here: the
// network has one ad to give, with placeholder texts and images drawn as plain colours; a view
// registered for interaction reports its taps as clicks.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public enum MediaCacheFlag { ALL }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private AdListener listener;
    private boolean loaded;

    /**
     * The context and placement id are ignored; the real SDK requests an ad for the placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loading always succeeds on the next main-looper turn and never calls onError, unlike the
     * real SDK, which fetches over the network and can fail.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return "Stand-in ad";
    }

    public String getAdBody() {
        return "An ad from the stand-in network";
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Double getAdStarRating() {
        return null;
    }

    public Image getAdCoverImage() {
        return new Image("stand-in://ads/cover.png", 1200, 628);
    }

    public Image getAdIcon() {
        return new Image("stand-in://ads/icon.png", 128, 128);
    }

    /**
     * Paints a grey fill instead of downloading the image's URL as the real SDK does; square
     * images, such as the icon, get dark grey.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(image.getWidth() == image.getHeight() ? Color.DKGRAY : Color.LTGRAY));
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        });
    }
}
