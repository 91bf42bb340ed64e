/*
 * Dialog showing a group's logo, title and description, with one action button. When the user has
 * not joined, the button joins the group through FlockUtils with a toast text; when already
 * joined, it hands the tap to the listener set by the caller as a share action. newInstance packs
 * every input into the arguments bundle, onCreate reads them back, and onCreateView builds and
 * themes the views from those fields, so a recreated fragment rebuilds itself from its arguments.
 * The click listener is held outside the bundle. Both the close button and the action button
 * record an analytics event first.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

/**
 * 群提醒弹窗：未加入时可加入，已加入时可分享
 */

public class FlockRemindDialogFragment extends FixedDialogFragment {

    private TextView titleView;
    private TextView contentView;
    private TextView joinBtn;
    private View btnArea;
    private String title;
    private String content;

    private ChannelModel channel;

    private View.OnClickListener joinClickListener;
    private View rootView;

    private View backBtn;
    private View joinIcon;
    private boolean joined;
    private View divider;
    private FlockIntroInfoModel introInfo;
    private String joinBtnText;
    private String logoUrl;

    /**
     * These keys must match the ones read in onCreate. The join state is fixed at creation and
     * nothing shown here changes it, so the button label and icon stay the same while the dialog
     * is open.
     */
    public static FlockRemindDialogFragment newInstance(String title, String content, String logoUrl, ChannelModel channel, boolean joined, FlockIntroInfoModel model) {
        FlockRemindDialogFragment instance = new FlockRemindDialogFragment();
        Bundle args = new Bundle();
        args.putString("flock_title", title);
        args.putString("flock_content", content);
        args.putString("flock_icon_url", logoUrl);
        args.putParcelable("flock_channel_model", channel);
        args.putBoolean("flock_dialog_join_state", joined);
        args.putParcelable("flock_dialog_intro_model", model);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and content default to empty strings, which setTextIfNotEmpty treats as no text.
        // Without arguments, joined stays false and both models stay null.
        if (getArguments() != null) {
            title = getArguments().getString("flock_title", "");
            content = getArguments().getString("flock_content", "");
            channel = getArguments().getParcelable("flock_channel_model");
            joined = getArguments().getBoolean("flock_dialog_join_state");
            introInfo = getArguments().getParcelable("flock_dialog_intro_model");
            logoUrl = getArguments().getString("flock_icon_url");
        }
        // setStyle has to run before the dialog is created, which is why it is called here and not
        // in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.flock_remind_dialog_layout, container, false);
        DialogHelper.removeWindowBackground(this);

        titleView = (TextView) rootView.findViewById(R.id.flock_dialog_title);
        contentView = (TextView) rootView.findViewById(R.id.flock_dialog_content);
        RoundedImageView logoView = (RoundedImageView) rootView.findViewById(R.id.flock_dialog_icon);
        joinBtn = (TextView) rootView.findViewById(R.id.flock_dialog_join_btn);
        // The label defaults to the string resource and is replaced by the intro model's text when
        // that text is non-empty. applyTheme uses it only while not joined.
        joinBtnText = getString(R.string.flock_join_text);
        if (introInfo != null && !TextUtils.isEmpty(introInfo.getJoinBtnText())) {
            joinBtnText = introInfo.getJoinBtnText();
        }

        loadLogo(logoView);

        setTextIfNotEmpty(titleView, title);
        setTextIfNotEmpty(contentView, content);
        applyRoundedBackground();

        backBtn = rootView.findViewById(R.id.flock_dialog_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(getActivity(), "ZhaduiAbstractCloseClick", "");
                dismissAllowingStateLoss();
            }
        });
        btnArea = rootView.findViewById(R.id.flock_dialog_btn_area);
        // The whole button area takes the tap, not just the text inside it.
        btnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        divider = rootView.findViewById(R.id.flock_dialog_divider);
        joinIcon = rootView.findViewById(R.id.flock_dialog_join_icon);
        // Themed last because applyTheme styles the views found above. The divider and joinIcon
        // are still null before these lookups.
        applyTheme();
        return rootView;
    }

    private void onButtonClick() {
        // Chooses by the join state passed at creation: not joined means join and toast, joined
        // means hand the tap to the caller.
        if (!joined) {
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ZhaduiAbstractAddClick", "");
            showJoinToastAndDismiss();
        } else {
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ZhaduiAbstractShareClick", "");
            notifyListenerAndDismiss();
        }
    }

    /**
     * 通知监听器并关闭 Dialog
     */
    private void notifyListenerAndDismiss() {
        if (joinClickListener != null) {
            // Passes the button area as the clicked view. Without a listener the dialog simply
            // closes.
            joinClickListener.onClick(btnArea);
        }
        dismissAllowingStateLoss();
    }

    /**
     * 控件着色
     */
    private void applyTheme() {
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if (titleView != null) {
            titleView.setTextColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color)
                    : ContextCompat.getColor(getContext(), R.color.flock_dialog_title_color));
        }

        if (contentView != null) {
            contentView.setTextColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color)
                    : ContextCompat.getColor(getContext(), R.color.flock_item_default_title_color));
        }

        if (joinBtn != null) {
            joinBtn.setTextColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color)
                    : Color.WHITE);
            // Share text when joined, otherwise the join label resolved in onCreateView.
            String btnText = joined ? getString(R.string.flock_dialog_share) : joinBtnText;
            joinBtn.setText(btnText);
        }

        if (backBtn != null) {
            backBtn.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_back_night_icon)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_back_icon));
        }

        if (joinIcon != null) {
            // The outer choice picks between the join and share icons by join state, and the inner
            // choice picks the night or day variant.
            Drawable drawable = !joined ? isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_join_btn_night_icon)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_join_btn_icon)
                    : isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_share_night)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_share);
            joinIcon.setBackground(drawable);
        }

        if (btnArea != null) {
            btnArea.setBackground(isNightMode ? ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_btn_night_bg)
                    : ContextCompat.getDrawable(getContext(), R.drawable.flock_dialog_btn_bg));
        }

        if (divider != null) {
            divider.setBackgroundColor(isNightMode ? ContextCompat.getColor(getContext(), R.color.flock_dialog_divider_night_color)
                    : ContextCompat.getColor(getContext(), R.color.flock_dialog_divider_color));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 应用圆角背景
     */
    private void applyRoundedBackground() {
        if (rootView == null) {
            return;
        }

        // All eight radius entries take the same value, so every corner is rounded alike.
        int backgroundRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.flock_dialog_bg_radius);
        float[] radii = new float[]{
                backgroundRadius, backgroundRadius,
                backgroundRadius, backgroundRadius,
                backgroundRadius, backgroundRadius,
                backgroundRadius, backgroundRadius};

        // The fill colour is chosen once, here. applyTheme does not redo it.
        Drawable bgDrawable = DrawableFactory.createRoundRectDrawable(radii,
                PersonalizeSettings.isNightMode(getContext()) ? ContextCompat.getColor(getContext(), R.color.flock_night_default_bg_color)
                        : ContextCompat.getColor(getContext(), R.color.cardview_light_background), Paint.Style.FILL);
        ViewCompat.setBackground(rootView, bgDrawable);
    }

    /**
     * 加入群并提示后关闭
     */
    private void showJoinToastAndDismiss() {
        // Without a channel there is nothing to join, so the dialog stays open and the tap only
        // records its analytics event.
        if (channel == null) {
            return;
        }
        // The toast text comes from the intro model, or is empty when there is no model, and
        // joinFlock receives it as given.
        String toastString = introInfo != null ? introInfo.getJoinToastTxt() : "";
        FlockUtils.joinFlock(getContext(), channel, toastString);
        dismissAllowingStateLoss();
    }

    /**
     * 加载 logo
     *
     * @param view logo 控件
     */
    private void loadLogo(RoundedImageView view) {
        // Without intro info or a logo URL the logo view keeps whatever the layout gives it.
        if (view == null || (introInfo == null && TextUtils.isEmpty(logoUrl))) {
            return;
        }
        view.setHeightWidthScale(1f);
        ArticleMediaModel logo = introInfo != null ? introInfo.getTemplateModel() : null;
        // A template image takes priority. Otherwise the passed logo URL is loaded, or the plain
        // logo URL from introInfo when none was passed.
        if (introInfo != null && introInfo.hasTemplate() && logo != null) {
            float radius = getContext().getResources().getDimension(R.dimen.flock_dialog_logo_radius);
            int logoHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.flock_dialog_logo_height);
            FlockUtils.loadMediaImage(view, getContext(), logo, logoHeight, radius, false);
        } else {
            // introInfo is non-null here whenever logoUrl is empty, because the early return
            // covers the case where both are missing.
            FlockUtils.loadImageWithTransform(getContext(), view,
                    !TextUtils.isEmpty(logoUrl) ? logoUrl : introInfo.getLogo(), false, false);
        }

    }

    private void setTextIfNotEmpty(@NonNull TextView textView, String text) {
        // Null or empty text leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    public void setOnJoinClickListener(View.OnClickListener clickListener) {
        // Used only on the joined path. It is kept in a plain field, not in the arguments, so it
        // is lost if the fragment is recreated.
        this.joinClickListener = clickListener;
    }
}
