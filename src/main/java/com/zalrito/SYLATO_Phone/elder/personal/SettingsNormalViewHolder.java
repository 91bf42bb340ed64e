/*
 * Plain settings row showing a title, an optional icon and a value text from its bundle, coloured
 * from the current skin. A click posts ITEM_SETTING_CLICK with the same bundle to the bus identity
 * it carries, so the list screen's subscriber receives it. The click listener and every colour are
 * reapplied on each bind, so recycled rows show the current item and skin.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;

/**
 * 设置界面普通item viewHolder
 */
public class SettingsNormalViewHolder extends BaseViewHolder {

    private final TextView titleView;
    private final ImageView iconView;
    private final TextView valueView;

    public SettingsNormalViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.personal_settings_item_title_tv);
        iconView = (ImageView) itemView.findViewById(R.id.personal_settings_item_icon_iv);
        valueView = (TextView) itemView.findViewById(R.id.personal_settings_item_value_tv);
    }

    public static SettingsNormalViewHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.elders_settings_normal_item, parent, false);
        return new SettingsNormalViewHolder(view);
    }

    @Override
    public void bind(Bundle item) {
        // 标题
        String title = item.getString("s_settings_item_title_key");
        titleView.setText(title);
        titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(titleView.getContext(), R.color.sylato_main_title_color));

        // 图标
        int iconRes = item.getInt("i_settings_item_icon_res_key", -1);
        // -1 is the default when the bundle has no icon key, so such rows hide the icon.
        if (iconRes == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            try {
                Drawable icon = skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), iconRes);
                iconView.setImageDrawable(icon);
            } catch (Exception e) {
                iconView.setVisibility(View.GONE);
            }
        }

        // 内容
        String value = item.getString("s_settings_item_text_value_key");
        // A missing value key gives null, which shows as empty text.
        valueView.setText(value);
        valueView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(valueView.getContext(), R.color.sylato_subtitle_color));

        itemView.setOnClickListener((v) -> onItemClick(item, v));
        itemView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.sylato_main_background));
    }

    private static void onItemClick(Bundle bundle, View view) {
        String identity = RxEventBus.getIdentity(bundle);
        // Without a bus identity the click is dropped.
        if (TextUtils.isEmpty(identity)) {
            return;
        }
        RxEventBus.forIdentity(identity).post(PersonalItemEvent.ITEM_SETTING_CLICK, bundle);
    }
}
