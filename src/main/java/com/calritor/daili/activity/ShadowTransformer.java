/*
 * Gives the card being scrolled a raised shadow, and optionally a slight enlargement, that passes
 * smoothly to the neighbouring card while a ViewPager scrolls. The constructor registers the
 * object as the pager's page change listener. onPageScrolled does all the per-frame work, looking
 * up cards through CardPagerAdapter. setEnlarged switches scaling on or off and animates the
 * current card to match, while the page transform and the other listener methods do nothing.
 */
package com.calritor.daili.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.calritor.daili.adapter.CardPagerAdapter;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager viewPager;
    private CardPagerAdapter cardAdapter;

    /**
     * Offset from the previous scroll callback; a drop in offset means the user is moving left.
     */
    private float lastOffset;
    /**
     * When true, scroll callbacks also scale cards between 1.0 and 1.1.
     */
    private boolean enlarged;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.cardAdapter = adapter;
    }

    /**
     * Animates only when the state changes: turning off shrinks the current card to 1.0, and
     * turning on grows it to 1.1. Passing the same value again only reassigns the flag.
     */
    public void setEnlarged(boolean enlarge) {
        if (this.enlarged && !enlarge) { //逐渐变小
            int realCurrentPosition = viewPager.getCurrentItem();
            CardView currentCard = cardAdapter.getCardViewAt(realCurrentPosition);
            if (currentCard != null) {
                currentCard.animate().scaleY(1.0f);
                currentCard.animate().scaleX(1.0f);
            }
        } else if (!this.enlarged && enlarge) { //逐渐变大
            int realCurrentPosition = viewPager.getCurrentItem();
            CardView currentCard = cardAdapter.getCardViewAt(realCurrentPosition);
            if (currentCard != null) {
                currentCard.animate().scaleY(1.1f);
                currentCard.animate().scaleX(1.1f);
            }
        }
        this.enlarged = enlarge;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Each card's elevation runs between this base value and eight times it.
        float maxElevation = cardAdapter.getBaseElevation();
        float realOffset;
        int realCurrentPosition;
        int nextPosition;
        boolean goingLeft = lastOffset > positionOffset;

        // If we're going backwards, onPageScrolled receives the last position
        // instead of the current one
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            // Example: position = 2 and positionOffset = 0.3 while going left gives current 3,
            // next 2 and realOffset 0.7.
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }

        // Avoid crash on overscroll
        if (nextPosition > cardAdapter.getCount() - 1
                || realCurrentPosition > cardAdapter.getCount() - 1) {
            return;
        }

        CardView currentCard = cardAdapter.getCardViewAt(realCurrentPosition);

        if (currentCard != null) {
            if (enlarged) {
                currentCard.setScaleX((float) (1 + (1.0f - realOffset) * 0.1));
                currentCard.setScaleY((float) (1 + (1.0f - realOffset) * 0.1));
            }
            // Example with base 2 and realOffset 0.25: the current card gets 2*7*0.75+2 = 12.5
            // elevation and, if enlarged, scale 1.075. The next card gets 0.25*14+2 = 5.5 and
            // scale 1.025, so the two always change in opposite directions.
            currentCard.setCardElevation(maxElevation * 7.0f * (1.0f - realOffset) + maxElevation);
        }

        CardView nextCard = cardAdapter.getCardViewAt(nextPosition);

        // We might be scrolling fast enough so that the next (or previous) card
        // was already destroyed or a new card hasn't been created yet
        if (nextCard != null) {
            if (enlarged) {
                nextCard.setScaleX((float) (1 + realOffset * 0.1));
                nextCard.setScaleY((float) (1 + realOffset * 0.1));
            }
            nextCard.setCardElevation(realOffset * (maxElevation * 7.0f) + maxElevation);
        }
        // Stored last so the next call can compare offsets and tell the direction.
        lastOffset = positionOffset;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

}
