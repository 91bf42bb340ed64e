/*
 * Drives the header toolbar of a flock page: the constructor finds its views under the root, wires
 * the back and top-right buttons and registers with EventBus. bind() then stores a FlockHeaderInfo
 * and applies theme colours, icons, title and logo, and clicks on the top-right button are ignored
 * until it has run. Before the channel is subscribed that button joins it, and afterwards it opens
 * a quit popup. Each FlockQuitEvent delivered on the main thread leads to quitFlock(), and
 * release() unregisters and drops the Activity so that most methods return early from then on.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;

import de.greenrobot.event.EventBus;

/**
 * 描述：扎堆页面 header toolbar
 */

public class FlockHeaderToolbar {

    /**
     * Every method that needs a Context checks this first, and release() sets it to null so calls
     * made later do not touch a finished Activity.
     */
    @Nullable
    private Activity activity;
    private final View rootView;
    private TextView titleView;
    private RoundedImageView iconView;
    private View titleArea;//头部标题部分
    private ImageView backButton;
    private View divider;
    private ImageView shareButton;//分享button
    private View shareRedDot;//分享红点
    private ImageView moreButton; //更多按钮,右上角有下拉menu
    private View backgroundView; //头部背景

    private Drawable settingDrawable;
    private Drawable backDrawable;
    private Drawable joinDrawable;
    private FlockStatTracker eventTracker;

    /**
     * Stays null until bind() runs, which is why the top-right click handler returns early when it
     * is null.
     */
    @Nullable
    private FlockHeaderInfo headerInfo;

