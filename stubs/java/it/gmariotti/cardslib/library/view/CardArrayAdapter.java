// Stand-in for the card library's list adapter (it.gmariotti.cardslib): each card in a CardView.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

/**
 * Builds CardViews in code; the library's adapter inflates a row layout.
 */
public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardView view = convertView instanceof CardView ? (CardView) convertView : new CardView(getContext());
        view.setCard(getItem(position));
        return view;
    }
}
