package com.calritor.daili.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list of T: subclasses make a holder with createViewHolder (inflating through
 * inflate) and fill it in bindViewHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> list;
    private ViewGroup parent;

    public BaseRecyclerAdapter(List<T> list) {
        this.list = list;
    }

    public abstract BaseViewHolder createViewHolder();

    public abstract void bindViewHolder(BaseViewHolder holder, T data, int position);

    /**
     * Inflates a row into the list being filled, without attaching it, so the row keeps its
     * layout params.
     */
    protected View inflate(int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return createViewHolder();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindViewHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
