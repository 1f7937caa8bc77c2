// Stand-in for the card library's header (it.gmariotti.cardslib): a title that CardView shows.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardHeader {

    private String title;

    public CardHeader(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
