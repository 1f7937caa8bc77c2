/*
 * Card that shows one search result image and lets the user either pick it or share it. In pick
 * mode the share buttons are hidden, and a tap puts the image's Uri on the pending intent and
 * finishes Main with RESULT_OK. Otherwise each of five buttons logs a "Meme shared" analytics
 * event, raises local and remote share counters, and hands the image to ShareManager. If Picasso
 * cannot load the image, the card asks Main to remove it by its index.
 */
package com.quaviza.memes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviza.sdk.Counter;
import com.quaviza.sdk.ShareManager;
import com.quaviza.sdk.notification.RegularNotification;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.gmariotti.cardslib.library.internal.Card;

import org.json.JSONObject;

public class ImageCard extends Card {

    Context context;
    Activity activity;
    /**
     * Position of this card in Main's list. It is used only to ask Main to remove the card when
     * the image fails to load.
     */
    int index;
    /**
     * Pixel height written onto the image view's layout params before loading.
     */
    int imageHeight;
    Main mainReference;
    String imageUrl;
    /**
     * Chooses between returning an image to the caller and showing share buttons.
     */
    boolean isAppInPickMode;
    /**
     * Result intent for pick mode. A null value means a tap only shows a hint toast.
     */
    Intent pendingIntent;
    /**
     * Query that produced this image. It is sent with every share event.
     */
    String searchQuery;

    public ImageCard(Context context,
                     Activity activity,
                     Main mainReference,
                     int innerLayout, int index,
                     String imageUrl,
                     int imageHeight,
                     boolean isAppInPickMode,
                     Intent pendingIntent,
                     String searchQuery) {
        super(context, innerLayout);

        this.context = context;
        this.activity = activity;
        this.mainReference = mainReference;
        this.index = index;
        this.imageHeight = imageHeight;
        this.imageUrl = imageUrl;
        this.isAppInPickMode = isAppInPickMode;
        this.pendingIntent = pendingIntent;
        this.searchQuery = searchQuery;

    }



    /**
     * Binds the card view in three steps: it fixes the image height, shows or hides the share
     * buttons according to the mode, and then starts the asynchronous image load.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        Log.d("setupInnerViewElements", "About to load " + imageUrl);

        ImageView imageView = (ImageView) view.findViewById(R.id.meme_image);
        // Changes the existing layout params in place instead of setting new ones.
        imageView.getLayoutParams().height = imageHeight;

        if(isAppInPickMode) {
            Log.d("ImageCard", "isAppInPickMode=true");
            //no sharing in pick mode
            View shareButtonsLayout = view.findViewById(R.id.share_buttons_layout);
            shareButtonsLayout.setVisibility(View.GONE);

            setupOnImageClick();
        } else {
            Log.d("ImageCard", "isAppInPickMode=false");
            //setup sharing in normal mode
            View shareButtonsLayout = view.findViewById(R.id.share_buttons_layout);
            shareButtonsLayout.setVisibility(View.VISIBLE);
            setupShareButtons(view);
        }

        // Picasso loads the image asynchronously, so the callback may run after this method has
        // returned.
        Picasso.with(this.context)
                .load(imageUrl)
                .into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Log.d("Picasso onError", "Removing card at index : " + index);
                // Removal uses the index captured at construction, so it relies on Main's list
                // positions still matching this card.
                mainReference.removeCardAtIndex(index);
            }
        });

    }

    /**
     * Used only in pick mode, where a tap anywhere on the card selects the image.
     */
    public void setupOnImageClick() {
        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {

                if(pendingIntent != null) {
                    ShareManager sm = new ShareManager(context, activity, imageUrl, context.getString(R.string.toast_prepare_to_share_meme_pick_mode));
                    // The Uri that ShareManager returns for the image becomes the data the calling
                    // activity receives.
                    pendingIntent.setData(sm.downloadBitmapAndGetUri(context, imageUrl));
                    mainReference.setResult(Activity.RESULT_OK, pendingIntent);
                    // Main is finished with the result already set, so the caller gets RESULT_OK
                    // and the intent.
                    mainReference.finish();
                } else {
                    Toast.makeText(context, context.getString(R.string.image_card_tap_on_image), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Calls Counter.incrementLocalAndRemote twice, each time adding 1. The first call raises the
     * overall "meme_shared" counter and the second raises a per-platform counter, such as
     * "shared_on_twitter" for shareType "twitter". A rate-app notification is shown only when the
     * returned overall total equals exactly 3. It therefore appears on the third share and not on
     * the second or fourth.
     */
    public void onShareClickedCommon(String shareType) {

        // The counter belongs to Main's sdk, so that sdk must already be initialised when a share
        // is clicked.
        int totalSharedCount = Counter.incrementLocalAndRemote(
                context ,
                mainReference.sdk,
                "meme_shared",
                1
        );

        int totalSharesOnThisPlatform = Counter.incrementLocalAndRemote(
                context ,
                mainReference.sdk,
                "shared_on_" + shareType,
                1
        );

        // The equality test means the prompt appears once per counter value 3, not on every share
        // after it.
        if(totalSharedCount == 3) {

            //rate app
            RegularNotification.show(
                    context,
                    Main.class,
                    //target intent
                    context.getPackageName(),
                    //icon
                    R.drawable.logo,
                    //drawable,color , id
                    R.drawable.ic_action_rate,
                    context.getResources().getString(R.string.rate_app_title),
                    context.getResources().getString(R.string.rate_app_message),
                    null,
                    "RATE_APP"
            );

        }
    }

    /**
     * Builds the message text for each platform from string resources, then wires five views.
     * Every handler follows the same order. First it fires the analytics event and updates the
     * counters inside a try; a failure there is only logged. Then it creates a ShareManager with a
     * platform toast and calls that platform's share method, so the share still happens after a
     * logging error.
     */
    public void setupShareButtons(View parentView) {
        // The trailing space separates the generic text from the link appended to it below.
        String share_message_generic =  this.context.getString(R.string.share_message_generic) + " ";

        //setup twitter
        String share_message_twitter = share_message_generic +
                this.context.getString(R.string.share_link_twitter) +
                " via .@example_dev";

        //setup whatsapp
        String share_message_whatsapp = this.context.getResources().getString(R.string.share_message_whatsapp) +
                " " +
                this.context.getString(R.string.share_link_whatsapp);

        //setup instagram
        String share_message_instagram = share_message_generic +
                this.context.getString(R.string.share_link_instagram);

        //setup other
        String share_message_other = share_message_generic +
                this.context.getString(R.string.share_link_generic);

        //setup 9gag
        String share_message_gag9 = share_message_generic +
                this.context.getString(R.string.share_link_9gag);


        //twitter
        final TextView twitter_share = (TextView) parentView.findViewById(R.id.twitter_share);
        twitter_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toast text is passed to ShareManager along with the image URL.
                String toastMessage = ImageCard.this.context.getString(R.string.toast_prepare_to_share_meme_twitter);
                //prepare to share
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("platform", "twitter");
                    obj.put("image_url", ImageCard.this.imageUrl);
                    obj.put("query", ImageCard.this.searchQuery);
                    // A null analytics object on Main throws here, is caught below, and the
                    // counters are skipped for this click.
                    ImageCard.this.mainReference.analytics.fireEvent("Meme shared", obj);
                    ImageCard.this.onShareClickedCommon("twitter");
                } catch (Exception e) { Log.d("setupShareButtons", "Exception in twitter share event"); }

                // A new ShareManager is built for every click and is not kept between clicks.
                ShareManager sm = new ShareManager(ImageCard.this.context, ImageCard.this.activity, ImageCard.this.imageUrl, toastMessage);

                //do the share
                sm.shareOnTwitter(share_message_twitter);
            }
        });

        //whatsapp
        final TextView whatsapp_share = (TextView) parentView.findViewById(R.id.whatsapp_share);
        whatsapp_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toastMessage = ImageCard.this.context.getString(R.string.toast_prepare_to_share_meme_whatsapp);
                //prepare to share
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("platform", "whatsapp");
                    obj.put("image_url", ImageCard.this.imageUrl);
                    obj.put("query", ImageCard.this.searchQuery);
                    ImageCard.this.mainReference.analytics.fireEvent("Meme shared", obj);
                    ImageCard.this.onShareClickedCommon("whatsapp");
                } catch (Exception e) { Log.d("setupShareButtons", "Exception in whatsapp share event"); }

