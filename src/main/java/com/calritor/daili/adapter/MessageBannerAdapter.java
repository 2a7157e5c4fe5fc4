package com.calritor.daili.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.daili.R;

import java.util.List;

/**
 * Endless scrolling banner of red-packet messages: the rows repeat the list over and over, so the
 * auto-polling list never reaches an end. An empty or null list shows no rows.
 */
public class MessageBannerAdapter extends RecyclerView.Adapter<MessageBannerAdapter.MessageViewHolder> {
    private List<String> messages;
    private Context context;

    public MessageBannerAdapter(List<String> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_message_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.text.setText(messages.get(position % messages.size()));
    }

    @Override
    public int getItemCount() {
        return messages == null || messages.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public MessageViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
