/*
 * Base for views that paint themselves from the current ToolbarTheme. The constructor registers
 * the instance with the default EventBus, which delivers ThemeIconEvent to the subclass
 * onEventMainThread handlers. bindViews or bindActivity then set attached, loadTheme fills theme
 * from ThemeManager, and detach unregisters the instance and clears the flag.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.theme.config.ToolbarTheme;

import de.greenrobot.event.EventBus;

public abstract class ThemeAwareView {
    protected Context context;
    protected ToolbarTheme theme;
    protected boolean attached;

    public ThemeAwareView() {
        // The check prevents a second registration of the same object. Only the constructor
        // registers, so an instance bound again after detach receives no further events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public <T extends View> void bindViews(@NonNull Activity context, T... viewStack) {
        attached = true;
        this.context = context;
    }

    public void bindActivity(@NonNull AppCompatActivity appCompatActivity) {
        attached = true;
    }

    public void loadTheme(@NonNull Context context) {
        ThemeManager st = ThemeManager.getInstance(context);
        theme = st.getToolbarTheme();
    }

    @ColorInt
    public int getThemeColor(@NonNull Context context) {
        // Reloads theme as a side effect, so a later applyTheme sees this same theme.
        loadTheme(context);
        return ImageHelper.resolveColor(theme);
    }

    public boolean isAttached(){
        return attached;
    }

    public void detach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        attached = false;
    }
}
