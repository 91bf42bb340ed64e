/*
 * Dialog that shows a contribution prompt with a close button and a button leading to a web page.
 * newInstance packs the prompt model, target url and pk into the arguments. onCreateView inflates
 * the layout, wires both buttons and reads those arguments, then applies a rounded background and
 * day or night colors. The close button records an event and dismisses. When the network is up and
 * a url is set, the web button records an event, opens the url in WebBrowserBaseActivity with a
 * push-left transition and dismisses. Events are recorded only when a pk was supplied.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionPromptModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.CommonShadowLayout;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.RoundBackgroundUtils;

public class FlockAwardDialogFragment extends FixedDialogFragment {

    private String url;
    private String pk;
    private ImageButton closeButton;
    private CommonShadowLayout webArea;
    private Button webButton;
    private ImageView backgroundImage;
    private ImageView nightBackground;
    private FlockEventTracker statsTracker;

    /**
     * One listener serves both buttons and branches on the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.flock_award_dialog_close) {
                if (statsTracker != null) {
                    statsTracker.trackEvent("rankinglist_shangbang_close");
                }
                dismiss();
            } else if (id == R.id.flock_award_to_web) {
                // Without a network the dialog stays open and only a bottom toast is shown.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    DialogUtils.showToastResId(R.string.net_not_work,Gravity.BOTTOM,getContext());
                    return;
                }
                // An empty url leaves the dialog open and records nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                if (statsTracker != null) {
                    statsTracker.trackEvent("rankinglist_shangbang_click");
                }
                Intent webIntent = new Intent(getContext(), WebBrowserBaseActivity.class);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
                // The transition needs an Activity, so it is skipped when the context is of some
                // other kind.
                if (getContext() instanceof Activity) {
                    ActivityTransitions.applyPushLeftIn((Activity) getContext());
                }
                dismiss();
            }
        }
    };

    /**
     * All three values must be non-null; the keys used here are the ones readArguments reads back.
     */
    public static FlockAwardDialogFragment newInstance(@NonNull FlockContributionPromptModel dialogModel, @NonNull String targetUrl, @NonNull String pk) {
        FlockAwardDialogFragment instance = new FlockAwardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("flock_award_dialog", dialogModel);
        bundle.putString("flock_award_url", targetUrl);
        bundle.putString("flock_pk", pk);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows no title bar and takes the dialog theme from ThemeManager.
        setStyle(STYLE_NO_TITLE, com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flock_award_dialog_layout, container, false);
        bindViews(rootView);
        // Tapping outside the dialog's window cancels it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        DialogHelper.removeWindowBackground(this);

        //#设置圆角背景
        DialogHelper.setRoundedBackground(getContext(),rootView,getResources().getDimensionPixelOffset(R.dimen.flock_award_dialog_radius));

        applyTheme();
        return rootView;
    }

    private void bindViews(@NonNull View rootView) {
        closeButton = rootView.findViewById(R.id.flock_award_dialog_close);
        webArea = rootView.findViewById(R.id.flock_award_to_web_area);
        webButton = rootView.findViewById(R.id.flock_award_to_web);
        backgroundImage = rootView.findViewById(R.id.flock_award_dialog_bg);
        nightBackground = rootView.findViewById(R.id.flock_award_dialog_night_bg);

        closeButton.setOnClickListener(clickListener);
        webButton.setOnClickListener(clickListener);

        // Runs after the views are bound, because it writes the button text into webButton.
        readArguments();
    }

    /**
     * The url is read first, so it is set even when pk is missing. A null pk stops before the
     * tracker and the button text, which leaves statsTracker null. A missing prompt model leaves
     * the button with its layout text.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        url = arguments.getString("flock_award_url");
        pk = arguments.getString("flock_pk");
        if (pk == null) {
            return;
        }
        statsTracker = new FlockEventTracker(getContext(), pk);
        FlockContributionPromptModel dialogModel = arguments.getParcelable("flock_award_dialog");
        if (dialogModel == null) {
            return;
        }
        String buttonTxt = dialogModel.getButtonTxt();
        if (webButton != null) {
            webButton.setText(buttonTxt);
        }
    }

    private void applyTheme() {
        // Theming needs every view; if any of them is missing from the layout, none is recolored.
        if (webButton == null || backgroundImage == null || closeButton == null || webArea == null || nightBackground == null) {
            return;
        }
        boolean nightMode = PersonalizeSettings.isNightMode(getContext());
        // Night mode swaps the close icon, the background image and the button colors, and shows
        // the extra night background layer. Day mode uses the day resources and hides that layer.
        if (nightMode) {
            closeButton.setImageResource(R.drawable.flock_award_close_night);
            backgroundImage.setImageResource(R.drawable.flock_award_dialog_bg_night);
            webButton.setTextColor(getContext().getResources().getColor(R.color.flock_award_dialog_button_night_color));
            webArea.setBgColor(getContext().getResources().getColor(R.color.flock_award_dialog_button_bg_night_color));
            RoundBackgroundUtils.setRoundBackground(getContext(), webButton, getResources().getDimension(R.dimen.flock_award_dialog_button_radius), R.color.flock_award_dialog_button_bg_night_color, R.color.flock_award_dialog_button_bg_press_night_color);
            nightBackground.setVisibility(View.VISIBLE);
        } else {
            closeButton.setImageResource(R.drawable.flock_award_close_day);
            backgroundImage.setImageResource(R.drawable.flock_award_dialog_bg_day);
            webButton.setTextColor(getContext().getResources().getColor(R.color.flock_award_dialog_button_color));
            webArea.setBgColor(getContext().getResources().getColor(R.color.white));
            RoundBackgroundUtils.setRoundBackground(getContext(), webButton, getResources().getDimension(R.dimen.flock_award_dialog_button_radius), R.color.white, R.color.flock_award_dialog_button_press_color);
            nightBackground.setVisibility(View.GONE);
        }
    }
}
