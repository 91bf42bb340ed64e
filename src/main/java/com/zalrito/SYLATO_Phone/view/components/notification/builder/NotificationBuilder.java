/*
 * Base notification builder whose setters store nothing and return this for chaining. Subclasses
 * fill the views by calling initRemoteViews and then overriding the setters.
 */
package com.zalrito.SYLATO_Phone.view.components.notification.builder;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.zalrito.SYLATO_Phone.view.components.notification.NotificationBase;

public  class NotificationBuilder extends NotificationBase{
    public NotificationBuilder() {

    }

    /**
     * The context is ignored here; subclasses pass it on to initRemoteViews.
     */
    public NotificationBuilder(Context context) {

    }

    /**
     * Both views are built from this app's package, so the layout ids must be resources of this
     * app.
     */
    protected void initRemoteViews(Context context, @LayoutRes int normalLayout, @LayoutRes int expandedLayout) {
        this.normalView = new RemoteViews(context.getPackageName(), normalLayout);
        this.expandedView = new RemoteViews(context.getPackageName(), expandedLayout);
    }

    /**
     * The setters do nothing here; they exist so subclasses can override them.
     */
    public NotificationBuilder setTitle(CharSequence title) {
        return this;
    }

    public NotificationBuilder setText(CharSequence text) {
        return this;
    }

    public NotificationBuilder setSpecialText(CharSequence text) {
        return this;
    }

    public NotificationBuilder setThumbResource(@DrawableRes int resId) {
        return this;
    }
}
