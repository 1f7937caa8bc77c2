/*
 * Card with a header title and a flow layout of coloured tag buttons. setupKeywords adds buttons
 * to flowLayout, which setupInnerViewElements sets when the card view is bound, so the view must
 * be bound first. A tap on a tag tracks the search under the card's klass, switches Main to its
 * first tab, resets Main's UI and searches for the tag's text.
 */
package com.quaviza.memes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviza.sdk.UtilMethods;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.Arrays;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apmem.tools.layouts.FlowLayout;

public class TagsCard extends Card {

    Context context;
    Main mainRef;
    /**
     * Null until setupInnerViewElements runs. A non-empty setupKeywords call made before then
     * throws NullPointerException.
     */
    FlowLayout flowLayout;
    String headerText;
    int innerLayout;
    /**
     * Passed with each tracked tag search to label where the tap came from.
     */
    String klass;

    public TagsCard(Context context, Main mainRef, int innerLayout, String headerText, String klass) {
        super(context, innerLayout);

        this.context = context;
        this.mainRef = mainRef;
        this.innerLayout = innerLayout;
        this.headerText = headerText;
        this.klass = klass;

        setupUiElements();
    }


    private void setupUiElements() {
        CardHeader header = new CardHeader(context);
        header.setTitle(headerText);
        addCardHeader(header);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        //Retrieve elements
        this.flowLayout = (FlowLayout) view.findViewById(R.id.tags_card_inner_flow_layout);
    }

    /**
     * Prepares the array in a fixed order: sort, then remove duplicates, then reverse, then cut to
     * the limit. The limit therefore keeps the first entries of the final order. For example,
     * ascending-sorted keywords that are reversed and limited to 3 keep the three largest.
     */
    public void setupKeywords(Object[] keywords, int maxKeywordsToShow, boolean doSort, boolean doUniq, boolean isReverse) {

        final String[] bgColors = {"#FF1A00", "#CC0000", "#FF7400", "#008C00","#4096EE","#FF0084","#D15600","#C79810","#73880A","#6BBA70","#3F4C6B", "#3b5998"};

        // An empty array adds no buttons and skips every step below.
        if (keywords.length == 0) return;

        if(doSort) {
            // Sorts the caller's array in place. The elements must be mutually comparable, or the
            // sort throws ClassCastException.
            Arrays.sort(keywords);
        }

        if(doUniq) {
            //remove duplicates
            keywords = UtilMethods.getUniqueFromArray(keywords);
        }

        if(isReverse) {
            keywords = reverse(keywords);
        }

        int howMany = keywords.length;

        // -1 means no limit. With 10 keywords, a limit of 4 shows 4 and a limit of 20 shows all
        // 10. Any other negative limit shows none.
        if (maxKeywordsToShow != -1) {
            if (maxKeywordsToShow <= keywords.length) {
                howMany = maxKeywordsToShow;
            } else {
                howMany = keywords.length;
            }
        }

        for (int i = 0; i < howMany; i++) {

            // Each button picks one of the twelve colours independently, so neighbouring tags can
            // share a colour.
            String randomBgColor = bgColors[new Random().nextInt(
                    bgColors.length)];

            FancyButton tagButton = new FancyButton(context);
            tagButton.setText(keywords[i].toString());
            tagButton.setBackgroundColor(Color.parseColor(randomBgColor));
            // Using the same colour for focus keeps the button's look unchanged when it is
            // pressed.
            tagButton.setFocusBackgroundColor(Color.parseColor(randomBgColor));
            tagButton.setTextColor(Color.WHITE);
            tagButton.setTextSize(16);
            tagButton.setRadius(15);
            tagButton.setPadding(20, 20, 20, 20);



            tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label back from the clicked view's first child. This assumes the
                    // button is a LinearLayout whose child 0 is the TextView holding the text.
                    LinearLayout l = (LinearLayout) v;
                    TextView t = (TextView) l.getChildAt(0);
                    String query = t.getText().toString();

                    //track in mixpanel
                    mainRef.trackSearchedAction(query, klass);

                    //show first  tab
                    mainRef.showTabByIndex(0);

                    //reset UI
                    mainRef.resetUi();

                    //fetch new images
                    mainRef.doSearch(query);

                }
            });

            FlowLayout.LayoutParams tagButtonLayoutParams = new FlowLayout.LayoutParams(
                    FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);

            tagButtonLayoutParams.setMargins(20, 20, 20, 20);
            tagButton.setLayoutParams(tagButtonLayoutParams);

            flowLayout.addView(tagButton);
        }


    }


    /**
     * Returns a new array in reversed order and leaves the input unchanged. For example, [a, b, c]
     * gives [c, b, a].
     */
    private Object[] reverse(Object[] keywords) {

        Object[] newArray = new Object[keywords.length];

        for(int i=keywords.length-1, j=0;i>-1;i--, j++) {
            newArray[j] = keywords[i];
        }

        return newArray;
    }
}
