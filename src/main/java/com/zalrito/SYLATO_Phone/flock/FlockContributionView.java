/*
 * Shows a flock's contribution ranking header: an award name and description, a champion icon, up
 * to seven member avatars and a tappable area that opens the full ranking page. initViews inflates
 * the layout and wires the tap, then bind stores the style flags, hides the header when the model
 * has no award list, or else applies the style, fills texts and images, builds awardListUrl and
 * may show an award dialog once per flock. A header tap before a successful bind does nothing,
 * because awardListUrl is still empty. applyStyle and applyDayNightMode recolour the same views
 * for custom and default styles, and release dismisses the dialog.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionAwardModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子 贡献榜模型视图
 */
public class FlockContributionView extends ConstraintLayout {

    /**
     * View references are filled once by initViews; bind and the styling methods check them for
     * null before use.
     */
    @Nullable
    private ConstraintLayout headerLayout;
    @Nullable
    private View headerDivider;
    @Nullable
    private TextView awardNameView;
    @Nullable
    private TextView awardInfoView;
    @Nullable
    private ImageView[] avatarViews;
    @Nullable
    private ImageView awardImageView;
    @Nullable
    private View bottomDivider;
    @Nullable
    private ImageView championIconView;
    /**
     * Ranking page URL from the last bind that reached the award-list branch, with common params
     * appended when settings ask for it; while it is null or empty, header taps return early.
     */
    private String awardListUrl;
    /**
     * Created anew on every bind with that bind's flock pk, so events are tagged with the flock
     * most recently bound.
     */
    @Nullable
    private FlockEventTracker tracker;
    /**
     * Kept only so release can dismiss a dialog that bind showed.
     */
    @Nullable
    private FlockAwardDialogFragment awardDialog;
    // 是否自定义样式
    private boolean customStyle = false;
    // 自定义背景色
    private int customBackgroundColor = -1;
    // 自定义文字颜色
    private int customTextColor = -1;

    public FlockContributionView(Context context) {
        super(context);
        initViews();
    }

