/*
 * Bottom bar of an article holding a like state, an item click listener and complaint parameters.
 * setLiked stores the flag and, when a like icon view is present, shows the like or cancel-like
 * drawable from the ShareIcon enum. ShareIcon maps each share or like action to its icon resource.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;

public class ArticleContentBottomShareView extends FrameLayout{
    private ReadOriginalListener itemClickListener;
    private ImageView likeIconView;
    private boolean pressed=false;
    private boolean clickable=true;
    private boolean liked = false;
    private Bundle complaintParams;
    private long lastClickTime=0;
    public ArticleContentBottomShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is stored even without an icon view; the cancel-like icon is shown when liked and
     * the like icon when not.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        if(likeIconView != null){
            if(liked){
                likeIconView.setImageResource(ShareIcon.isCancelLike.getIconRes());
            }else{
                likeIconView.setImageResource(ShareIcon.isLike.getIconRes());
            }
        }
    }

    public void setOnItemClickListener(ReadOriginalListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setContentComplaintParams(Bundle complaintParams){
        this.complaintParams = complaintParams;
    }

    /**
     * Each constant holds the resource id of its selector drawable, read through getIconRes.
     */
    public enum ShareIcon {
        isWechatFriends(R.mipmap.selector_article_bottom_share_wechat_friends),
        isWechat(R.mipmap.selector_article_bottom_share_wechat),
        isLike(R.drawable.selector_article_bottom_like),
        isCancelLike(R.drawable.selector_article_bottom_cancel_like);
        private final int iconRes;
        private ShareIcon(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
