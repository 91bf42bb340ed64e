/*
 * Logout row of the settings list: bind paints it with skin colours, and a click posts
 * ITEM_SETTING_CLICK with the row's bundle to the bus identity stored in that bundle. The bundle
 * carries the item id, so the subscriber decides what the click does.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;

/**
 * 设置界面退出登陆viewHolder
 */
public class SettingsLogoutViewHolder extends BaseViewHolder {

    private final TextView titleView;

    public SettingsLogoutViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.personal_settings_item_title_tv);
    }

    public static SettingsLogoutViewHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.elders_settings_logout_item, parent, false);
        return new SettingsLogoutViewHolder(view);
    }

    @Override
    public void bind(Bundle item) {
        titleView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.personal_logout_text_color));
        itemView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.sylato_main_background));
        // The listener is set again on every bind so a recycled row posts its current bundle.
        itemView.setOnClickListener((v) -> onItemClick(item, v));
    }

    private static void onItemClick(Bundle bundle, View view) {
        String identity = RxEventBus.getIdentity(bundle);
        // Rows whose bundle has no bus identity ignore clicks.
        if (TextUtils.isEmpty(identity)) {
            return;
        }
        RxEventBus.forIdentity(identity).post(PersonalItemEvent.ITEM_SETTING_CLICK, bundle);
    }
}
