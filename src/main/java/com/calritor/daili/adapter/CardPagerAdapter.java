/*
 * Feeds a ViewPager with poster cards, one per CardItem, and Picasso loads each poster image.
 * items and cardViews grow together in addItem, so every position has a slot: instantiateItem
 * fills the slot with the inflated card, and destroyItem sets it back to null. The first inflated
 * card fixes baseElevation, which getBaseElevation exposes. An optional OnLayoutListener gets each
 * card's inner RelativeLayout when the card is built.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calritor.daili.R;
import com.calritor.daili.bean.CardItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One poster card per item. The cards shown keep their CardView by position, so ShadowTransformer
 * can scale and raise them; a card not on screen is null there.
 */
public class CardPagerAdapter extends PagerAdapter {
    private Context context;
    private List<CardItem> items = new ArrayList<>();
    private List<CardView> cardViews = new ArrayList<>();
    private float baseElevation;
    private OnLayoutListener layoutListener;

    public CardPagerAdapter(Context context) {
        this.context = context;
    }

    public void addItem(CardItem item) {
        // The null slot keeps cardViews the same size as items, so set(position) in
        // instantiateItem has an index to write to.
        cardViews.add(null);
        items.add(item);
        notifyDataSetChanged();
    }

    public float getBaseElevation() {
        return baseElevation;
    }

    public CardView getCardViewAt(int position) {
        // Returns null for a position whose card is not built at the moment.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardView cardView = (CardView) LayoutInflater.from(context).inflate(R.layout.item_card_pager, container, false);
        container.addView(cardView);
        // A value of 0 means no card has been inflated yet; the first card's elevation is then
        // kept for all cards. For example, a base of 4 sets every card's maximum to 32.
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }
        // ShadowTransformer raises a card up to eight times the base elevation.
        cardView.setMaxCardElevation(baseElevation * 8);
        Picasso.get().load(items.get(position).getPosterUrl()).into((ImageView) cardView.findViewById(R.id.item_card_pager_iv));
        if (layoutListener != null) {
            layoutListener.onLayout((RelativeLayout) cardView.findViewById(R.id.item_card_pager_rl));
        }
        // Recorded after the listener has run, so a card fetched through getCardViewAt has already
        // been adjusted.
        cardViews.set(position, cardView);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null rather than a card that has been
        // removed.
        cardViews.set(position, null);
    }

    public void setLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }

    public interface OnLayoutListener {
        void onLayout(RelativeLayout relativeLayout);
    }
}
