/*
 * Builds the tab strip for a MagicIndicator CommonNavigator: one ClipPagerTitleView per title
 * string, plus a single line indicator under the selected tab. Colours and text size come from the
 * resources of the context given to the constructor. The text colour is adapter_text, and both the
 * clip colour and the indicator line use adapter_price. Each title's click handler captures its
 * own index and forwards it to the OnTabClickListener when one is set.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.view.View;

import com.calritor.daili.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import java.util.List;

/**
 * One clip title per string with a line under the current tab; a tap reports the tab index.
 */
public class TabTitleAdapter extends CommonNavigatorAdapter {
    /**
     * Held by reference; getCount reads its size on every call, so the navigator must be notified
     * after the list changes.
     */
    private List<String> titles;
    private Context context;
    private OnTabClickListener listener;

    public TabTitleAdapter(List<String> titles, Context context) {
        this.titles = titles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // The view is built with the navigator-supplied context, while the resources below are
        // read from the constructor's context.
        ClipPagerTitleView titleView = new ClipPagerTitleView(context);
        titleView.setText(titles.get(index));
        titleView.setTextColor(this.context.getResources().getColor(R.color.adapter_text));
        titleView.setClipColor(this.context.getResources().getColor(R.color.adapter_price));
        // getDimension returns the dimen value already converted to pixels.
        titleView.setTextSize(this.context.getResources().getDimension(R.dimen.adapter_text_size));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a listener is set does nothing.
                if (listener != null) {
                    listener.onTabClick(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The line's width follows the width of the title text rather than the width of the whole
        // tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(this.context.getResources().getColor(R.color.adapter_price));
        return indicator;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
