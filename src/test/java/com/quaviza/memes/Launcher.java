package com.quaviza.memes;

import it.gmariotti.cardslib.library.internal.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command of README: App and Main in Robolectric, the app's host. Types the query of
 * -Dquery, lets the search finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Main main = Robolectric.setupActivity(Main.class);
        Loop.until(() -> main.app.networkConfig != null, 5000);
        System.out.println("Tags: " + MainTest.tags(main));

        Stubs.search(main, System.getProperty("query", "cat"));
        for (int i = 0; i < main.cards.getCount(); i++) {
            Card card = main.cards.getItem(i);
            System.out.println(card instanceof ImageCard ? "Image card: " + ((ImageCard) card).imageUrl : "Ad card");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
