// Stand-in for the card library's view (it.gmariotti.cardslib): shows the header's title, inflates
// the card's inner layout, lets the card set it up and passes taps to its click listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

public class CardView extends LinearLayout {

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCard(final Card card) {
        removeAllViews();
        if (card.getCardHeader() != null) {
            TextView title = new TextView(getContext());
            title.setText(card.getCardHeader().getTitle());
            addView(title);
        }
        View inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), this, false);
        addView(inner);
        card.setupInnerViewElements(this, inner);
        final Card.OnCardClickListener listener = card.getOnClickListener();
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(card, v);
            }
        });
        setClickable(listener != null);
    }
}
