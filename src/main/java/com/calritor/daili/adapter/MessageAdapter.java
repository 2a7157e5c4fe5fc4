/*
 * Lists messages in a single row layout, showing the title, time and content of each entry.
 * onCreateViewHolder and onBindViewHolder delegate to createMessageHolder and bindMessage, and
 * setMessages swaps the list and redraws every row.
 */
package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MessageBean.DataBean> messages;

    public MessageAdapter(Context context, List<MessageBean.DataBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setMessages(List<MessageBean.DataBean> messages) {
        // Requires the list held before to be non-null, because its size() is read first; the new
        // list may be null, which getItemCount treats as empty.
        this.messages.size();
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return messages == null ? 0 : messages.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView time;

        public MessageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_message_name);
            time = view.findViewById(R.id.item_message_time);
            content = view.findViewById(R.id.item_message_content);
        }
    }

    public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        MessageBean.DataBean bean = messages.get(position);
        holder.content.setText(bean.getContent());
        // The create time is shown as the bean gives it, with no formatting.
        holder.time.setText(bean.getCreate_time());
        holder.title.setText(bean.getTitle());
    }
}
