// Stand-in for the card library it.gmariotti.cardslib, which no registry here serves: a card
// holds its inner layout, an optional header and click listener; CardView draws it.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    protected Context mContext;
    private final int innerLayout;
    private CardHeader header;
    private OnCardClickListener onClickListener;

    public Card(Context context, int innerLayout) {
        this.mContext = context;
        this.innerLayout = innerLayout;
    }

    /** Called with the inflated inner layout each time the card is shown. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public void addCardHeader(CardHeader header) {
        this.header = header;
    }

    public CardHeader getCardHeader() {
        return header;
    }

    public int getInnerLayout() {
        return innerLayout;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OnCardClickListener getOnClickListener() {
        return onClickListener;
    }
}