    public FlockContributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlockContributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout's views as children, which is why the
     * findViewById calls below resolve against this view.
     */
    private void initViews() {
        inflate(getContext(), R.layout.flock_contribution_header_layout, this);
        headerLayout = findViewById(R.id.contribution_header);
        awardImageView = findViewById(R.id.flock_contribution_award_view);
        headerDivider = findViewById(R.id.contribution_header_divider);
        bottomDivider = findViewById(R.id.flock_contribution_bottom_divider);

        // Taps are checked in order: network first, then the URL, and only then are tracking and
        // navigation done.
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps show a bottom toast and stop before the URL check.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    DialogUtils.showToastResId(R.string.net_not_work, Gravity.BOTTOM, getContext());
                    return;
                }
                if (TextUtils.isEmpty(awardListUrl)) {
                    return;
                }
                if (tracker != null) {
                    tracker.trackEvent("ranklinglist_click");
                }
                Intent intent = new Intent(getContext(), WebBrowserBaseActivity.class);
                // The stored URL gets the web code added at tap time; awardListUrl itself is not
                // changed.
                String displayUrl = UrlUtils.buildUrlWithWebCode(awardListUrl, getContext());
                intent.putExtra("def", false);
                // The context is cast to Activity to start the page for a result, so this view
                // needs an Activity context.
                intent.putExtra("url", displayUrl);
                ((Activity) getContext()).startActivityForResult(intent, 2184);
                // Runs after the start call, so the push-left transition applies to the page just
                // launched.
                ActivityTransitions.applyPushLeftInForContext(getContext());
            }
        });

        // awardName
        awardNameView = headerLayout.findViewById(R.id.flock_contribution_award_name);
        // 获奖人头像
        ImageView avatar1 = headerLayout.findViewById(R.id.contribution_first);
        // 冠军封面概图
        championIconView = headerLayout.findViewById(R.id.contribution_first_front_icon);
        ImageView avatar2 = headerLayout.findViewById(R.id.contribution_two);
        ImageView avatar3 = headerLayout.findViewById(R.id.contribution_three);
        ImageView avatar4 = headerLayout.findViewById(R.id.contribution_four);
        ImageView avatar5 = headerLayout.findViewById(R.id.contribution_five);
        ImageView avatar6 = headerLayout.findViewById(R.id.contribution_six);
        ImageView avatar7 = headerLayout.findViewById(R.id.contribution_seven);
        // Slot order is rank order: index 0 is the first-place avatar, and loadAvatars fills slots
        // by list index.
        avatarViews = new ImageView[]{avatar1, avatar2, avatar3, avatar4, avatar5, avatar6, avatar7};
        awardInfoView = headerLayout.findViewById(R.id.flock_contribution_award_info);
    }

    /**
     * Returns without storing anything when a required view is missing; otherwise the style flags
     * and tracker are set before the award-list check.
     */
    public void bind(@NonNull FlockContributionModel contributionModel, @NonNull String flockPk, boolean customStyle, int customBgColor, int customTextColor) {
        if (headerLayout == null ||
                headerDivider == null ||
                awardNameView == null ||
                awardInfoView == null) {
            return;
        }

        this.customStyle = customStyle;
        this.customBackgroundColor = customBgColor;
        this.customTextColor = customTextColor;
        tracker = new FlockEventTracker(getContext(), flockPk);

        // Without an award list the header is removed and the divider only made invisible, so the
        // divider keeps its space; the URL and dialog steps below are skipped.
        if (!contributionModel.hasAwardList()) {
            headerLayout.setVisibility(GONE);
            headerDivider.setVisibility(INVISIBLE);
            return;
        }

        headerLayout.setVisibility(VISIBLE);
        headerDivider.setVisibility(VISIBLE);
        // Needs the style fields stored above, since applyStyle reads customStyle and the custom
        // colours.
        applyStyle();
        if (tracker != null) {
            tracker.trackEvent("ranklinglist_review");
        }
        awardNameView.setText(contributionModel.getName());
        awardInfoView.setText(contributionModel.getAwardDescription());
        // 冠军封面
        String championIcon = PersonalizeSettings.isNightMode(getContext()) ?
                contributionModel.getChampionIconNight() : contributionModel.getChampionIconDay();
        loadChampionIcon(championIcon);
        // 头像们
        ArrayList<FlockContributionAwardModel> awardList = contributionModel.getMemberList();
        // An empty member list loads no avatars, but awardListUrl is still set below.
        if (!awardList.isEmpty()) {
            loadAvatars(awardList);
        }
        // 贡献榜列表链接
        awardListUrl = contributionModel.getAwardListUrl();
        // When enabled, the common params are appended once here, so both header taps and the
        // award dialog get the extended URL.
        boolean shouldAppendHeader = AppSettings.getInstance(getContext()).shouldAppendUrlParams();
        if (shouldAppendHeader) {
            HashMap<String, String> head = ApiParamsUtils.getCommonParams(getContext());
            awardListUrl = UrlUtils.appendCommonParams(getContext(), awardListUrl, head);
        }

        boolean currentUserIsAward = contributionModel.currentUserIsAward();
        // FlockAwardPreferences decides per flock pk whether the award notice may still be shown.
        boolean canShowAwardNotice = FlockAwardPreferences.from(getContext()).isAwardAvailable(flockPk);

        if (currentUserIsAward && canShowAwardNotice) {
            awardDialog = FlockAwardDialogFragment.newInstance(contributionModel.getPromptModel(), awardListUrl, flockPk);
            // The dialog is shown only when the context is a FragmentActivity; otherwise it is
            // created but not shown.
            if (getContext() instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                awardDialog.show(fragmentManager, "flock_award_dialog_fragment");
                if (tracker != null) {
                    tracker.trackEvent("rankinglist_shangbang_review");
                }
            }
            // Runs whether or not the dialog was shown, so the notice for this flock is used up
            // either way.
            FlockAwardPreferences.from(getContext()).markAwarded(flockPk);
        }
    }

    /**
     * An empty icon URL leaves whatever image the view already had.
     */
    private void loadChampionIcon(String icon) {
        if (championIconView == null) {
            return;
        }
        if (!TextUtils.isEmpty(icon)) {
            GlideProvider.with(getContext())
                    .load(icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(championIconView);
        }
    }

    /**
     * Loads the member avatars into the fixed slots. A list with fewer than 7 entries fills only
     * the first slots.
     */
    private void loadAvatars(ArrayList<FlockContributionAwardModel> awardList) {
        if (awardList == null ||
                awardList.isEmpty() ||
                avatarViews == null) {
            return;
        }
        // The same day or night placeholder serves for missing URLs, during loading and on load
        // errors.
        int resId = PersonalizeSettings.isNightMode(getContext()) ? R.drawable.ic_circle_avatar_night : R.drawable.ic_circle_avatar;
        // 只有 avatarViews.length 个头像位
        for (int i = 0; i < awardList.size() && i < avatarViews.length; i++) {
            FlockContributionAwardModel model = awardList.get(i);
            String avatarUrl = model.getAvatarUrl();
            // An empty URL shows the placeholder directly without a Glide request.
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarViews[i].setImageResource(resId);
                continue;
            }
            // Glide crops each avatar to a bordered circle; the RESOURCE strategy caches the
            // transformed result rather than the source image.
            GlideProvider.with(getContext())
                    .load(avatarUrl)
                    .dontAnimate()
                    .transform(new BorderedCircleCrop())
                    .placeholder(resId)
                    .error(resId)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(avatarViews[i]);
        }
    }

    /**
     * [圈子自定义] 应用样式
     */
    public void applyStyle() {
        // Custom style uses the stored colours; default style uses white and the colour resources.
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(customStyle ? customBackgroundColor : Color.WHITE);
        }

        if (headerDivider != null) {
            // The header divider is shown only in default style.
            headerDivider.setVisibility(customStyle ? GONE : VISIBLE);
        }

        if (bottomDivider != null) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) bottomDivider.getLayoutParams();
            if (layoutParams != null) {
                // A height of 0 collapses the bottom divider in custom style; otherwise it takes
                // the standard item divider height.
                layoutParams.height = customStyle ? 0 : getResources().getDimensionPixelOffset(R.dimen.flock_item_divider_height);
            }
        }

        if (awardNameView != null) {
            int textColorResId = ContextCompat.getColor(getContext(), R.color.flock_contribution_award_name_color);
            awardNameView.setTextColor(customStyle ? customTextColor : textColorResId);
            ViewGroup.LayoutParams layoutParams = awardNameView.getLayoutParams();
            // The top margin is changed only when the params support margins.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
                        customStyle ? getResources().getDimensionPixelOffset(R.dimen.flock_award_name_custom_top_margin) :
                                getResources().getDimensionPixelOffset(R.dimen.flock_award_name_top_margin);
            }
        }

        if (awardInfoView != null) {
            int textColorResId = ContextCompat.getColor(getContext(), R.color.flock_contribution_award_info_color);
            awardInfoView.setTextColor(customStyle ? customTextColor : textColorResId);
        }

        if (awardImageView != null) {
            // The icon is tinted with customTextColor whether or not customStyle is set.
            Bitmap imageBitmap = ImageHelper.createColorBitmap(getContext(), customTextColor, R.drawable.contribution_icon);
            awardImageView.setImageBitmap(imageBitmap);
        }
    }

    /**
     * [DEFAULT] 应用日夜间模式
     */
    public void applyDayNightMode() {
        // Has no effect in custom style, so custom colours are not overwritten by day or night
        // colours.
        if (customStyle) {
            return;
        }
        boolean isNight = PersonalizeSettings.isNightMode(getContext());
        // Night mode uses a fixed dark background; day mode uses white, as in applyStyle's default
        // branch.
        int bgColor = ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color);
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(isNight ? bgColor : Color.WHITE);
        }
        if (awardNameView != null) {
            int textColorResId = ContextCompat.getColor(getContext(), R.color.flock_contribution_award_name_color);
            int textColorNightId = ContextCompat.getColor(getContext(), R.color.flock_contribution_title_night);
            awardNameView.setTextColor(isNight ? textColorNightId : textColorResId);
        }
        if (awardInfoView != null) {
            int textColorResId = ContextCompat.getColor(getContext(), R.color.flock_contribution_award_info_color);
            int textColorNightId = ContextCompat.getColor(getContext(), R.color.flock_contribution_title_night);
            awardInfoView.setTextColor(isNight ? textColorNightId : textColorResId);
        }
        if (headerDivider != null) {
            headerDivider.setBackgroundColor(isNight ? ContextCompat.getColor(getContext(), R.color.flock_contribution_divider_night_color)
                    : ContextCompat.getColor(getContext(), R.color.flock_contribution_divider_color));
        }

        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(
                    isNight ? ContextCompat.getColor(getContext(), R.color.flock_item_divider_night_color) :
                            ContextCompat.getColor(getContext(), R.color.flock_item_divider_day_color));
        }

        // The icon is tinted to match the award name colour of the current mode.
        if (awardImageView != null) {
            int textColorResId = ContextCompat.getColor(getContext(), R.color.flock_contribution_award_name_color);
            int textColorNightId = ContextCompat.getColor(getContext(), R.color.flock_contribution_title_night);
            int color = isNight ? textColorNightId : textColorResId;
            Bitmap imageBitmap = ImageHelper.createColorBitmap(getContext(), color, R.drawable.contribution_icon);
            awardImageView.setImageBitmap(imageBitmap);
        }
    }

    /**
     * Clearing avatarViews makes later loadAvatars calls return early; the dialog is dismissed
     * only if bind created one.
     */
    public void release() {
        if (avatarViews != null) {
            avatarViews = null;
        }
        if (awardDialog != null) {
            awardDialog.dismiss();
        }
    }
}
