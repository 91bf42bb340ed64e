/*
 * Rows for the conversation list, taken from the provider. getView inflates the shared list item
 * once with original and image hidden. It then fills in the name, time, last text and avatar, and
 * uses the counts view as the unread badge.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;

/**
 * 私信会话列表：对方头像、名字、最后一条私信和时间，有未读时带未读数。
 */
public class PersonalLetterAdapter extends WeiboAdapter {

    public PersonalLetterAdapter(Context context, AdapterProvider provider) {
        super(context, provider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_list_item, parent, false);
            // Only original and image are hidden, because time and counts are used in this list.
            convertView.findViewById(R.id.weibo_item_original).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_image).setVisibility(View.GONE);
        }
        // Provider items must be ArticlePersonalLetterModel, or this cast throws.
        ArticlePersonalLetterModel letter = (ArticlePersonalLetterModel) getItem(position);
        TextView name = convertView.findViewById(R.id.weibo_item_name);
        TextView time = convertView.findViewById(R.id.weibo_item_time);
        TextView content = convertView.findViewById(R.id.weibo_item_content);
        TextView unread = convertView.findViewById(R.id.weibo_item_counts);
        name.setTextColor(style.nameTextColor);
        time.setTextColor(style.timeTextColor);
        content.setTextColor(style.contentTextColor);
        unread.setTextColor(style.linkColor);
        name.setText(letter.getAuther_name());
        time.setText(letter.getDate());
        content.setText(plainText(letter.getText()));
        // The badge shows for any non-empty count other than "0". So "3" shows, "" or "0" hides,
        // and "00" still shows.
        boolean hasNew = !TextUtils.isEmpty(letter.getNew_num()) && !"0".equals(letter.getNew_num());
        unread.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        unread.setText(letter.getNew_num());
        displayImage(letter.getAuther_icon(), (ImageView) convertView.findViewById(R.id.weibo_item_head));
        return convertView;
    }
}
