// Stand-in for the AndroidPicker library (cn.addapp.pickers): a dialog listing the items; tapping one reports it and closes the dialog.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private int selectedTextColor = 0xFF0099CC;
    private int unSelectedTextColor = 0xFF999999;
    private int lineColor = 0xFFDDDDDD;
    private CharSequence titleText;
    private boolean canLoop = true;
    private boolean weightEnable;
    private boolean wheelModeEnable;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, T[] items) {
        this.activity = activity;
        this.items = Arrays.asList(items);
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    /** Kept for the wheel the library draws; a list has no loop. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /** Kept for the wheel the library draws; a list has one column. */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /** Kept for the wheel the library draws; this picker always shows a list. */
    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void show() {
        ListView listView = new ListView(activity);
        listView.setDivider(new ColorDrawable(lineColor));
        listView.setDividerHeight(1);
        listView.setAdapter(new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The selected index only colours its row here; the list is not scrolled to it,
                // while the library's wheel opens already turned to that item.
                view.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
                return view;
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleText)
                .setView(listView)
                .setNegativeButton("取消", null)
                .create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                dialog.dismiss();
                if (onItemPickListener != null) {
                    // The item is reported as soon as a row is tapped, whereas the library's
                    // picker reports it only when its confirm button is pressed.
                    onItemPickListener.onItemPicked(position, items.get(position));
                }
            }
        });
        dialog.show();
    }
}
