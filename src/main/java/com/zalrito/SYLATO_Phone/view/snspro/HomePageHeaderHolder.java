/*
 * Binds one user's profile header in a list: avatar, name, intro line, post/follow/fan counts, an
 * optional KOL badge, blacklist and hidden-posts icons, and an only-visible-to-me switch shown on
 * the viewer's own profile. bindWithOptions fills every view from a SnsUserModel and keeps that
 * model, which the click handlers and updateFansCount later read and change. Toggling the switch
 * posts a background SnsFetchTask for the id given through setUserId and disables the switch until
 * restoreSwitch is called with the result. The updatingSwitch flag wraps every programmatic
 * setChecked so those calls never start a request.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.SnsUserEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserKolInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Header视图，展示个人信息和动态、关注、粉丝数目
 */
public class HomePageHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * 认证头像
     */
    public final SnsAvatarIcon avatarIcon;
    /**
     * 用户名
     */
    public final TextView nameView;
    /**
     * 用户签名说明
     */
    public final TextView infoView;
    /**
     * 动态数目
     */
    public final TextView dynamicsCountView;
    /**
     * 关注数目
     */
    public final TextView followCountView;
    /**
     * 粉丝数目
     */
    public final TextView fansCountView;

    /**
     * kol志标志区域根布局视图
     */
    private final View kolFlagView;
    /**
     * kol图片标志
     */
    private final ImageView kolIconView;
    /**
     * kol文字标志
     */
    private final TextView kolTitleView;

    /**
     * 拉黑后是否显示提示图标
     */
    private final ImageView blacklistIcon;

    /**
     * 仅自己可见动态开关
     */
    private View switchArea;
    private SwitchButton hideSwitch;

    /**
     * 动态隐藏提示图标
     */
    private ImageView hideDynamicsIcon;

    /**
     * Last model passed to bindWithOptions; it is null until then, so the follow and fans taps and
     * updateFansCount need a bind first.
     */
    SnsUserModel snsUserModel;
    HeaderActionListener listener;

    /**
     * Id sent with the hide-posts request; it is set separately through setUserId and not taken
     * from the bound model, and while it is empty no request is posted and the switch stays
     * enabled.
     */
    private String userId;

    private Context context;

    /**
     * Callback for the post-count tap only; follow and fan taps are handled inside this holder.
     */
    interface HeaderActionListener {
        /**
         * 点击动态数目时回调
         */
        void onDevelopmentClicked();
    }

    /**
     * 仅自己可见动态开关是否是用户操作的
     */
    private boolean switchChangedByUser;

    /**
     * 代码设置开关状态时为true，此时不响应开关变化
     */
    private boolean updatingSwitch;

    public HomePageHeaderHolder(View itemLayoutView, HeaderActionListener listener, Context context) {
        super(itemLayoutView);
        this.context = context;
        avatarIcon = itemLayoutView.findViewById(R.id.sns_listheader_auther_avatar_iv);
        nameView = itemLayoutView.findViewById(R.id.sns_listheader_auther_name_tv);
        infoView = itemLayoutView.findViewById(R.id.sns_listheader_info_tv);
        dynamicsCountView = itemLayoutView.findViewById(R.id.sns_listheader_content_iv_01);
        dynamicsCountView.setOnClickListener(this);
        followCountView = itemLayoutView.findViewById(R.id.sns_listheader_content_iv_02);
        followCountView.setOnClickListener(this);
        fansCountView = itemLayoutView.findViewById(R.id.sns_listheader_content_iv_03);
        fansCountView.setOnClickListener(this);
        kolFlagView = itemLayoutView.findViewById(R.id.kol_flv);
        kolIconView = itemLayoutView.findViewById(R.id.kol_iv);
        kolTitleView = itemLayoutView.findViewById(R.id.kol_tv);

        blacklistIcon = itemLayoutView.findViewById(R.id.sns_blacklist_message_iv);

        switchArea = itemLayoutView.findViewById(R.id.sns_list_header_switch_area);
        hideSwitch = itemLayoutView.findViewById(R.id.sns_list_header_switch_btn);
        hideDynamicsIcon = itemLayoutView.findViewById(R.id.sns_hide_dynamics_message_iv);

        // Every change not made by this holder's own code is flagged so that restoreSwitch later
        // re-enables the switch and resolves the toggle.
        hideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingSwitch) {
                    return;
                }
                switchChangedByUser = true;
                postDynamicsHidden(isChecked);
                AnalyticsManager.getInstance().trackEvent(buttonView.getContext(),"HideselfPerPageClick", "");
            }
        });

        this.listener = listener;
    }

    /**
     * Queues the change on the shared thread pool and disables the switch so no second change can
     * start before restoreSwitch re-enables it. With an empty userId nothing is queued, yet the
     * listener has already set switchChangedByUser.
     */
    private void postDynamicsHidden(boolean hided) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ThreadPoolManager.getInstance().postTask(new SnsFetchTask(userId, hided));
        if (hideSwitch != null) {
            hideSwitch.setEnabled(false);
        }
    }

    public final void bind(SnsUserModel snsUserModel) {
        bindWithOptions(snsUserModel, false);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * True only when the model's uid is non-empty and equals the uid stored in AppSettings; with
     * no context it is false, so the switch stays hidden.
     */
    private boolean isSelf(@NonNull SnsUserModel snsUserModel) {
        if (context == null) {
            return false;
        }
        String targetUserId = snsUserModel.getUid();
        return !TextUtils.isEmpty(targetUserId) && targetUserId.equals(AppSettings.getInstance(context).getUid());
    }

    /**
     * Settles a toggle the user started: when hided is false the switch is flipped back to its
     * earlier position, with updatingSwitch set so the flip posts no new request; in both cases
     * the switch is re-enabled and the flag cleared. If no user toggle is pending the call does
     * nothing, so a repeated call cannot move the switch.
     */
    public void restoreSwitch(boolean hided) {
        if (hideSwitch == null) {
            return;
        }

        if (switchChangedByUser) {
            if (!hided) {
                updatingSwitch = true;
                hideSwitch.setChecked(!hideSwitch.isChecked());
                updatingSwitch = false;
            }
            hideSwitch.setEnabled(true);
            switchChangedByUser = false;
        }
    }

    /**
     * A null model or context leaves every view as it was. With skipCount true the three counts
     * keep their old text and no SnsUserEvent is posted.
     */
    public final void bindWithOptions(final SnsUserModel model, boolean skipCount) {
        if (model == null || context == null) {
            return;
        }
        snsUserModel = model;

        if (hideSwitch != null) {
            // Guard so that showing the stored state is not taken as a user toggle and sent off as
            // a request.
            updatingSwitch = true;
            hideSwitch.setChecked(snsUserModel.isDynamicsHided());
            updatingSwitch = false;
        }
        avatarIcon.setValue(snsUserModel);
        avatarIcon.setIsCheckOriginIcon(true);
        // 绑定kol信息
        bindKol(snsUserModel.getKolInfoModel());

        // 去掉昵称中的前景色样式
        SpannableStringBuilder userNameText = RichTextBuilder.getInstance().buildPaddedUserName(snsUserModel, nameView.getContext(), nameView);
        Object[] allSpan = userNameText.getSpans(0, userNameText.length(), ForegroundColorSpan.class);
        for (Object span : allSpan) {
            userNameText.removeSpan(span);
        }

        // The name is shown only when the model has a flag list, even an empty one; a null list
        // hides the name view.
        ArrayList<UserFlagModel> userFlagList = snsUserModel.getUserFlag();
        if (userFlagList != null) {
            nameView.setText(userNameText);
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }

        UserFlagInfoModel flagInfoModel = snsUserModel.getUserFlagInfoModel();
        String introString = "";
        if (flagInfoModel != null) {
            UserVerifyModel verifyModel = flagInfoModel.getUserVerifyModel();
            if (verifyModel != null) {
                introString = verifyModel.getContent();
            }
        }

        // Verification text from the flag info wins over the user's own note; when both are empty
        // the default introduction string is shown, so the line is never blank.
        String note = TextUtils.isEmpty(introString) ? snsUserModel.getNote() : introString;
        String noteNextLine  = TextUtils.isEmpty(note) ? context.getResources().getString(R.string.setting_account_introduction_default_title) : note;
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(noteNextLine);

        if (!skipCount) {
            String dynamicsCountString = snsUserModel.getShareCount() + "\n" + "动态";
            setCountText(dynamicsCountString, dynamicsCountView);

            String followCountString = snsUserModel.getFollowCount() + "\n" + "关注";
            setCountText(followCountString, followCountView);

            String fansCountString = snsUserModel.getFansCount() + "\n" + "粉丝";
            setCountText(fansCountString, fansCountView);

            // 发布用户数据更新过的事件
            EventBus.getDefault().post(new SnsUserEvent(snsUserModel));
        }

        // Must run before bindBlacklist, which hides the hidden-posts icon for blacklisted users;
        // in the other order this call could show it again.
        refreshHideDynamicsState();

        bindBlacklist(snsUserModel);

        // The switch area appears only on the viewer's own profile.
        switchArea.setVisibility(isSelf(model) ? View.VISIBLE : View.GONE);
    }

    /**
     * The hidden-posts icon never shows on the viewer's own profile, even when the model marks
     * posts hidden, because that owner sees the switch instead.
     */
    private void refreshHideDynamicsState() {
        if (snsUserModel == null || hideDynamicsIcon == null) {
            return;
        }
        boolean dynamicsHided = snsUserModel.isDynamicsHided();
        if (isSelf(snsUserModel)) {
            dynamicsHided = false;
        }
        if (dynamicsHided) {
            if (itemView != null && context != null) {
                hideDynamicsIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.sns_hide_dynamics_bg_color));
            }
        }
        hideDynamicsIcon.setVisibility(dynamicsHided ? View.VISIBLE : View.GONE);
    }

    /**
     * 将数字和字体设置成不一样的样式
     *
     * @param sourceText     源字符串
     * @param targetTextView 目标TextView
     */
    private void setCountText(final String sourceText, TextView targetTextView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceText);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(targetTextView.getContext().getResources().getColor(R.color.sns_list_item_count_text_color));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);

        // The label after the newline is taken to be two characters: for "12\n动态" (length 5)
        // endIndex is 3, so "12\n" is bold at 1.5 times size and "动态" gets the count colour. A
        // label of another length would split the styles at the wrong place.
        int endIndex = sourceText.length() - 2;
        builder.setSpan(boldSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackSpan, sourceText.length() - 2, sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        targetTextView.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sns_listheader_content_iv_01:
                AnalyticsManager.getInstance().trackEvent(context,"DevelopmentOfPerPageClick", "DevelopmentOfPerPageClick");
                if (listener != null) {
                    listener.onDevelopmentClicked();
                }
                break;
            // The follow and fans cases cast the item view's context to Activity, so the header
            // must be inflated with an Activity context, and they read the uid of snsUserModel,
            // which must already be bound.
            case R.id.sns_listheader_content_iv_02:
                AnalyticsManager.getInstance().trackEvent(context,"AttentionEntranceClick", "AttentionEntranceClick");
                SnsNavigator.openFollowList(((Activity) itemView.getContext()), snsUserModel.getUid());
                break;
            case R.id.sns_listheader_content_iv_03:
                AnalyticsManager.getInstance().trackEvent(context,"FansEntranceClick", "FansEntranceClick");
                SnsNavigator.openFansList(((Activity) itemView.getContext()), snsUserModel.getUid());
                break;
            default:
                break;
        }
    }

    /**
     * 更新粉丝数目
     *
     * @param attention 是否为关注
     */
    void updateFansCount(boolean attention) {
        // Parses the stored count text, so a null or non-numeric count makes Integer.valueOf throw
        // NumberFormatException. Unfollowing at 0 stays at 0 through Math.max; following at "5"
        // shows "6\n粉丝". The new value is written back to the model so a later bind shows it.
        int count = Integer.valueOf(snsUserModel.getFansCount());
        if (attention) {
            count++;
            String fansCountString = count + "\n" + "粉丝";
            setCountText(fansCountString, fansCountView);
        } else {
            count = Math.max(count - 1, 0);
            String fansCountString = count + "\n" + "粉丝";
            setCountText(fansCountString, fansCountView);
        }
        count = count < 0 ? 0 : count;
        snsUserModel.setFansCount("" + count);
    }

    /**
     * 绑定人员kol信息
     * @param kol kol信息
     */
    private void bindKol(final UserKolInfoModel kol) {
        if (kolFlagView == null || kolIconView == null || kolTitleView == null || context == null) {
            return;
        }
        // Without KOL info the whole badge area is hidden; otherwise a tap logs the event and
        // opens the KOL's open URL through AdLinkRouter.
        if (kol == null) {
            kolFlagView.setVisibility(View.GONE);
        } else {
            kolFlagView.setVisibility(View.VISIBLE);
            kolFlagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().trackEvent(context, "KOLMarkClick", "KOL");
                    new AdLinkRouter(context).parseAdOpenUrl(kol.getOpenUrl(), null);
                }
            });

            // An image badge replaces the text badge; the two views are never visible together.
            if (kol.getImgInfo() != null) {
                kolTitleView.setVisibility(View.GONE);
                kolIconView.setVisibility(View.VISIBLE);

                String url = kol.getImgInfo().getUrl();
                ImageLoaderHelper.prepare(context, GlideProvider.with(context).load(url)).into(kolIconView);
            } else {
                kolTitleView.setVisibility(View.VISIBLE);
                kolIconView.setVisibility(View.GONE);
                int bgDefaultColor = ContextCompat.getColor(context, R.color.article_comment_kol_tips_bg_color);
                // Half the badge height used for every corner gives a pill shape; the array holds
                // an x and a y radius for each of the four corners.
                int viewRadius = context.getResources().getDimensionPixelSize(R.dimen.dynamic_kol_entry_view_height) / 2;
                int bgColor = bgDefaultColor;
                // An empty or unparsable colour string keeps the default background colour; the
                // parse exception is printed and swallowed.
                if (!TextUtils.isEmpty(kol.getBgColor())) {
                    try {
                        bgColor = Color.parseColor(kol.getBgColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                kolTitleView.setText(kol.getTitle());
                Drawable kolBg = DrawableFactory.createRoundRectDrawable(
                        new float[]{viewRadius, viewRadius, viewRadius, viewRadius, viewRadius, viewRadius, viewRadius, viewRadius},
                        bgColor, Paint.Style.FILL
                );
                kolTitleView.setBackground(kolBg);
            }
        }
    }

    private void bindBlacklist(SnsUserModel userModel) {
        if (userModel == null || blacklistIcon == null) {
            return;
        }
        // Directions "1" and "3" share one icon and "2" uses another; any other value keeps
        // whatever image the view already had.
        String direction = userModel.getBlacklistDirection();
        if ("1".equals(direction)) {
            blacklistIcon.setImageResource(R.drawable.sns_blacklist_shielding_tip_iv);
        } else if ("2".equals(direction)) {
            blacklistIcon.setImageResource(R.drawable.sns_blacklist_shielded_tip_iv);
        } else if ("3".equals(direction)) {
            blacklistIcon.setImageResource(R.drawable.sns_blacklist_shielding_tip_iv);
        }

        // Visibility comes from DynamicFragment.isBlacklisted, not from the direction above; when
        // the blacklist icon shows, the hidden-posts icon is hidden so only one notice appears.
        boolean isShow = DynamicFragment.isBlacklisted(userModel);

        blacklistIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            if (hideDynamicsIcon != null) {
                hideDynamicsIcon.setVisibility(View.GONE);
            }
        }
    }
}
