/*
 * Holds the bullet-comment messages of a live room and binds each one to a BulletViewHolder.
 * Messages enter the internal list by appending a queue, prepending a batch, or adding one at a
 * time. Each change is followed by the matching RecyclerView notify calls. Binding gives every row
 * a fixed bottom spacing except the last, so the append paths also rebind the previous last row to
 * restore its spacing.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * desc   : 直播间弹幕列表适配器
 */
public class LiveBulletScreenAdapter extends RecyclerView.Adapter<BulletViewHolder> {
    /**
     * Backing list in display order; an index here equals the adapter position.
     */
    @NonNull
    private final ArrayList<BulletViewHolder.BulletMessage> messages = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull BulletViewHolder holder, int position) {
        bindBulletViewHolder(holder, position);
    }

    @NonNull
    @Override
    public BulletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBulletViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull BulletViewHolder holder) {
        recycleBulletViewHolder(holder);
    }

    @NonNull
    public BulletViewHolder createBulletViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView attaches the view and the parent
        // supplies margin-capable layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_bullet_screen_layout,parent,false);
        return new BulletViewHolder(itemView);
    }

    public void recycleBulletViewHolder(@NonNull BulletViewHolder holder) {
        // Defers to the default recycling and does no per-holder cleanup.
        super.onViewRecycled(holder);
    }

    public void bindBulletViewHolder(@NonNull BulletViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving the row with whatever it
        // showed before.
        try {
            BulletViewHolder.BulletMessage message = messages.get(position);
            holder.bind(message);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams){
                int desireMargin = holder.itemView.getResources().getDimensionPixelSize(R.dimen.v_live_comment_bullet_item_spacing);
                // With 5 messages, positions 0 to 3 get the spacing dimension as their bottom
                // margin and position 4 gets 0.
                boolean isLastItem = position == getItemCount()-1;
                int currentMargin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
                // The margin is written only when it differs from the target for this position.
                if (currentMargin != desireMargin && !isLastItem) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = desireMargin;
                }else if (currentMargin != 0 && isLastItem) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void addMessagesFromQueue(@NonNull Queue<BulletViewHolder.BulletMessage> msgQueue) {
        // Read once and used as the count of inserted rows.
        int size = msgQueue.size();
        if (size >0) {
            // The new range starts at the old item count; e.g. 4 existing messages plus 3 queued
            // gives an insert at 4 with size 3.
            int index = getItemCount();
            // The queue is iterated, not polled, so it keeps its elements after this call.
            for (BulletViewHolder.BulletMessage message : msgQueue) {
                messages.add(new BulletViewHolder.BulletMessage(message));
            }
            // 列表整体更新操作之前，刷新最后项，会触发最后项底部margin的删除修改。
            notifyItemChanged(index-1);
            // 列表整体更新操作
            notifyItemRangeInserted(index,size);
        }
    }

    /**
     * Package-private; inserts a batch before the current first message while keeping the batch's
     * own order.
     */
    void prependMessages(@NonNull List<BulletViewHolder.BulletMessage> msgs){
        int size = msgs.size();
        if (size >0){
            int index = 0;
            for (BulletViewHolder.BulletMessage msg : msgs) {
                // 按原顺序依次插入到列表开始位置。
                messages.add(index++,new BulletViewHolder.BulletMessage(msg));
            }
            // 列表整体更新操作
            notifyItemRangeInserted(0,size);
        }
    }

    /**
     * Single-message version of the append path: rebinds the former last row, then announces one
     * insertion at the end.
     */
    public void addMessage(@NonNull BulletViewHolder.BulletMessage message){
        int index = getItemCount();
        messages.add(new BulletViewHolder.BulletMessage(message));
        notifyItemChanged(index-1);
        notifyItemInserted(index);
    }

}
