/*
 * Shows one conversation from a list of letters given at construction (the superclass gets no
 * provider), so getCount and getItem read that list. Each row reuses the shared list item with
 * name, original, counts and image hidden. isSelf sets the row's layout direction and the text
 * gravity, which mirrors your own messages to the right.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;

import java.util.List;

/**
 * 私信对话：每条消息一行，头像、时间和内容；自己发的靠右，对方的靠左。
 */
public class LetterChatAdapter extends WeiboAdapter {
    /**
     * The list is stored, not copied, so the owner's later changes show up at the next redraw.
     */
    private final List<ArticlePersonalLetterModel> letters;

    public LetterChatAdapter(Context context, List<ArticlePersonalLetterModel> letters) {
        super(context, null);
        this.letters = letters;
    }

    @Override
    public int getCount() {
        return letters == null ? 0 : letters.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null or bounds check; only positions below getCount() are
        // valid.
        return letters.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_list_item, parent, false);
            convertView.findViewById(R.id.weibo_item_name).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_original).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_counts).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_image).setVisibility(View.GONE);
        }
        ArticlePersonalLetterModel letter = letters.get(position);
        boolean mine = letter.isSelf();
        ((LinearLayout) convertView).setLayoutDirection(mine ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        TextView time = convertView.findViewById(R.id.weibo_item_time);
        TextView content = convertView.findViewById(R.id.weibo_item_content);
        time.setTextColor(style.timeTextColor);
        content.setTextColor(style.contentTextColor);
        // Set in both cases for the same recycling reason. RIGHT is absolute, while START follows
        // the row's direction.
        content.setGravity(mine ? Gravity.RIGHT : Gravity.START);
        time.setText(letter.getDate());
        content.setText(plainText(letter.getText()));
        displayImage(letter.getAuther_icon(), (ImageView) convertView.findViewById(R.id.weibo_item_head));
        return convertView;
    }
}
