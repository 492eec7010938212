/**
 * Stand-in for the SwipeCardsView library's adapter base (not served): tells a SwipeCardsView how
 * many cards there are, which layout a card uses and how to fill a card for a position.
 */
package com.huxq17.swipecardsview;

import android.view.View;

public abstract class BaseCardAdapter {

    /** Number of cards in the deck. */
    public abstract int getItemCount();

    /** Layout resource inflated for every card. */
    public abstract int getCardLayoutId();

    /** Fills an inflated card view with the data at position. */
    public abstract void onBindData(int position, View cardview);
}
