/*
 * Builds notification content: a plain builder with an optional Flyme-style icon, or an advanced
 * builder with its own layouts and a bitmap thumbnail.
 */
package com.zalrito.SYLATO_Phone.view.components.notification;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.notification.builder.AdvancedPushNotificationBuilder;
import com.zalrito.SYLATO_Phone.view.components.notification.builder.NotificationBuilder;
import com.zalrito.SYLATO_Phone.view.components.notification.builder.SimplePushNotificationBuilder;
import com.sylato.support.rom.RomUtils;

public class NotificationFactory {
    public NotificationBase createNotification(CharSequence title, CharSequence text, CharSequence specialText) {
        // On ROMs that use Flyme icons, the thumbnail resource is swapped for the Flyme-style
        // drawable.
        boolean isFlymeRom = RomUtils.usesFlymeIcon();
        NotificationBuilder builder = new SimplePushNotificationBuilder();
        if (isFlymeRom) {
            builder.setThumbResource(R.drawable.icon_flyme_style);
        }
        builder.setTitle(title).setText(text).setSpecialText(specialText);
        // The builder is returned as a NotificationBase, so callers read its views through
        // getNormalView and getExpandedView.
        return builder;
    }

    public NotificationBase createAdvancedPushNotification(Context context, String title, String text, @NonNull Bitmap thumb) {
        AdvancedPushNotificationBuilder builder = new AdvancedPushNotificationBuilder(context);
        // The advanced builder's setText fills the title views, so the title string goes in
        // through setText and the body text through setSpecialText.
        builder.setText(title).setSpecialText(text);
        builder.setThumbBitmap(thumb);
        return builder;
    }
}
