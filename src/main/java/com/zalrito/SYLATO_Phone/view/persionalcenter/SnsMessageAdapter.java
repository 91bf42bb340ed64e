/*
 * Turns a message list into FeedMessageItemView rows. It uses the caller's list directly, so
 * changes the owner makes show up after notifyDataSetChanged. release drops the list, inflater and
 * listener once the screen goes away.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.view.sns.FeedMessageItemView;
import com.zalrito.SYLATO_Phone.view.sns.SnsMessageCallback;

import java.util.List;

/**
 * SNS消息
 */
public class SnsMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SnsMessageModel> messages;
	private Context context;
	private SnsMessageCallback clickListener;

    public SnsMessageAdapter(List<SnsMessageModel> messages, Context context, Fragment fragment) {
        super();
        this.messages = messages;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returns 0 after release has nulled the list.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public SnsMessageModel getMessage(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, and the layout root must be a
        // FeedMessageItemView for the casts below. Each call rebinds the data and the listener, so
        // recycled rows don't keep old values.
        View retView = convertView;
        if (null == retView) {
            retView = inflater.inflate(R.layout.feed_message_item, parent, false);
        }
        ((FeedMessageItemView)retView).bind(getMessage(position),position);
        ((FeedMessageItemView)retView).setOnFeedMessageClickListener(clickListener);
        return retView;
    }

    // 移除指定ID的SnsFeed消息
    public void removeMessageById(String id) {
        // Removes only the first message whose id matches; null entries are skipped and an empty
        // id does nothing. The caller must call notifyDataSetChanged to refresh the list.
        if (messages == null || messages.size() == 0 || TextUtils.isEmpty(id)) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            SnsMessageModel sms = messages.get(i);
            if (sms == null) {
                continue;
            }
            if (id.equals(sms.getId())) {
                messages.remove(sms);
                break;
            }

        }

    }

    public void setFeedMessageClickListener(SnsMessageCallback listener) {
        clickListener = listener;
    }

    public void release() {
        // Clears the shared list itself, so the owner's list is emptied too, not just this
        // reference.
        if (messages != null) {
            messages.clear();
            messages = null;
        }
        inflater = null;
        clickListener = null;
        context = null;
    }
}