    public FlockHeaderToolbar(@Nullable Activity context,@NonNull View root) {
        this.activity = context;
        this.rootView = root;
        this.titleView = (TextView) root.findViewById(R.id.flock_toolbar_title);
        this.iconView = (RoundedImageView) root.findViewById(R.id.flock_header_toolbar_icon);
        this.titleArea = root.findViewById(R.id.flock_toolbar_title_area);
        this.backButton = (ImageView) root.findViewById(R.id.flock_tool_bar_back_btn);
        this.divider = root.findViewById(R.id.flock_header_toolbar_divider);
        this.shareButton = (ImageView) root.findViewById(R.id.flock_tool_bar_share_btn);
        this.shareRedDot = root.findViewById(R.id.flock_tool_bar_share_red);
        this.moreButton = (ImageView) root.findViewById(R.id.flock_tool_bar_more_btn);
        this.backgroundView = root.findViewById(R.id.flock_tool_bar_bg_view);

        // Only the title area is shown at start; nothing in this class makes the share button or
        // its red dot visible again.
        this.titleArea.setVisibility(View.VISIBLE);
        this.shareButton.setVisibility(View.GONE);
        this.shareRedDot.setVisibility(View.GONE);

        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(headerInfo == null){
                    return;
                }
                // Subscription is looked up by channel pk at click time, so one button acts as
                // join before subscribing and as a menu afterwards.
                if(!FlockUtils.isBlockSubscribed(headerInfo.getChannelPk())) {
                    joinFlock();
                    trackEvent("ZhaduiAddClick", "Toprightcorner");
                }else{
                    showMoreBubble();
                    trackEvent("ZhaduiMoreClick", "");
                }
            }
        });


        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("ZhaduiBackClick", "");
                goBack();
            }
        });
        //注册事件，接收退订通知
        EventBus.getDefault().register(this);
    }

    void bind(ChannelModel channel, FlockIntroInfoModel introInfo){
        this.headerInfo = new FlockHeaderInfo(channel, introInfo);
        // Night mode is read once so the colours and the icons are chosen from the same setting.
        boolean isNightMode = isNightMode();
        applyTheme(isNightMode);
        refreshIcons(isNightMode);

        titleView.setText(headerInfo.getTitle());
        // The title is still set without an Activity; only the logo load needs a Context.
        if(activity == null){
            return;
        }
        FlockUtils.loadImage(activity, iconView, headerInfo.getLogo());
    }

    //已加入时点击右上角按钮弹出气泡
    private void showMoreBubble(){
        if(activity == null){
            return;
        }
        int xOffset = 0;
        // The negative offset lifts the popup by the dimension's pixel size, so it overlaps the
        // bottom of the more button instead of hanging below it.
        int yOffset = - activity.getResources().getDimensionPixelOffset(R.dimen.flock_tab_header_bubble_y_offset);
        FlockQuitPopup popup = new FlockQuitPopup(activity, headerInfo.getIntroInfo());
        popup.showAsDropDown(moreButton, xOffset, yOffset, Gravity.END);
    }

    private void trackEvent(String tag, String label){
        if(activity == null){
            return;
        }
        if(eventTracker == null){
            eventTracker = new FlockStatTracker(activity);
        }
        FlockStatTracker.trackEvent(activity,tag,label);
    }

    private void goBack(){
        if(activity == null){
            return;
        }
        activity.onBackPressed();
    }

    //点击右上方的+号，加入扎堆
    private void joinFlock(){
        ChannelModel channelModel = headerInfo.getChannel();
        if(channelModel == null){
            return;
        }

        if(activity == null){
            return;
        }

        // The block is added before the icons are refreshed at the end, so refreshIcons reads the
        // subscription state after this call.
        BlockManager.getInstance().addBlock(activity, "hand_add", new AppGetBlockResult(channelModel));

        // When the login reminder is shown, the channel is kept as pending and no success toast
        // appears; otherwise the success toast is shown at the bottom.
        boolean needLogin = SubscribeLoginGuide.requestLoginRemind(activity, 1);
        if(needLogin){
            SubscribeLoginGuide.setPendingChannel(channelModel);
        }else{
            DialogUtils.showToast(activity.getString(R.string.article_order_result_success), Gravity.BOTTOM, activity);
        }
        // Other EventBus subscribers are told that the label for this channel pk is now selected.
        LabelSelectEvent labelEvent = new LabelSelectEvent(true, channelModel.getPk());
        labelEvent.setSelected(true);
        EventBus.getDefault().post(labelEvent);

        refreshIcons(isNightMode());
    }

    /**
     * Runs on every FlockQuitEvent and always acts on the channel from the last bind().
     */
    void quitFlock(){
        ChannelModel channel = headerInfo.getChannel();
        if(channel == null){
            return;
        }
        if(activity == null){
            return;
        }
        // The toast text comes from intro info and is an empty string when there is none.
        FlockUtils.quitFlock(activity, channel, headerInfo.getQuitToastText());
        refreshIcons(isNightMode());
    }

    public void applyTheme(boolean isNightTheme){
        if(activity == null){
            return;
        }
        // Day mode uses plain white and black, while night mode takes both colours from resources.
        int bgColor = isNightTheme ? ContextCompat.getColor(activity,R.color.flock_tab_night_default_bg_color): Color.WHITE;
        int textColor = isNightTheme ? ContextCompat.getColor(activity,R.color.flock_night_default_text_color): Color.BLACK;
        //背景色
        if(backgroundView != null){
            backgroundView.setBackgroundColor(bgColor);
        }
        //标题色
        if(titleView != null){
            titleView.setTextColor(textColor);
        }
    }

    /**
     * Drawables are reloaded from resources on every call; these references are cleared again by
     * release().
     */
    private void refreshIcons(boolean isNightTheme){
        if(backButton == null || moreButton == null || shareButton == null){
            return;
        }
        if(activity == null){
            return;
        }

        settingDrawable = activity.getResources().getDrawable(R.drawable.ic_toolbar_setting_white_theme);
        joinDrawable = activity.getResources().getDrawable(R.drawable.flock_header_join);
        backDrawable = activity.getResources().getDrawable(R.drawable.ic_toolbar_back_white_theme);
        boolean isJoined = FlockUtils.isBlockSubscribed(headerInfo.getChannelPk());
        if(backButton != null){
            backButton.setImageDrawable(backDrawable);
        }
        // A subscribed channel gets the settings icon and an unsubscribed one gets the join icon,
        // so after a join or a quit the button shows the new state.
        Drawable drawable = isJoined ? settingDrawable : joinDrawable;
        if(moreButton != null){
            moreButton.setImageDrawable(drawable);
        }
    }

    private boolean isNightMode(){
        if(activity == null){
            return false;
        }
        return PersonalizeSettings.isNightMode(activity);
    }

    /**
     * 收到退订的通知
     */
    public void onEventMainThread(FlockQuitEvent quitEvent){
        // A null event is ignored rather than treated as a quit.
        if(quitEvent == null){
            return;
        }
        quitFlock();

    }

    /**
     * Click listeners stay attached after this call, but their handlers find a null Activity and
     * return without acting.
     */
    public void release(){
        EventBus.getDefault().unregister(this);
        settingDrawable = null;
        backDrawable = null;
        joinDrawable = null;
        eventTracker = null;
        activity = null;

    }
}
