/*
 * Robolectric tests of Main against the local search and config endpoints that the Stubs helpers
 * drive. Each test builds its own Main through the field initialiser. Image loading, remote
 * config, ads and analytics finish in the background, so assertions wait with Loop.until and a
 * timeout. Counts and URLs come from what those endpoints return for queries such as "cat", "doge"
 * and "funny cat".
 */
package com.quaviza.memes;

import static org.junit.Assert.*;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviza.memes.ads.FbAdCard;
import com.quaviza.memes.ads.FbAdInterstitial;
import com.quaviza.sdk.Sdk;
import com.quaviza.sdk.bus.MicroBus;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with a freshly created
     * activity.
     */
    Main main = Robolectric.setupActivity(Main.class);
    ListView list = main.findViewById(R.id.cards_list);

    /**
     * Reads the tags currently shown in Main's tags card.
     */
    static List<String> tags(Main main) {
        return tags((ViewGroup) main.findViewById(R.id.tags_card_inner_flow_layout));
    }

    static List<String> tags(ViewGroup flow) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each child of the flow layout is a ViewGroup whose first child is the tag's
            // TextView.
            tags.add(((TextView) ((ViewGroup) flow.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return tags;
    }

    @Test
    public void startSetsTheSdkUpOnceAndLoadsTheBanner() {
        App app = (App) main.getApplication();
        MicroBus bus = app.getEventBus();
        // A second initSdk with another receiver must return the same App and keep the first sdk
        // and bus.
        assertSame(app, app.initSdk(new Object()));
        assertSame(main.sdk, app.getSdk());
        assertSame(bus, app.getEventBus());
        assertEquals("Ad", ((TextView) main.findViewById(R.id.banner)).getText().toString());
    }

    @Test
    public void searchIsTrackedInMixpanel() throws Exception {
        main.trackSearchedAction("doge", "search_box");
        assertTrue(Loop.until(() -> {
            // Events land in the library's local SQLite database "mixpanel". A RuntimeException,
            // such as the file not existing yet, counts as not yet, and polling continues for up
            // to 10 seconds.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("mixpanel").getPath(), null, 0);
                 Cursor events = db.rawQuery("SELECT data FROM events WHERE data LIKE ?", new String[]{"%Meme searched%doge%search_box%"})) {
                return events.getCount() == 1;
            } catch (RuntimeException e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void searchListsImagesAndTheNextPageAtTheEnd() throws Exception {
        Stubs.search(main, "cat");
        // 9 = 8 image cards plus the one ad card that follows a non-empty page.
        assertEquals(9, main.cards.getCount());
        ImageCard first = (ImageCard) main.cards.getItem(0);
        assertEquals("http://127.0.0.1:8089/images/cat-fail.png", first.imageUrl);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The result is 64 wide and 42 high, so a screen 720 wide gives 720 * 42 / 64 = 472.
        assertEquals(width * 42 / 64, first.imageHeight);
        ImageView image = main.cards.getView(0, null, list).findViewById(R.id.meme_image);
        assertTrue("Picasso shows the image", Loop.until(() -> image.getDrawable() != null, 10000));

        // Selecting the last card brings the end of the list into view, which makes onScroll
        // request the next page.
        list.setSelection(8);
        // 11 = the first 9 plus one image card and its ad card from the second page.
        assertTrue(Loop.until(() -> main.cards.getCount() == 11, 10000));
        assertEquals("http://127.0.0.1:8089/images/surprised-cat.png", ((ImageCard) main.cards.getItem(9)).imageUrl);
        assertEquals(9, main.searchClient.start);
    }

    @Test
    public void unknownQueryTellsTheUser() throws Exception {
        Stubs.search(main, "no such meme");
        assertEquals(0, main.cards.getCount());
        assertEquals("No memes found for \"no such meme\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenImageRemovesItsCard() throws Exception {
        // The search runs first so that searchClient and searchQuery are set before cards are
        // added by hand.
        Stubs.search(main, "doge");
        main.resetUi();
        main.loadCards(new JSONArray("[{unescapedUrl: 'http://127.0.0.1:8089/images/gone.png', width: 4, height: 3}]"), "gone", false);
        // Rendering starts the image load; once it fails only the page's ad card should remain.
        main.cards.getView(0, null, list);
        assertTrue(Loop.until(() -> main.cards.getCount() == 1 && main.cards.getItem(0) instanceof FbAdCard, 10000));
    }

    @Test
    public void tagTapSearchesIt() throws Exception {
        // With no remote keywords the bundled list for the test locale applies.
        assertEquals(8, tags(main).size());
        assertEquals("funny cat", tags(main).get(0));
        main.showTabByIndex(1);
        ((ViewGroup) main.findViewById(R.id.tags_card_inner_flow_layout)).getChildAt(0).performClick();
        assertEquals(0, ((android.widget.ViewAnimator) main.findViewById(R.id.tabs)).getDisplayedChild());
        Loop.until(() -> !main.isLoading, 10000);
        assertEquals("http://127.0.0.1:8089/images/funny-cat.png", ((ImageCard) main.cards.getItem(0)).imageUrl);
    }

    @Test
    public void tagsFromRemoteConfigForTheLocaleOrDefault() throws Exception {
        // The param is a JSON string mapping locale keys to keyword lists; "doge" appears twice to
        // check that repeats are dropped.
        Stubs.call("PUT", Stubs.CONFIG, "{\"params\":{\"seeded_meme_keywords\":\"{\\\"en\\\":[\\\"doge\\\",\\\"doge\\\",\\\"troll face\\\"],\\\"default\\\":[\\\"cat\\\"]}\"}}");
        try {
            Main main = Robolectric.setupActivity(Main.class);
            assertTrue(Loop.until(() -> tags(main).equals(List.of("doge", "troll face")), 10000));
            // A locale without its own key falls back to the "default" list.
            assertArrayEquals(new String[]{"cat"}, new DefaultMemeQueries(main, main.app.networkConfig).getQueriesForLocale("fr_FR"));
        } finally {
            // Parse's Delete op removes the param again, so other tests see the bundled lists.
            Stubs.call("PUT", Stubs.CONFIG, "{\"params\":{\"seeded_meme_keywords\":{\"__op\":\"Delete\"}}}");
        }
        assertEquals("gato engraçado", new DefaultMemeQueries(main, null).getQueriesForLocale("pt_BR")[0]);
        // Without a config, fr_FR gets the same first tag as the default list, "funny cat".
        assertEquals("funny cat", new DefaultMemeQueries(main, null).getQueriesForLocale("fr_FR")[0]);
    }

    @Test
    public void setupKeywordsSortsUniquesReversesAndCaps() {
        TagsCard card = new TagsCard(main, main, R.layout.tags_card, "tags", "test");
        // The card is placed in a CardView before setupKeywords, as showTags does, so its
        // flowLayout exists.
        new CardView(main).setCard(card);
        // b, a, c, b becomes unique b, a, c, then sorted a, b, c, reversed c, b, a, and capped at
        // 2: c, b.
        card.setupKeywords(new Object[]{"b", "a", "c", "b"}, 2, true, true, true);
        assertEquals(List.of("c", "b"), tags(card.flowLayout));
    }

    @Test
    public void adCardRendersTheAdAndCountsIt() throws Exception {
        Stubs.search(main, "funny cat");
        // Position 1 is the ad card after the single image card that "funny cat" returns.
        View view = main.cards.getView(1, null, list);
        assertTrue(Loop.until(() -> "Stand-in ad".equals(((TextView) view.findViewById(R.id.ad_name)).getText().toString()), 5000));
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The image keeps a 1200:628 ratio: 720 / 1.9108 = 376.8, truncated to 376.
        assertEquals((int) (width / (1200 / 628.0)), view.findViewById(R.id.ad_image).getLayoutParams().height);
        ViewGroup cta = view.findViewById(R.id.ad_cta_container);
        assertEquals("Install", ((TextView) ((ViewGroup) cta.getChildAt(0)).getChildAt(0)).getText().toString());
        ((ViewGroup) view).getChildAt(0).performClick();
        // The click adds 1 to the local counter stored under Sdk.LOCAL_STORAGE.
        assertEquals(1, main.getSharedPreferences(Sdk.LOCAL_STORAGE, 0).getInt("ad_fb_stream_clicked", 0));
        // The same count is also sent to the current installation; this waits for its
        // last-loaded-ad field to reach the backend.
        assertTrue(Loop.until(() -> "stand-in://ads/cover.png".equals(Stubs.remote("ad_fb_stream_last_loaded_ad")), 10000));
    }

    @Test
    public void adCardWithPlacementZeroLoadsNoAd() {
        // Wraps main so that only the placement id string reads "0" and every other resource
        // passes through.
        ContextWrapper placementZero = new ContextWrapper(main) {
            @Override
            public Resources getResources() {
                Resources resources = super.getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.fb_ad_card_instream_placement_id ? new String("0") : super.getString(id);
                    }
                };
            }
        };
        // The counter is read before and after; an unchanged value shows that no ad load was
        // started.
        int initialized = main.getSharedPreferences(Sdk.LOCAL_STORAGE, 0).getInt("ad_fb_stream_intialized", 0);
        new FbAdCard(placementZero, main.sdk, main, 720).setupInnerViewElements(list, new View(main));
        assertEquals(initialized, main.getSharedPreferences(Sdk.LOCAL_STORAGE, 0).getInt("ad_fb_stream_intialized", 0));
    }

    @Test
    public void backShowsTheInterstitialThenFinishes() {
        new FbAdInterstitial(main, main.sdk, main, true).showIfReady();
        // With no ad loaded, showIfReady finishes the activity straight away.
        assertTrue("no ad ready: finishes at once", main.isFinishing());

        Main main = Robolectric.setupActivity(Main.class);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Back on a fresh Main should both finish it and count one dismissal.
        assertEquals(1, main.getSharedPreferences(Sdk.LOCAL_STORAGE, 0).getInt("ad_fb_interstitial_dismissed", 0));
    }
}
