/*
 * Shows a count badge inside a RelativeLayout: the layout is inflated into this view, its TextView
 * is shown with text or hidden, and each time text is shown the badge is restyled from the current
 * theme's attributes.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

/**
 * 话题消息数量角标显示
 */
public class TopicMessageBadge extends RelativeLayout {
    private TextView badgeView;
    private Context context;

    public TopicMessageBadge(Context context) {
        super(context);
        this.context = context;
        // Inflates with this view as parent so the layout's views become its children, which the
        // findViewById just after relies on.
        inflate(this.context, R.layout.topic_message_icon_layout, this);
        badgeView = (TextView) findViewById(R.id.new_topic_msg_num);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        badgeView = (TextView) findViewById(R.id.new_topic_msg_num);

    }

    /**
     * 设置数字提醒数据
     *
     * @param messageCount 提醒数
     */
    public void setMessageCount(int messageCount) {
        // For example 5 shows "5", while 0 or any negative count hides the badge.
        if (messageCount > 0) {
            setMessageText("" + messageCount);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }


    public void applyBadgeStyle() {
        TypedArray styledAttributes = this.context.obtainStyledAttributes(ThemeManager.getThemeStyle(), new int[]{
                R.attr.colorWhiteTitleText,
                R.attr.colorToolbarBackground,
                R.attr.bubbleTipBackground
        });
        if (styledAttributes == null) {
            return;
        }
        // Indexes follow the order of the attribute array: 0 is the text color and 2 the
        // background resource, each defaulting to 0.
        int textColor = styledAttributes.getColor(0, 0);
        badgeView.setTextColor(textColor);
        int badgeBg = styledAttributes.getResourceId(2, 0);
        badgeView.setBackgroundResource(badgeBg);
        // The TypedArray must be recycled once it has been read.
        styledAttributes.recycle();
    }

    /**
     * 设置提醒文字
     *
     * @param noticeTxt 提醒文字
     */
    public void setMessageText(String noticeTxt) {
        if (!TextUtils.isEmpty(noticeTxt)) {
            applyBadgeStyle();
            badgeView.setText(noticeTxt);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

}