                // WhatsApp uses its own message resource instead of the generic prefix.
                ShareManager sm = new ShareManager(ImageCard.this.context, ImageCard.this.activity, ImageCard.this.imageUrl, toastMessage);

                //do the share
                sm.shareOnWhatsapp(share_message_whatsapp);
            }
        });

        //9GAG
        final TextView gag9_share = (TextView) parentView.findViewById(R.id.gag9_share);
        gag9_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toastMessage = ImageCard.this.context.getString(R.string.toast_prepare_to_share_meme_gag9);
                //prepare to share
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("platform", "9GAG");
                    obj.put("image_url", ImageCard.this.imageUrl);
                    obj.put("query", ImageCard.this.searchQuery);
                    ImageCard.this.mainReference.analytics.fireEvent("Meme shared", obj);
                    ImageCard.this.onShareClickedCommon("9GAG");
                } catch (Exception e) { Log.d("setupShareButtons", "Exception in 9GAG share event"); }

                ShareManager sm = new ShareManager(ImageCard.this.context, ImageCard.this.activity, ImageCard.this.imageUrl, toastMessage);

                //do the share
                sm.shareOnGag9(share_message_gag9);
            }
        });


        //share
        final ImageView share_menu = (ImageView) parentView.findViewById(R.id.icon_share);
        share_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toastMessage = ImageCard.this.context.getString(R.string.toast_prepare_to_share_meme_share);
                //prepare to share
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("platform", "system_share");
                    obj.put("image_url", ImageCard.this.imageUrl);
                    obj.put("query", ImageCard.this.searchQuery);
                    ImageCard.this.mainReference.analytics.fireEvent("Meme shared", obj);
                    ImageCard.this.onShareClickedCommon("system_share");
                } catch (Exception e) { Log.d("setupShareButtons", "Exception in system_share share event"); }


                ShareManager sm = new ShareManager(ImageCard.this.context, ImageCard.this.activity, ImageCard.this.imageUrl, toastMessage);

                //do the share
                sm.shareOnSystem(share_message_other);
            }
        });

        //download image
        final ImageView download_image = (ImageView) parentView.findViewById(R.id.download_image);
        download_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No toast text is given to ShareManager for a download.
                String toastMessage = null;
                //prepare to share
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("platform", "download_image");
                    obj.put("image_url", ImageCard.this.imageUrl);
                    obj.put("query", ImageCard.this.searchQuery);
                    ImageCard.this.mainReference.analytics.fireEvent("Meme shared", obj);
                    // Downloads count as shares: they raise "meme_shared" and can trigger the
                    // rate-app prompt.
                    ImageCard.this.onShareClickedCommon("download_image");
                } catch (Exception e) { Log.d("setupShareButtons", "Exception in download_image share event"); }


                ShareManager sm = new ShareManager(ImageCard.this.context, ImageCard.this.activity, ImageCard.this.imageUrl, toastMessage);

                //download image
                sm.downloadImageToDisk(ImageCard.this.context.getPackageName());
            }
        });

    }


}
