/*
 * A horizontal strip of avatars of users who liked an item, with a like-count label, inflated from
 * sns_like_click_info_list. The constructor inflates the layout and finds the avatar container and
 * count text. setItem_size must be called before layoutParams is used, because it builds the
 * square, vertically centered params for each avatar.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;

import java.util.Stack;

@TargetApi(11)
public class SnsHorizontalLikeListView extends RelativeLayout {
    LinearLayout avatarContainer;
    LinearLayout.LayoutParams layoutParams;
    int avatar_size;
    int item_size;
    TextView likeNumText;
    Stack<AppLikeListAvatar> avatarStack = new Stack<>();
    int leftMargin = 20;
    Context context;

    public SnsHorizontalLikeListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.initView();
    }

    private void initView() {
        inflate(this.getContext(), R.layout.sns_like_click_info_list, this);
        this.avatarContainer = (LinearLayout) this.findViewById(R.id.man_clicked_like_avatar);
        LayoutTransition mTransitioner = new LayoutTransition();
        // LayoutTransition types 2 and 3 are APPEARING and DISAPPEARING. Setting their animators
        // to null stops avatars from animating in or out, while the change animations stay.
        mTransitioner.setAnimator(2, null);
        mTransitioner.setAnimator(3, null);
        this.avatarContainer.setLayoutTransition(mTransitioner);
        this.likeNumText = (TextView) this.findViewById(R.id.like_num);
    }

    public void setItem_size(int item_size) {
        // The avatar side comes from a dimension resource in pixels. Every avatar gets a left
        // margin of leftMargin, 20 px unless changed before this call.
        this.avatar_size = this.context.getResources().getDimensionPixelSize(R.dimen.theme_like_list_avatar_size);
        this.item_size = item_size;
        this.layoutParams = new LinearLayout.LayoutParams(this.avatar_size, this.avatar_size);
        this.layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.layoutParams.leftMargin = this.leftMargin;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
