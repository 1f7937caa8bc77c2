/*
 * Main runs the app's one screen. onCreate fetches the SDK handles from App, sets pick mode from
 * the launching intent, wires the card list, the search button and the two tab buttons, and shows
 * the tags. doSearch makes a new GoogleSearchRestClientUsage and asks it for a page of images. The
 * client answers through loadCards or searchFailure, and both clear isLoading. The scroll listener
 * later asks the same client for the next page with searchQuery, so doSearch must have run before
 * the list can reach its end.
 */
package com.quaviza.memes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.quaviza.memes.ads.FbAdCard;
import com.quaviza.memes.ads.FbAdInterstitial;
import com.quaviza.sdk.Ads;
import com.quaviza.sdk.Analytics;
import com.quaviza.sdk.Sdk;
import com.quaviza.sdk.notification.RegularNotification;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 0 searches meme images and lists them as cards, tab 1 holds the tags. Started by another app
 * to pick an image, Main is in pick mode: a tap on a card returns the image.
 */
public class Main extends Activity {

    /**
     * The App that initSdk returns; its networkConfig feeds showTags and is replaced when a fresh
     * remote config arrives.
     */
    App app;
    Sdk sdk;
    Analytics analytics;
    /**
     * Passed to each ImageCard so a tap returns the image, and it keeps loadCards from adding ad
     * cards.
     */
    boolean isAppInPickMode;
    /**
     * Created only in pick mode; outside it every ImageCard receives null.
     */
    Intent pendingIntent;
    /**
     * Read from a boolean resource and passed to every getImages call, for both first and later
     * pages.
     */
    boolean shouldEnforcePublicLicense;

    ViewAnimator tabs;
    EditText searchBox;
    CardView tagsView;
    CardArrayAdapter cards;
    FbAdInterstitial interstitial;

    // The search that the end of the list continues, and whether a page is on its way.
    GoogleSearchRestClientUsage searchClient;
    /**
     * The query that the scroll listener repeats for later pages.
     */
    String searchQuery;
    /**
     * Set true in doSearch and onScroll, and false in loadCards and searchFailure, so only one
     * page request is pending at a time.
     */
    boolean isLoading;
    /**
     * Grows across all pages and is never reset, not even by resetUi, so each ImageCard index
     * stays unique for removeCardAtIndex.
     */
    int nextCardIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSdk returns the same App object, so sdk and analytics can only be read after this
        // call.
        app = ((App) getApplication()).initSdk(this);
        sdk = app.getSdk();
        analytics = app.getAnalytics();

        // Opened from the rate prompt: lead the user to the app's store page.
        if ("RATE_APP".equals(getIntent().getStringExtra(RegularNotification.EXTRA_ID))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }

        String action = getIntent().getAction();
        // Another app that asks to pick or get content puts Main in pick mode; any other action,
        // including none, leaves it off.
        isAppInPickMode = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
        if (isAppInPickMode) {
            // The read-URI grant lets the calling app open the content Uri of the image it
            // receives.
            pendingIntent = new Intent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shouldEnforcePublicLicense = getResources().getBoolean(R.bool.enforce_public_license);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.main);
        tabs = (ViewAnimator) findViewById(R.id.tabs);
        searchBox = (EditText) findViewById(R.id.search_box);
        tagsView = (CardView) findViewById(R.id.tags_view);

