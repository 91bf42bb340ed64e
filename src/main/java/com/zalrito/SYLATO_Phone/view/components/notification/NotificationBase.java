/*
 * Holds the collapsed and expanded RemoteViews; subclasses set them, and they stay null until
 * then.
 */
package com.zalrito.SYLATO_Phone.view.components.notification;

import android.widget.RemoteViews;

/**
 * 通知基类，持有普通与展开两种RemoteViews
 */
public abstract class NotificationBase {
    protected RemoteViews normalView;
    protected RemoteViews expandedView;

    public RemoteViews getNormalView(){
        return normalView;
    }

    public RemoteViews getExpandedView(){
        return expandedView;
    }
}
