/*
 * Builds the header card for a feature channel, with logo, title, intro, reader line and push
 * switch. initViews inflates the layout into this frame and caches the child views. bind fills
 * them from a FeatureInfoModel and wires the switch. applyTheme recolours everything for night or
 * day mode, and the host calls it after binding and again on each skin switch. A switch toggle
 * saves the topic's push setting, sends the stat passed to bind, and queues an upload of the push
 * type states on a thread pool.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;
import com.zalrito.SYLATO_Phone.view.setting.PushOptionUploader;
import com.zalrito.SYLATO_Phone.view.setting.PushSwitchController;

import java.util.Map;

/**
 * 专题频道信息
 */

public class FeatureChannelInfoView extends FrameLayout {
    private RoundedImageView logoView;
    private TextView nameView;
    private TextView introView;
    private TextView readerNumView;
    private SwitchButton pushSwitch;
    private TextView pushTextView;
    private View dividerView;

    public FeatureChannelInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FeatureChannelInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    void initViews() {
        // The layout is inflated straight into this FrameLayout, so the found views are its own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.feature_channel_info_layout, this);
        logoView = (RoundedImageView) findViewById(R.id.feature_channel_logo);
        logoView.setHeightWidthScale(0.6666667f);

        nameView = (TextView) findViewById(R.id.feature_channel_name);
        introView = (TextView) findViewById(R.id.feature_channel_intro);
        readerNumView = (TextView) findViewById(R.id.feature_channel_reader_num);

        pushSwitch = (SwitchButton) findViewById(R.id.feature_channel_push_switch_button);
        pushTextView = (TextView) findViewById(R.id.feature_channel_info_push_text);
        dividerView = findViewById(R.id.feature_channel_info_divider);
    }

    /**
     * Recolours the divider, reader line, background, switch and the three title-style texts,
     * choosing night or day colours from the current setting each time.
     */
    public void applyTheme() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            if (dividerView != null) {
                dividerView.setBackgroundResource(R.color.divider_color_night);
            }
            if (readerNumView != null) {
                readerNumView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_subtitle_color_night));
            }
            this.setBackgroundResource(R.color.hot_daily_night_background);
        } else {
            if (dividerView != null) {
                dividerView.setBackgroundResource(R.color.divider_color);
            }
            if (readerNumView != null) {
                readerNumView.setTextColor(ContextCompat.getColor(getContext(), R.color.feature_channel_info_reader_num));
            }
            this.setBackgroundResource(R.color.white);
        }
        if (pushSwitch != null) {
            SwitchButtonHelper.applySkin(pushSwitch);
            pushSwitch.requestLayout();
        }

        applyTextColor(nameView);
        applyTextColor(introView);
        applyTextColor(pushTextView);
    }

    private void applyTextColor(TextView textView) {
        if(textView==null){
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color_night));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color));
        }
    }

    private void loadLogo(String imageUrl, ImageView targetImg) {
        Context mContext = getContext();
        ImageLoaderHelper.displayImage(imageUrl, targetImg, LifeListItemView.createImageOptions(true).build(), mContext);
    }

    /**
     * The model must be non-null because several getters are called on it without checks.
     */
    public void bind(@NonNull final FeatureInfoModel model, final Map<String, String> eventParams) {//保证model非空
        if (nameView != null) {
            nameView.setText(model.getTitle());
        }
        if (readerNumView != null) {
            readerNumView.setText(model.getRead());
        }
        // Both calls write to readerNumView, and the sub title write comes last, so the sub title
        // is the text that remains shown.
        if (readerNumView != null) {
            readerNumView.setText(model.getSub_title());
        }
        if (introView != null) {
            introView.setText(model.getDescription());
        }
        if (pushSwitch != null) {
            // The stored state is applied before the listener is attached, so restoring it does
            // not run the toggle handler on a freshly created view.
            boolean flag = PushToggleManager.getInstance(getContext()).isEnabled(model.getPushTopic());
            pushSwitch.setChecked(flag);
            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean open) {
                    // Each toggle saves the topic flag, then sends the stat map handed to bind,
                    // which holds the pk and a push-click event id.
                    PushToggleManager.getInstance(FeatureChannelInfoView.this.getContext()).setEnabled(model.getPushTopic(), open);
                    //推送数据统计
                    EventStatManager.getInstance(getContext()).sendEventStat(eventParams);
                    Context mContext = buttonView.getContext();
                    Map<String, String> stringStringMap = PushSwitchController.loadPushTypeStates(mContext);
                    if (!TextUtils.isEmpty(model.getPush_type())) {
                        // The value is inverted against the switch: on writes "0" and off writes
                        // "1". It is written only when the model has a push type, and the map is
                        // uploaded in either case.
                        stringStringMap.put(model.getPush_type(), open ? "0" : "1");
                    }
                    // The upload runs on the shared thread pool rather than on the UI thread that
                    // delivers this callback.
                    ThreadPoolManager.getInstance().postTask(new PushOptionUploader(mContext, stringStringMap));
                }
            });
        }
        // A logo load is requested even when the logo URL is empty. Image options are built the
        // same way LifeListItemView builds them.
        loadLogo(model.getLogo(), logoView);
    }
}
