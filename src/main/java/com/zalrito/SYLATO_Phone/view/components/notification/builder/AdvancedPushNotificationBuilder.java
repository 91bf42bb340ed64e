/*
 * Notification builder backed by two layouts, a collapsed one and an expanded one. It inflates
 * both in the constructor, and each setter writes the same value into the matching view of both
 * layouts before passing the call to the base. The base setters return this, so calls can be
 * chained.
 */
package com.zalrito.SYLATO_Phone.view.components.notification.builder;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import com.zalrito.SYLATO_Phone.R;

public class AdvancedPushNotificationBuilder extends NotificationBuilder {
    public AdvancedPushNotificationBuilder(Context context) {
        super(context);
        // Both RemoteViews must exist before any setter runs, because every setter below writes to
        // both of them.
        initRemoteViews(context, R.layout.notification_advanced_push_normal_layout, R.layout.notification_advanced_push_expand_layout);
    }

    @Override
    public NotificationBuilder setTitle(CharSequence title) {
        this.normalView.setTextViewText(R.id.advanced_push_normal_title, title);
        this.expandedView.setTextViewText(R.id.advanced_push_expand_title, title);
        return super.setTitle(title);
    }

    @Override
    public NotificationBuilder setText(CharSequence text) {
        // setText writes to the same title ids as setTitle, so whichever of the two is called last
        // decides what the title shows.
        this.normalView.setTextViewText(R.id.advanced_push_normal_title, text);
        this.expandedView.setTextViewText(R.id.advanced_push_expand_title, text);
        return super.setText(text);
    }

    @Override
    public NotificationBuilder setSpecialText(CharSequence text) {
        this.normalView.setTextViewText(R.id.advanced_push_normal_special, text);
        this.expandedView.setTextViewText(R.id.advanced_push_expand_special, text);
        return super.setSpecialText(text);
    }

    @Override
    public NotificationBuilder setThumbResource(@DrawableRes int resId) {
        this.normalView.setImageViewResource(R.id.advanced_push_normal_thumb, resId);
        this.expandedView.setImageViewResource(R.id.advanced_push_expand_thumb, resId);
        return super.setThumbResource(resId);
    }

    /**
     * Not declared in the base, so callers need a reference typed as this class; it returns this
     * like the other setters.
     */
    public NotificationBuilder setThumbBitmap(Bitmap res) {
        this.normalView.setImageViewBitmap(R.id.advanced_push_normal_thumb, res);
        this.expandedView.setImageViewBitmap(R.id.advanced_push_expand_thumb, res);
        return this;
    }
}
