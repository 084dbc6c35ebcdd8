/*
 * Shows a list of LinkItem rows, each with an icon and a title, and reports a tapped row's item to
 * a caller-supplied listener. onCreateViewHolder inflates one item_link row, and ItemViewHolder
 * looks up its two views once. onBindViewHolder hands each position to bindItem, which fills those
 * views from the list and attaches the click handler. The list is kept by reference as passed in,
 * and the row count is read from it on each call.
 */
package com.example.xapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.web.LinkItem;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    private List<LinkItem> items;
    private OnItemClickListener listener;

    public ItemAdapter(List<LinkItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_link, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * A recycled holder may show a different position each time, so the click listener is replaced
     * on every bind. The listener captures the item bound at that moment, so a tap reports that
     * row's item.
     */
    public void bindItem(final ItemViewHolder holder, final int position) {
        final LinkItem item = items.get(position);
        holder.iconView.setImageResource(item.getIcon());  // 设置图标
        holder.titleView.setText(item.getTitle());          // 设置网址名称
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must be given a
                // non-null one.
                listener.onItemClick(item);
            }
        });                                 // 点击事件
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) { bindItem(holder, position);
    }

    @Override
    public int getItemCount() { return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        /**
         * The views are looked up once per holder here, so binding only sets content and does not
         * search the layout again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);  // 调用父类构造函数，传入 itemView
            iconView  = itemView.findViewById(R.id.item_icon);
            titleView   = itemView.findViewById(R.id.item_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LinkItem item);  // 自定义点击事件接口
    }
}
