/*
 * Hosts a flock tab made of a header toolbar and a child content fragment, and themes the system
 * bars and background for day or night. newInstance puts the channel and intro info into the
 * arguments, and onCreate reads them back. onCreateView builds the header and applies the theme,
 * onViewCreated binds the header and loads the content child, and switchAppSkin reapplies the
 * theme. onDestroy releases and clears the header.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabFragment;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.rom.RomUtils;

/**
 * 水滴 Tab
 */
public class FlockTabFragment extends BaseFragment implements ImmersiveExempt {
    private FlockHeaderToolbar header;
    private View rootView;

    private ChannelModel channel; //水滴频道信息

    @Nullable
    private FlockIntroInfoModel introInfo;

    public static FlockTabFragment newInstance(ChannelModel channelModel, FlockIntroInfoModel infoModel) {
        Bundle args = new Bundle();
        args.putParcelable("flock_channel_model_key", channelModel);
        args.putParcelable("flock_intro_info_model_key", infoModel);
        FlockTabFragment fragment = new FlockTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, channel and introInfo stay null. The header is then bound with nulls
        // and no content fragment is loaded.
        if (args == null) {
            return;
        }
        channel = args.getParcelable("flock_channel_model_key");
        introInfo = args.getParcelable("flock_intro_info_model_key");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_flock_tab_layout, container, false);
        // rootView must be set before updateSystemBars runs, because that method paints its
        // background.
        rootView = v;
        header = new FlockHeaderToolbar(getActivity(), v);
        updateSystemBars(); // 放在 header 声明之后
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs after onCreateView, so header is already built here.
        header.bind(channel, introInfo);

        loadContentFragment(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (header != null) {
            header.release();
            header = null;
        }
    }

    /**
     * 加载水滴内容列表 Fragment
     *
     * @param channelModel Channel 数据
     */
    private void loadContentFragment(ChannelModel channelModel) {
        if (channelModel == null) {
            return;
        }
        // An existing child under the tag is reused, for example one restored by the child
        // fragment manager. Otherwise a new one comes from CarTabFragment.getAdjustedPosition(-1).
        Fragment contentFragment = getChildFragmentManager().findFragmentByTag("content_fragment_tag");
        if (contentFragment == null) {
            contentFragment = CarTabFragment.getAdjustedPosition(-1);
        }
        // The channel is set only when the child is a CarTabFragment. Replacing under the same tag
        // keeps a single content fragment in the container.
        if (contentFragment instanceof CarTabFragment) {
            ((CarTabFragment) contentFragment).setChannel(channelModel);
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flock_container, contentFragment, "content_fragment_tag")
                .commit();
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();

        updateSystemBars();
    }

    /**
     * 更新系统层的主题
     */
    private void updateSystemBars() {
        if (getActivity() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        if (window == null) {
            return;
        }

        // Every colour below comes from this one night-mode check, so a skin switch repaints the
        // background, both system bars and the header together.
        boolean isNight = PersonalizeSettings.isNightMode(getActivity());

        // rootColor
        int backGroundColor = isNight ? ContextCompat.getColor(getActivity(), R.color.flock_tab_night_default_bg_color) : Color.WHITE;
        rootView.setBackgroundColor(backGroundColor);

        // statusBarColor
        int statusBarColor = ContextCompat.getColor(getActivity(), R.color.flock_tab_night_status_bar_color);
        // Night mode uses the status bar colour resource and day mode uses plain white. The colour
        // is applied through BaseActivity when available and through ImmersiveHelper otherwise.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setStatusBarColor(isNight ? statusBarColor : Color.WHITE);
        } else {
            ImmersiveHelper.setWindowStatusBarColor(window, isNight ? statusBarColor : Color.WHITE, getActivity());
        }

        // navigationBarColor
        try {
            // setNavigationBarColor exists only from Lollipop on. Samsung devices get their own
            // day colour, while night uses one colour for all devices. Any exception leaves the
            // navigation bar unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int navColorDay;
                int navColorNight;
                if (RomUtils.isSamsung()) {
                    // 三星手机修改底部三个按钮区域的背景颜色
                    navColorDay = getResources().getColor(R.color.navigationbar_samsung_day_color);
                } else {
                    navColorDay = getResources().getColor(R.color.navigationbar_day_color);
                }
                navColorNight = getResources().getColor(R.color.navigationbar_night_color);
                window.setNavigationBarColor(isNight ? navColorNight : navColorDay);
            }
        } catch (Exception ignore) {
        }

        // header 内部适配主题
        if (header != null) {
            header.applyTheme(isNight);
        }
    }
}
