/*
 * Builds the themed card shown over an activity while permissions are requested. Each permission
 * is mapped to a short intro text, duplicate texts are dropped, and the rest are joined under a
 * common title in an inflated notification layout whose colors follow night mode. Only camera,
 * storage and phone state have texts, so a list with none of them gives no view.
 */
package com.zalrito.SYLATO_Phone.permission;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class PermissionIntroViews {
    @Nullable
    public static View buildIntroView(@NonNull Context context, @NonNull String[] permissions) {
        // Texts are de-duplicated by content, so the two storage permissions, which share a text,
        // add one line. E.g. CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
        // ACCESS_FINE_LOCATION gives the camera line, a newline, then the storage line.
        StringBuilder builder = new StringBuilder();
        Set<String> addedTexts = new HashSet<>();
        for (int idx = 0; idx < permissions.length; ++idx) {
            String introText = getPermissionIntroText(context, permissions[idx]);
            if (introText == null || !addedTexts.add(introText)) {
                continue;
            }
            // The newline goes before every entry but the first, so there is no leading or
            // trailing blank line.
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(introText);
        }

        // Null when no permission had a text; callers must check for it.
        if (TextUtils.isEmpty(builder)) {
            return null;
        }

        return createIntroView(
                context,
                context.getString(R.string.permission_intro_title_text),
                builder.toString());
    }

    /**
     * Full width, height fitted to the text, pinned to the top of the FrameLayout it is added to.
     */
    public static FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP);
    }

    @Nullable
    private static String getPermissionIntroText(@NonNull Context context, @NonNull String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_intro_camera_text);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_intro_storage_text);
            case Manifest.permission.READ_PHONE_STATE:
                return context.getString(R.string.permission_intro_phone_text);
            default:
                break;
        }

        return null;
    }

    private static View createIntroView(Context context, String title, String text) {
        // Inflated without a parent, so the layout root's own params are dropped; the caller
        // supplies params from createLayoutParams when adding it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_text_notification, null, false);

        // 查找
        TextView titleTextView = view.findViewById(R.id.notification_title_tv);
        TextView textView = view.findViewById(R.id.notification_content_tv);
        CardView cardView = view.findViewById(R.id.notification_card_v);

        // 显示
        titleTextView.setText(title);
        textView.setText(text);

        // 选择不同的主题
        Resources resources = context.getResources();
        // Night mode is read once, when the view is built, so an existing card keeps its colors if
        // the mode changes later.
        if (ThemeManager.NightModeHelper.isNightMode()) {
            cardView.setCardBackgroundColor(resources.getColor(R.color.sylato_main_background_night));
            titleTextView.setTextColor(resources.getColor(R.color.notification_title_text_color_night));
            textView.setTextColor(resources.getColor(R.color.notification_content_text_color_night));
        } else {
            cardView.setCardBackgroundColor(resources.getColor(R.color.sylato_main_background));
            titleTextView.setTextColor(resources.getColor(R.color.notification_title_text_color));
            textView.setTextColor(resources.getColor(R.color.notification_content_text_color));
        }

        // 返回
        return view;
    }
}
