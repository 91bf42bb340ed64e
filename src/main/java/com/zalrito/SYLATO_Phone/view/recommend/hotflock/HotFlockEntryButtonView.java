/*
 * Rounded button that either joins a recommended group or opens its channel. bind stores the
 * group, whether joining is allowed and the joined state read from BlockManager, then refreshIcons
 * shows the add or entry icon and sets the background shape. A click while joining is allowed and
 * the group is not yet joined expands the button and joins; any other click reports an access stat
 * and routes to the channel. The background is a GradientDrawable whose bounds and corner radius
 * animate from a full-width collapsed shape to a circle at the right edge, and the collapsed flag
 * records which shape is current.
 */
package com.zalrito.SYLATO_Phone.view.recommend.hotflock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockUtils;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class HotFlockEntryButtonView extends ConstraintLayout {
    private ImageView addIcon;
    private ImageView entryIcon;
    /**
     * Collapsed-state size of the background, read from dimension resources; expansion shrinks it
     * to a height-wide square at the right edge.
     */
    private int width;
    private int height;
    private int radius;
    private GradientDrawable background;
    private boolean subscribed;
    private BlockInfoModel blockInfo;
    /**
     * True while the background has its full-width, radius-cornered shape; it starts true so the
     * first entry-state refresh plays the expand animation.
     */
    private boolean collapsed = true;
    /**
     * Overwritten by each bind with the caller's value.
     */
    private boolean canSubscribe = true;
    private String openFrom;

    public HotFlockEntryButtonView(Context context) {
        super(context);
        initViews();
    }

    public HotFlockEntryButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotFlockEntryButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    private void initViews() {
        inflate(getContext(), R.layout.retract_button_layout, this);
        addIcon = findViewById(R.id.retract_button_add_icon);
        entryIcon = findViewById(R.id.retract_button_entry_icon);
        width = getResources().getDimensionPixelOffset(R.dimen.hot_daily_flock_entry_btn_width);
        height = getResources().getDimensionPixelOffset(R.dimen.hot_daily_flock_entry_btn_height);
        radius = getResources().getDimensionPixelOffset(R.dimen.hot_daily_flock_entry_btn_radius);
        background = new GradientDrawable();
        // The initial background color follows night mode at inflation; applyNightMode recolors it
        // later.
        @ColorRes int bgColorRes;
        if (PersonalizeSettings.isNightMode(getContext())) {
            bgColorRes = R.color.hot_daily_flock_entry_btn_night_bg;
        } else {
            bgColorRes = R.color.hot_daily_flock_entry_btn_bg;
        }
        int color = ContextCompat.getColor(getContext(), bgColorRes);
        background.setColor(color);
        background.setCornerRadius(radius);
        setBackground(background);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    /**
     * When joining is disallowed or the group is already joined, a click opens the channel.
     * Otherwise the first click joins and expands, after which subscribed is true and later clicks
     * open.
     */
    private void onButtonClick() {
        if (!canSubscribe) {
            trackEvent("FlockCard_Access_Click");
            openBlock();
        } else {
            if (subscribed) {
                trackEvent("FlockCard_Access_Click");
                openBlock();
            } else {
                trackEvent("FlockCard_Follow_Click");
                animateExpand();
                subscribeBlock();
            }
        }
    }

    private void trackEvent(String eventType) {
        AnalyticsManager.getInstance().trackEvent(getContext(), eventType, "");
    }

    /**
     * Marks subscribed right after asking FlockUtils to join, without waiting for a result, so the
     * next click opens the channel.
     */
    private void subscribeBlock() {
        if (blockInfo == null) {
            return;
        }
        ChannelModel channelModel = AdLinkRouter.toChannelModel(blockInfo);
        FlockUtils.joinFlock(getContext(), channelModel, "");
        subscribed = true;
    }

    private void openBlock() {
        if (blockInfo == null) {
            return;
        }
        reportAccessClick();
        AdLinkRouter adLinkRouter = new AdLinkRouter(getContext());
        adLinkRouter.openFlockChannel(AdLinkRouter.toChannelModel(blockInfo), openFrom);
    }

    /**
     * Same id scheme as the card title stat: ArticleFlockRecommend maps to
     * ArticleFlockRecommendCardAccessClick, anything else to HotFlockRecommendCardAccessClick.
     */
    private void reportAccessClick() {
        if (blockInfo == null) {
            return;
        }
        String statUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_flock_url();
        HashMap<String, String> params = new HashMap<>();
        //上报点击按钮
        String eventId;
        if ("ArticleFlockRecommend".equals(openFrom)) {
            eventId = "ArticleFlockRecommendCardAccessClick";
        } else {
            eventId = "HotFlockRecommendCardAccessClick";
        }
        params.put("event_id", eventId);
        params.put("item_pk", blockInfo.getPk());
        EventStatManager.getInstance(getContext()).sendWithParams(statUrl, params);
    }

    /**
     * Every bind reads the subscription state from BlockManager by the group's pk, then the icons
     * and shape follow it.
     */
    public void bind(@NonNull BlockInfoModel model, boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
        blockInfo = model;
        subscribed = BlockManager.getInstance().isBlocked(model.getPk());
        refreshIcons();
    }

    /**
     * The entry state shows the entry icon and expands once; the add state shows the add icon and
     * snaps back to the collapsed shape with no animation.
     */
    public void refreshIcons() {
        if (addIcon == null || entryIcon == null) {
            return;
        }
        if (!canSubscribe) {
            addIcon.setAlpha(0f);
            entryIcon.setAlpha(1f);
            animateIfCollapsed();
            return;
        }
        if (subscribed) {
            addIcon.setAlpha(0f);
            entryIcon.setAlpha(1f);
            animateIfCollapsed();
        } else {
            addIcon.setAlpha(1f);
            entryIcon.setAlpha(0f);
            collapse();
        }
    }

    /**
     * Guards against replaying the expansion on repeated refreshes of an already expanded button.
     */
    private void animateIfCollapsed() {
        if (collapsed) {
            animateExpand();
            collapsed = false;
        }
    }

    /**
     * Fades the add icon out in 50 ms and the entry icon in over 300 ms. Over 250 ms the
     * background's left edge moves from 0 to width minus height and its corner radius grows to
     * height/2. With width 200 and height 60, the final bounds span x 140 to 200 and y 0 to 60
     * with radius 30, a circle.
     */
    private void animateExpand() {
        collapsed = false;
        if (addIcon != null) {
            ObjectAnimator addAlphi = ObjectAnimator.ofFloat(addIcon, ALPHA, 1f, 0f);
            AnimatorSet addSet = new AnimatorSet();
            addSet.setDuration(50);
            addSet.play(addAlphi);
            addSet.start();
        }
        if (entryIcon != null) {
            ObjectAnimator entryAlphi = ObjectAnimator.ofFloat(entryIcon, ALPHA, 0f, 1f);
            AnimatorSet entrySet = new AnimatorSet();
            entrySet.setDuration(300);
            entrySet.play(entryAlphi);
            entrySet.start();
        }
        if (background != null) {
            // The animated value runs from width down to height, so left = width - value runs from
            // 0 up to width - height.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(width, height);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object obj = animation.getAnimatedValue();
                    int value = (int) obj;
                    int left = width - value;
                    background.setBounds(left, 0,
                            width, height);
                }
            });
            // Drives GradientDrawable.setCornerRadius by property name; height / 2 is integer
            // division before widening to float.
            ObjectAnimator objAnimator = ObjectAnimator.ofFloat(background, "cornerRadius", radius, height / 2);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(250);
            set.playTogether(valueAnimator, objAnimator);
            set.start();
        }
    }

    /**
     * Restores the full-width bounds and original radius at once; no-op when already collapsed.
     */
    public void collapse() {
        if (background == null || collapsed) {
            return;
        }
        background.setCornerRadius(radius);
        background.setBounds(0, 0, width, height);
        collapsed = true;
    }

    /**
     * Re-reads night mode and swaps the background color and both icon drawables; the current
     * shape and icon alphas are kept.
     */
    public void applyNightMode() {
        if (background != null) {
            @ColorRes int bgColorRes;
            if (PersonalizeSettings.isNightMode(getContext())) {
                bgColorRes = R.color.hot_daily_flock_entry_btn_night_bg;
            } else {
                bgColorRes = R.color.hot_daily_flock_entry_btn_bg;
            }
            int color = ContextCompat.getColor(getContext(), bgColorRes);
            background.setColor(color);
        }
        if (addIcon != null) {
            @DrawableRes int iconRes;
            if (PersonalizeSettings.isNightMode(getContext())) {
                iconRes = R.drawable.hot_daily_flock_add_night_icon;
            } else {
                iconRes = R.drawable.hot_daily_flock_add_icon;
            }
            Drawable iconDraw = ContextCompat.getDrawable(getContext(), iconRes);
            addIcon.setImageDrawable(iconDraw);
        }
        if (entryIcon != null) {
            @DrawableRes int iconRes;
            if (PersonalizeSettings.isNightMode(getContext())) {
                iconRes = R.drawable.hot_daily_flock_entry_night_icon;
            } else {
                iconRes = R.drawable.hot_daily_flock_entry_icon;
            }
            Drawable iconDraw = ContextCompat.getDrawable(getContext(), iconRes);
            entryIcon.setImageDrawable(iconDraw);
        }
    }
}
