package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ChangeBrightSizeEvent;
import com.zalrito.SYLATO_Phone.event.ChangeFontSizeEvent;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ComplaintDataSource;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentComplaintMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CopyrightParams;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ShortVideoPauser;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.seekbar.DiscreteSeekBar;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.FunctionGuidePrefs;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SettingArticleContentFragment extends FixedDialogFragment {

    /**
     * Assigned only when the complaint entry is tapped, so it stays null until then.
     */
    @Nullable
    private ContentComplaintMenuFragment complaintMenuFragment;
    /**
     * Passed to the complaint menu as its video controller; null until setShareCallback receives a
     * non-null value.
     */
    private ShortVideoPauser shareCallback;
    private DiscreteSeekBar fontSeekBar = null;
    private DiscreteSeekBar brightnessSeekBar = null;
    private SwitchButton nightSwitch = null;
    private View nightDivider = null;
    private View switchDivider = null;
    /**
     * Holds the delayed dismiss that is posted when the night switch changes.
     */
    private Runnable dismissTask = null;

    /**
     * Same as the two-argument form with no debug model, so the bundle is stored as given, which
     * may be null.
     */
    public static SettingArticleContentFragment newInstance(Bundle bundle) {
        return newInstance(bundle, null);
    }

    public static SettingArticleContentFragment newInstance(Bundle bundle, DebugArticleDataModel debugArticleDataModel) {
        SettingArticleContentFragment settingArticleContentFragment = new SettingArticleContentFragment();
        // A debug model forces a bundle to exist so the model can be stored under the key that
        // bindDebugInfo reads back.
        if (debugArticleDataModel != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("arg_debug_obj_key", debugArticleDataModel);
        }
        settingArticleContentFragment.setArguments(bundle);
        return settingArticleContentFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme follows the current app theme.
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated without attaching, because the DialogFragment adds the returned view to its own
        // window.
        ViewGroup root = (ViewGroup) layoutInflater.inflate(R.layout.articlepro_settings_menu_fragment, viewGroup, false);
        // The window background is cleared so that only the rounded background drawn on root is
        // visible.
        DialogHelper.removeWindowBackground(this);
        DialogHelper.setRoundedBackground(getContext(), root, getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));
        this.fontSeekBar = (DiscreteSeekBar) root.findViewById(R.id.articlepro_settingfonts_dsb);
        this.brightnessSeekBar = (DiscreteSeekBar) root.findViewById(R.id.articlepro_settingbright_dsb);
        this.nightDivider = root.findViewById(R.id.articlepro_divider_night);
        this.switchDivider = root.findViewById(R.id.articlepro_divider_switch);
        View findViewById = root.findViewById(R.id.article_feedback_reason);
        Bundle arguments = getArguments();
        // Whatever saveToBundle returns decides whether the complaint entry is VISIBLE or GONE.
        boolean isNeedBackfeed = ComplaintDataSource.getInstance(getContext()).saveToBundle(arguments);
        findViewById.setVisibility(isNeedBackfeed ? View.VISIBLE : View.GONE);
        if (arguments != null) {
            CopyrightParams copyrightParams = new CopyrightParams();
            copyrightParams.parse(arguments);
            // When this flag is set, every other child is hidden. Index 1 is INVISIBLE and the
            // rest are GONE.
            if (copyrightParams.isCopyright()) {
                // Only the feedback entry stays; the second child keeps its space
                for (int i = 0; i < root.getChildCount(); i++) {
                    View childAt = root.getChildAt(i);
                    // The feedback entry is spared only when it is a direct child of root; a
                    // feedback view nested deeper is hidden together with the child that contains
                    // it.
                    if (childAt != null && childAt != findViewById) {
                        if (i == 1) {
                            childAt.setVisibility(View.INVISIBLE);
                        } else {
                            childAt.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the feedback guide as seen and dismisses this dialog first. It then
                // builds the complaint menu from the same arguments, shows it and hands it
                // shareCallback, which may still be null.
                FunctionGuidePrefs.create(SettingArticleContentFragment.this.getContext()).setArticleFeedbackGuide(true);
                SettingArticleContentFragment.this.dismiss();
                AnalyticsManager.getInstance().trackEvent(view.getContext(), "ArticleReportClick", "SettingArticleContentMore");
                SettingArticleContentFragment.this.complaintMenuFragment = ContentComplaintMenuFragment.newInstance(SettingArticleContentFragment.this.getArguments());
                SettingArticleContentFragment.this.complaintMenuFragment.show(SettingArticleContentFragment.this.getFragmentManager(), "content_complaint_menu_tag");
                SettingArticleContentFragment.this.complaintMenuFragment.setVideoController(SettingArticleContentFragment.this.shareCallback);
            }
        });
        this.nightSwitch = (SwitchButton) root.findViewById(R.id.articlepro_settingnight_switch);
        // The switch starts from the current theme. Its listener is attached later, so this
        // initial value does not toggle anything.
        this.nightSwitch.setChecked(ThemeManager.NightModeHelper.isNightMode());
        // Font progress runs from 8 to 13 and stores half the saved size. A saved 20 becomes
        // progress 10, and a saved 21 also gives 10 because of integer division. The transformer
        // shows 10 as 21, so the shown sizes run from 17 to 27.
        this.fontSeekBar.setMin(8);
        this.fontSeekBar.setMax(13);
        this.fontSeekBar.setProgress(AppSettings2.getInstance(layoutInflater.getContext()).getArticleFontSize() / 2);
        this.fontSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return (value * 2) + 1;
            }
        });
        this.brightnessSeekBar.setMin(191);
        this.brightnessSeekBar.setMax(73);
        // Starts from the saved brightness; no listener is attached yet, so this does not post an
        // event.
        this.brightnessSeekBar.setProgress(AppSettings2.getInstance(layoutInflater.getContext()).getBrightness());
        // Brightness values are shown unchanged.
        this.brightnessSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }
        });
        this.brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                // Programmatic changes and the value -1 are ignored. Every step of a user drag
                // posts its own brightness event.
                if (!fromUser || value == -1) {
                    return;
                }
                EventBus.getDefault().post(new ChangeBrightSizeEvent(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
        this.fontSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            // onProgressChanged only records the latest value and whether the user caused it. The
            // event is posted when the drag ends, and only when that value differs from the last
            // one sent.
            private boolean tracking = false;
            // -1 means nothing has been sent yet, so the first drag that ends on a valid step is
            // always posted.
            private int progress = -1;
            private int lastProgress = -1;

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                this.tracking = fromUser;
                this.progress = value;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                // tracking reflects only the most recent onProgressChanged, so a drag whose last
                // update did not come from the user posts nothing.
                if (this.tracking) {
                    int newProgress = this.progress;
                    if (newProgress != this.lastProgress) {
                        int sentProgress = this.progress;
                        this.lastProgress = newProgress;
                        // Posts the same odd size the bar shows; for example, progress 12 gives
                        // 25.
                        EventBus.getDefault().post(new ChangeFontSizeEvent((sentProgress * 2) + 1));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
        this.nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // With no activity there is no theme to toggle, so the change is ignored.
                if (SettingArticleContentFragment.this.getActivity() == null) {
                    return;
                }
                // Dismiss runs 300 ms later through the switch's message queue rather than at
                // once; the Runnable is kept in dismissTask.
                SettingArticleContentFragment.this.dismissTask = new Runnable() {
                    @Override
                    public void run() {
                        SettingArticleContentFragment.this.dismiss();
                    }
                };
                SettingArticleContentFragment.this.nightSwitch.postDelayed(SettingArticleContentFragment.this.dismissTask, 300L);
                String stat_flock_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_flock_url();
                // This check runs before toggleBlackTheme below. Night mode here means the user is
                // turning it off, which logs the Close event; otherwise the Open event is logged.
                // The extra stat request is sent only when stat_flock_url is non-empty.
                if (PersonalizeSettings.isNightMode(SettingArticleContentFragment.this.getContext())) {
                    AnalyticsManager.getInstance().trackEvent(SettingArticleContentFragment.this.getActivity(), "ArticleDarkmodeClickClose", "ArticleDarkmodeClickClose");
                    if (!TextUtils.isEmpty(stat_flock_url)) {
                        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(SettingArticleContentFragment.this.getContext());
                        defaultParams.put("event_id", "ArticleDarkmodeClickClose");
                        EventStatManager.getInstance(SettingArticleContentFragment.this.getContext()).sendWithParams(stat_flock_url, defaultParams);
                    }
                    SettingArticleContentFragment.this.updateDividerColors();
                } else {
                    AnalyticsManager.getInstance().trackEvent(SettingArticleContentFragment.this.getActivity(), "ArticleDarkmodeClickOpen", "ArticleDarkmodeClickOpen");
                    if (!TextUtils.isEmpty(stat_flock_url)) {
                        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(SettingArticleContentFragment.this.getContext());
                        defaultParams.put("event_id", "ArticleDarkmodeClickOpen");
                        EventStatManager.getInstance(SettingArticleContentFragment.this.getContext()).sendWithParams(stat_flock_url, defaultParams);
                    }
                    SettingArticleContentFragment.this.updateDividerColors();
                }
                // The theme is flipped last, after both events have been logged against the old
                // state.
                ThemeManager.toggleBlackTheme(SettingArticleContentFragment.this.getActivity());
            }
        });
        // Sets the initial divider colours and switch style, then adds the debug row if it
        // applies.
        updateDividerColors();
        applySwitchStyle();
        bindDebugInfo(root);
        return root;
    }

    /**
     * A null argument is ignored, so any callback set earlier is kept.
     */
    public void setShareCallback(@Nullable ShortVideoPauser shortVideoPauser) {
        if (shortVideoPauser == null) {
            return;
        }
        this.shareCallback = shortVideoPauser;
    }

    /**
     * Shows the debug row only when debug is enabled, an activity is attached and the arguments
     * hold the DebugArticleDataModel placed there by newInstance.
     */
    private void bindDebugInfo(View view) {
        if (!AppConstants.debugEnabled) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        final DebugArticleDataModel debugArticleDataModel = (DebugArticleDataModel) arguments.getParcelable("arg_debug_obj_key");
        if (debugArticleDataModel == null) {
            return;
        }
        view.findViewById(R.id.articlepro_debug_divider).setVisibility(View.VISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.articlepro_debug_edit_backend_tv);
        // Tags are prepended one after another, so a model that is both web3 and dynamic shows
        // "[dynamic][web3]" before the label.
        String charSequence = textView.getText().toString();
        if (debugArticleDataModel.isWeb3()) {
            charSequence = "[web3]" + charSequence;
        }
        if (debugArticleDataModel.isDynamicArticle()) {
            charSequence = "[dynamic]" + charSequence;
        }
        textView.setText(charSequence);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor page in the in-app browser with the article's app id and pk
                // appended as query parameters, then closes this dialog.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("app_id", debugArticleDataModel.getmArticleAppId());
                hashMap.put("pk", debugArticleDataModel.getmArticlePk());
                Intent intent = new Intent(SettingArticleContentFragment.this.getActivity(), WebBrowserBaseActivity.class);
                intent.putExtra("url", UrlParamUtils.appendParams("http://editor.news.example/index.php?model=mobile", hashMap));
                SettingArticleContentFragment.this.startActivity(intent);
                SettingArticleContentFragment.this.dismiss();
            }
        });
    }

    private void applySwitchStyle() {
        SwitchButtonHelper.applyStyle(this.nightSwitch);
    }

    /**
     * Colours both dividers for the current night-mode setting and skips a divider that is
     * missing. Without a context, for example once detached, nothing is changed.
     */
    private void updateDividerColors() {
        if (getContext() == null) {
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            View nightDividerView = this.nightDivider;
            if (nightDividerView != null) {
                nightDividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            }
            View switchDividerView = this.switchDivider;
            if (switchDividerView != null) {
                switchDividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
                return;
            }
            return;
        }
        View nightDividerView = this.nightDivider;
        if (nightDividerView != null) {
            nightDividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
        }
        View switchDividerView = this.switchDivider;
        if (switchDividerView != null) {
            switchDividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
        }
    }

    /**
     * Releases the drawing caches of both seek bars and the switch once the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        DiscreteSeekBar discreteSeekBar = this.brightnessSeekBar;
        if (discreteSeekBar != null) {
            discreteSeekBar.destroyDrawingCache();
            this.brightnessSeekBar = null;
        }
        DiscreteSeekBar fontBar = this.fontSeekBar;
        if (fontBar != null) {
            fontBar.destroyDrawingCache();
        }
        SwitchButton switchButton = this.nightSwitch;
        if (switchButton != null) {
            switchButton.destroyDrawingCache();
        }
        if (this.dismissTask != null) {
            this.dismissTask = null;
        }
    }
}
