/*
 * Header for a flock in custom style: media source, title, introduction, read and comment counts,
 * and a join button over a blurred background. bind stores the intro model, a channel made from
 * the block model and the block pk, and fills the texts, hiding any that are empty. Without a
 * custom style model it stops before the counts and before the join button's visibility is set. A
 * join tap goes through onJoinClick and joinChannel to FlockUtils.joinFlock, then updateJoinButton
 * hides the button once the block counts as subscribed or force-hidden. release frees the blur
 * view and removes all children.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockCustomStyleModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.utils.blurutils.BlurringView;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;

/**
 * 圈子 HeaderView 自定义样式
 */
public class FlockHeaderCustomInfoView extends ConstraintLayout {

    @Nullable
    private TextView sourceView;
    @Nullable
    private TextView titleView;
    @Nullable
    private TextView descView;
    @Nullable
    private TextView readCountView;
    @Nullable
    private View readArea;
    @Nullable
    private TextView commentCountView;
    @Nullable
    private View commentArea;
    @Nullable
    private View joinBtnArea;
    @Nullable
    private TextView joinBtnView;
    @Nullable
    private FlockIntroInfoModel introInfo;
    @Nullable
    private ChannelModel channel;
    @Nullable
    private String pk;
    // 是否强制隐藏关注按钮
    private boolean forceHideSubscribe = false;
    @Nullable
    private BlurringView joinBtnBlur;

    public FlockHeaderCustomInfoView(Context context) {
        super(context);
        initViews();
    }

    public FlockHeaderCustomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlockHeaderCustomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.flock_header_info_layout, this);
        sourceView = findViewById(R.id.flock_header_info_source_tv);
        titleView = findViewById(R.id.flock_header_info_title_tv);
        descView = findViewById(R.id.flock_header_info_desc_tv);
        readArea = findViewById(R.id.flock_header_info_read_v);
        readCountView = findViewById(R.id.flock_header_info_read_tv);
        commentArea = findViewById(R.id.flock_header_info_comment_v);
        commentCountView = findViewById(R.id.flock_header_info_comment_tv);
        joinBtnArea = findViewById(R.id.flock_header_join_btn_area);
        joinBtnView = findViewById(R.id.flock_header_join_btn);
        joinBtnBlur = findViewById(R.id.flock_join_btn_bg);
        // The analytics event is reported on every tap, even when onJoinClick returns early
        // because the block is already subscribed.
        joinBtnArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinClick();
                //订阅按钮点击事件上报
                AnalyticsManager.getInstance().trackEvent(getContext(), "ZhaduiAddClick", "Background");
            }
        });
    }

    public void bind(@NonNull FlockIntroInfoModel introModel, @NonNull BlockInfoModel blockModel) {
        this.introInfo = introModel;
        // The channel converted here is what joinChannel later subscribes to; before bind it is
        // null, and join taps do nothing.
        this.channel = AdLinkRouter.toChannelModel(blockModel);
        this.pk = blockModel.getPk();
        // 媒体名称
        String media = introModel.getFlockMediaName();
        setTextOrHide(sourceView, media);
        // A redraw is requested only when a source name was set.
        if (sourceView != null && !TextUtils.isEmpty(media)) {
            sourceView.invalidate();
        }
        // 标题
        String title = blockModel.getTitle();
        setTextOrHide(titleView, title);
        // 简介
        String intro = introModel.getIntroduction();
        setTextOrHide(descView, intro);
        // 关注按钮文案
        if (joinBtnView != null && !TextUtils.isEmpty(introModel.getJoinBtnText())) {
            joinBtnView.setText(introModel.getJoinBtnText());
        }

        FlockCustomStyleModel styleModel = introModel.getCustomStyleModel();
        // Without a custom style model, the counts and join button keep their current visibility.
        if (styleModel == null) {
            // 没有自定义样式
            return;
        }
        // 浏览数
        String readCount = styleModel.getFlockViewCount();
        boolean hasReadCount = !TextUtils.isEmpty(readCount);
        // The read area and its text are hidden together when the count is empty.
        if (readArea != null) {
            readArea.setVisibility(hasReadCount ? VISIBLE : GONE);
        }
        setTextOrHide(readCountView, readCount);
        // 评论数
        String commentCount = styleModel.getFlockContentCommentCount();
        if (commentArea != null) {
            commentArea.setVisibility(TextUtils.isEmpty(commentCount) ? GONE : VISIBLE);
            // The comment area gets a left margin only when a read count is shown: read "" and
            // comments "12" gives margin 0, so the comments sit at the start.
            if (commentArea.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) commentArea.getLayoutParams()).leftMargin =
                        hasReadCount ? getResources().getDimensionPixelOffset(R.dimen.flock_item_comment_icon_margin) : 0;
            }
        }
        setTextOrHide(commentCountView, commentCount);
        // 关注按钮
        updateJoinButton();
    }

    /**
     * The given image view is the source the blur view samples behind the join button.
     */
    public void setSubscribeBtnBlur(@NonNull ImageView imageView) {
        if (joinBtnArea == null || getContext() == null || joinBtnBlur == null) {
            return;
        }
        joinBtnBlur.setBlurredView(imageView);
        joinBtnBlur.invalidate();
    }

    /**
     * A null view is ignored; empty text hides the view and leaves its old text unchanged.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public void updateJoinButton() {
        if (joinBtnArea == null) {
            return;
        }
        // The button shows only when the block is not subscribed and not force-hidden; before
        // bind, pk is null.
        boolean showJoin = !FlockUtils.isBlockSubscribed(pk) && !forceHideSubscribe;
        joinBtnArea.setVisibility(showJoin ? VISIBLE : GONE);
    }

    private void onJoinClick() {
        // An already subscribed block makes a join tap do nothing.
        if (FlockUtils.isBlockSubscribed(this.pk)) {
            return;
        }
        joinChannel();
    }

    private void joinChannel() {
        if (channel == null) {
            return;
        }
        // The toast text falls back to "" when no intro model is bound.
        String joinToastText = introInfo != null ? introInfo.getJoinToastTxt() : "";
        FlockUtils.joinFlock(getContext(), channel, joinToastText);
        // Refreshes the button right after joining, so it hides if FlockUtils now reports the
        // block as subscribed.
        updateJoinButton();
    }

    public void setForceHideSubscribeBtn(boolean hide) {
        // Only stored; the button changes on the next updateJoinButton call.
        this.forceHideSubscribe = hide;
    }

    public void release() {
        if (joinBtnBlur != null) {
            joinBtnBlur.release();
        }
        // After removal, the view fields still point to the detached children.
        removeAllViews();
    }
}
