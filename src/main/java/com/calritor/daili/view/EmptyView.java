package com.calritor.daili.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.R;

/**
 * Lays a "nothing here" text over a container's content and takes it away again.
 */
public class EmptyView {

    /**
     * Shows text over the container; a tap on it goes to the listener, which may be null.
     */
    public static void show(Context context, ViewGroup container, String text, View.OnClickListener listener) {
        hide(container);
        TextView emptyView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_empty, container, false);
        emptyView.setText(text);
        emptyView.setOnClickListener(listener);
        container.addView(emptyView);
    }

    public static void hide(ViewGroup container) {
        View emptyView = container.findViewById(R.id.view_empty_text);
        if (emptyView != null) {
            container.removeView(emptyView);
        }
    }
}
