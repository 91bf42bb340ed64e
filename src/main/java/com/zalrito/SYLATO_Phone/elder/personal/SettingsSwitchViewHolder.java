/*
 * Settings row with a title, an optional icon and a switch whose state comes from the bundle. bind
 * sets the switch while isBinding is true, so the change listener ignores changes made by binding
 * and reports only user toggles. A user toggle writes the new state into the row's bundle and
 * posts ITEM_SETTING_CLICK with it to the bus identity stored there.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;

/**
 * 设置界面开关item viewHolder
 */
public class SettingsSwitchViewHolder extends BaseViewHolder {

    private final TextView titleView;
    private final ImageView iconView;
    private final SwitchButton switchView;

    /**
     * True only while bind sets up the views, so onSwitchChanged can tell binding apart from a
     * user toggle.
     */
    private boolean isBinding = false;

    public SettingsSwitchViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.personal_settings_item_title_tv);
        iconView = (ImageView) itemView.findViewById(R.id.personal_settings_item_icon_iv);
        switchView = (SwitchButton) itemView.findViewById(R.id.personal_settings_item_switch);
    }

    public static SettingsSwitchViewHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.elders_settings_switch_item, parent, false);
        return new SettingsSwitchViewHolder(view);
    }

    @Override
    public void bind(Bundle item) {
        isBinding = true;
        // 标题
        String title = item.getString("s_settings_item_title_key");
        titleView.setText(title);
        titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(titleView.getContext(), R.color.sylato_main_title_color));

        // 图标
        int iconRes = item.getInt("i_settings_item_icon_res_key", -1);
        if (iconRes == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            try {
                Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), iconRes);
                iconView.setImageDrawable(drawable);
            } catch (Exception e) {
                iconView.setVisibility(View.GONE);
            }
        }

        // 内容
        boolean flag = item.getBoolean("b_settings_item_switch_value_key");
        // On a recycled row the previous bind's listener is still attached when this runs, and
        // isBinding keeps it from posting.
        switchView.setChecked(flag);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(item, buttonView, isChecked));
        isBinding = false;

        itemView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.sylato_main_background));
        // The switch takes the app's switch colours for day or night, as the row takes its own.
        SwitchButtonHelper.applyStyle(switchView);
    }

    private void onSwitchChanged(Bundle bundle, CompoundButton buttonView, boolean isChecked) {
        if (isBinding) {
            // binding时会触发switch的change方法,此处跳出不设置数据
            return;
        }

        // Toggles on rows without a bus identity change the switch but post nothing and leave the
        // bundle unchanged.
        String identity = RxEventBus.getIdentity(bundle);
        if (TextUtils.isEmpty(identity)) {
            return;
        }
        // Writing the state into the bundle itself lets the handler read the new value and lets a
        // later rebind show it.
        bundle.putBoolean("b_settings_item_switch_value_key", isChecked);
        RxEventBus.forIdentity(identity).post(PersonalItemEvent.ITEM_SETTING_CLICK, bundle);
    }
}