        cards = new CardArrayAdapter(this, new ArrayList<Card>());
        ListView cardsList = (ListView) findViewById(R.id.cards_list);
        cardsList.setAdapter(cards);
        cardsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end of the list asks the same client for its next page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading) {
                    // Set before the call so that further scroll events during the request send no
                    // second one.
                    isLoading = true;
                    searchClient.getImages(Main.this, searchQuery, shouldEnforcePublicLicense);
                }
            }
        });

        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = searchBox.getText().toString();
                trackSearchedAction(query, "search_box");
                // Old cards are cleared before the new search; nextCardIndex keeps counting.
                resetUi();
                doSearch(query);
            }
        });
        findViewById(R.id.tab_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabByIndex(0);
            }
        });
        findViewById(R.id.tab_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTabByIndex(1);
            }
        });

        Ads.loadAdmob(findViewById(R.id.banner));
        interstitial = new FbAdInterstitial(this, sdk, this, true);

        // Tags from the remote config held so far (or the bundled lists), then from a fresh one.
        showTags();
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e == null) {
                    // Stored on App so that this showTags call and any later one read the new
                    // keywords.
                    app.networkConfig = config;
                    showTags();
                } else {
                    // On failure the tags already shown stay as they are.
                    Log.d("Main", "Remote config not fetched : " + e.getMessage());
                }
            }
        });
    }

    void showTags() {
        // Each call builds a new TagsCard and replaces the old one in tagsView, so a second call
        // does not add tags twice.
        TagsCard tagsCard = new TagsCard(this, this, R.layout.tags_card, getString(R.string.tags_header), "tags_card");
        tagsView.setCard(tagsCard);
        // The locale's toString form, such as "pt_BR", chooses the keyword list.
        String[] queries = new DefaultMemeQueries(this, app.networkConfig).getQueriesForLocale(Locale.getDefault().toString());
        tagsCard.setupKeywords(queries, -1, false, true, false);
    }

    @Override
    public void onBackPressed() {
        // Finishes Main once the interstitial is dismissed, or at once when none is ready.
        interstitial.showIfReady();
    }

    public void doSearch(String query) {
        // Each search gets a new client starting at 0; later pages reuse this object.
        searchQuery = query;
        isLoading = true;
        searchClient = new GoogleSearchRestClientUsage(this, 0, query);
        searchClient.getImages(this, query, shouldEnforcePublicLicense);
    }

    /** Adds a card per result, each image as high as its ratio gives at the list's width, and an ad card per page. */
    public void loadCards(JSONArray results, String query, boolean shouldEnforcePublicLicense) throws JSONException {
        // Cleared first, so the list can request again even if parsing throws partway through.
        isLoading = false;
        int width = getResources().getDisplayMetrics().widthPixels;

        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            // Integer arithmetic: a screen 720 wide and a result of width 64, height 42 give 720 *
            // 42 / 64 = 472.
            int imageHeight = width * result.getInt("height") / result.getInt("width");
            cards.add(new ImageCard(this, this, this, R.layout.image_card, nextCardIndex++,
                    result.getString("unescapedUrl"), imageHeight, isAppInPickMode, pendingIntent, query));
        }

        // One ad card follows each non-empty page, and only outside pick mode; an empty page adds
        // nothing.
        if (!isAppInPickMode && results.length() > 0) {
            cards.add(new FbAdCard(this, sdk, this, width));
        }
    }

    public void searchFailure(String query) {
        isLoading = false;
        // The message is R.string.search_failure formatted with the query.
        Toast.makeText(this, getString(R.string.search_failure, query), Toast.LENGTH_LONG).show();
    }

    /**
     * Matches on the card's own index rather than its adapter position, because ad cards and
     * earlier removals shift positions. Only the first match is removed; with no match nothing
     * happens.
     */
    public void removeCardAtIndex(int index) {
        for (int i = 0; i < cards.getCount(); i++) {
            Card card = cards.getItem(i);
            if (card instanceof ImageCard && ((ImageCard) card).index == index) {
                cards.remove(card);
                return;
            }
        }
    }

    /**
     * Any exception while building or firing the event is logged and dropped, so tracking cannot
     * interrupt a search.
     */
    public void trackSearchedAction(String query, String klass) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("query", query);
            obj.put("class", klass);
            analytics.fireEvent("Meme searched", obj);
        } catch (Exception e) {
            Log.d("trackSearchedAction", "Exception in search event");
        }
    }

    public void showTabByIndex(int index) {
        // Child 0 is the search tab and child 1 the tags tab.
        tabs.setDisplayedChild(index);
    }

    public void resetUi() {
        // Only the cards are cleared; searchQuery, searchClient and nextCardIndex keep their
        // values.
        cards.clear();
    }
}
