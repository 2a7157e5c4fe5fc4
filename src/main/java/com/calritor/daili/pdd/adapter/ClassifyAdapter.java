/*
 * Binds category beans to grid cells, each showing a name and a Picasso-loaded image, and reports
 * taps to one ClassifyClickListener as adapter positions. Each bind stores the row position as the
 * root view's tag and points that view's click at the adapter. onClick reads the tag back and
 * forwards it. At most twelve items are shown, whatever the list length.
 */
package com.calritor.daili.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.PddClassifyBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<PddClassifyBean.DataBean> items;
    private Context context;
    private ClassifyClickListener listener;


    public ClassifyAdapter(Context context, List<PddClassifyBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds only ClassifyViewHolder.
        bindItem((ClassifyAdapter.ClassifyViewHolder) holder, position);
    }

    public ClassifyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_classify, parent, false);
        ClassifyViewHolder holder = new ClassifyViewHolder(view);
        return holder;
    }

    public void bindItem(ClassifyViewHolder classifyViewHolder, int position) {
        PddClassifyBean.DataBean bean = items.get(position);
        classifyViewHolder.title.setText(bean.getName());
        Picasso.get().load(bean.getImg()).into(classifyViewHolder.image);
        // The tag is reset on every bind because holders are reused for other positions. Otherwise
        // a recycled cell would report its old index.
        classifyViewHolder.root.setTag(position);
        classifyViewHolder.root.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Caps the count at twelve. For example, 15 categories show 12, and 5 categories show all
        // 5.
        return items.size() < 12 ? items.size() : 12;
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        ImageView image;
        TextView title;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_main_classify_iv);
            title = (TextView) itemView.findViewById(R.id.item_main_classify_tv);
            root = (LinearLayout) itemView.findViewById(R.id.item_main_classify);

        }
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.item_main_classify:
                int pos = (int) view.getTag();
                // Taps made before setListener is called are dropped.
                if (listener != null) {
                    listener.onItemClick(pos);
                }
                break;
        }
    }


    public void setListener(ClassifyClickListener listener) {
        this.listener = listener;
    }

    public interface ClassifyClickListener {

        void onItemClick(int position);

    }

}
