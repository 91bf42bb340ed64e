/*
 * Static helpers that switch the live screen to a player-only look: a black status bar, the
 * content page hidden and the vertical player shown.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.live.LiveContentView;
import com.sylato.support.imerssive.ImmersiveHelper;

public final class LiveImmersiveHelper {
    public static void setImmersiveStatusBar(@NonNull Context context, @ColorInt int color) {
        // The View is created only to pass to ImmersiveHelper and is not added to any layout here.
        View statusBar = new View(context);
        ImmersiveHelper.setStatusBarViewColor(context, statusBar, color);
    }

    //隐藏内容页展示播放器
    public static void showPlayerHideContent(@NonNull LiveContentView contentView, @NonNull VerticalLivePlayerView playerView) {
        Context context = contentView.getContext();
        setImmersiveStatusBar(context, Color.BLACK);
        contentView.setVisibility(View.GONE);
        ViewParent parent = contentView.getParent();
        // The parent is painted black as well, so the area left by the hidden content matches the
        // player and the status bar.
        if (parent instanceof View) {
            View parentView = (View) parent;
            parentView.setBackgroundColor(Color.BLACK);
        }
        playerView.setVisibility(View.VISIBLE);
    }
}
