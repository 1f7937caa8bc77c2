/*
 * Tests Main's image cards against the local search server and backend. One test clicks each
 * control of the first "funny cat" card in turn. It then checks the started intents, the saved
 * file, the meme_shared counter in shared preferences and on the backend installation, and the
 * rate notification. The other test starts Main in pick mode and checks that tapping a card
 * returns the image and finishes the activity, while a hand-built card only shows a toast. Image
 * bytes are compared with stubs/images/funny-cat.png, read by a relative path, so tests must run
 * from the project root.
 */
package com.quaviza.memes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.quaviza.sdk.Sdk;

import it.gmariotti.cardslib.library.view.CardView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    byte[] image = Files.readAllBytes(Paths.get("stubs/images/funny-cat.png"));

    /**
     * Declared only because the field initializer's readAllBytes throws IOException, which a field
     * initializer can only pass on through the constructor.
     */
    public ShareTest() throws Exception {
    }

    /**
     * Reads a content Uri fully through the activity's resolver and closes the stream, so the
     * shared or returned image can be compared byte for byte.
     */
    byte[] read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void controlsShareSaveAndCountAndTheThirdPromptsTheRate() throws Exception {
        Main main = Robolectric.setupActivity(Main.class);
        Stubs.search(main, "funny cat");
        // getView builds the first card's view directly, without laying out the list.
        View card = main.cards.getView(0, null, main.findViewById(R.id.cards_list));
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Order matters: indexes 0 to 2 pair with the package names in apps, index 3 is the
        // chooser, and index 4 is the download, which ends the loop.
        int[] controls = {R.id.twitter_share, R.id.whatsapp_share, R.id.gag9_share, R.id.icon_share, R.id.download_image};
        String[] apps = {"com.twitter.android", "com.whatsapp", "com.ninegag.android.app"};
        Notification rate = null;

        for (int i = 0; i < controls.length; i++) {
            card.findViewById(controls[i]).performClick();
            // Only the click at index 2, the third share, must post the rate notification;
            // cancelAll below clears it so that each iteration counts from zero.
            assertEquals("the third share prompts the rate, no other", i == 2 ? 1 : 0, shadowOf(notifications).size());
            if (i == 2) {
                rate = shadowOf(notifications).getAllNotifications().get(0);
            }
            notifications.cancelAll();

            Intent sent = shadowOf(main).getNextStartedActivity();
            if (i < 3) {
                assertEquals(apps[i], sent.getPackage());
            } else if (i == 3) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                // The chooser wraps the inner ACTION_SEND intent, and the checks after this branch
                // then inspect that intent like the direct shares.
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            } else {
                // The download starts no activity and writes the file under Pictures/<package>/;
                // the break skips the send checks, which apply only to shares.
                assertNull(sent);
                File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), main.getPackageName() + "/funny-cat.png");
                assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
                break;
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.store_link)));
            assertArrayEquals(image, read(main, sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        }

        // All five clicks, the download included, count once each under meme_shared.
        assertEquals(5, main.getSharedPreferences(Sdk.LOCAL_STORAGE, 0).getInt("meme_shared", 0));
        // Backend fields are written asynchronously, so this polls; of the five controls, only the
        // 9GAG share counts for shared_on_9GAG.
        assertTrue(Loop.until(() -> Stubs.remote("meme_shared").equals("5") && Stubs.remote("shared_on_9GAG").equals("1"), 10000));

        // Opening Main with the rate notification's saved intent must start the store page for
        // this package.
        Intent open = shadowOf(rate.contentIntent).getSavedIntent();
        Main opened = Robolectric.buildActivity(Main.class, open).setup().get();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(opened).getNextStartedActivity().getData());
    }

    @Test
    public void pickModeReturnsTheTappedImage() throws Exception {
        Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")).setup().get();
        Stubs.search(main, "funny cat");
        assertEquals("no ad card in pick mode", 1, main.cards.getCount());
        View card = main.cards.getView(0, null, main.findViewById(R.id.cards_list));
        assertEquals(View.GONE, card.findViewById(R.id.share_buttons_layout).getVisibility());

        card.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertArrayEquals(image, read(main, shadowOf(main).getResultIntent().getData()));
        assertTrue(main.isFinishing());

        // This card is built directly rather than through a search, with the doge.png URL on port
        // 8089; tapping it must show the tap-on-image toast instead of setting a result.
        CardView withoutPendingIntent = new CardView(main);
        withoutPendingIntent.setCard(new ImageCard(main, main, main, R.layout.image_card, 0, "http://127.0.0.1:8089/images/doge.png", 10, true, null, "doge"));
        withoutPendingIntent.performClick();
        assertEquals(main.getString(R.string.image_card_tap_on_image), ShadowToast.getTextOfLatestToast());
    }
}
