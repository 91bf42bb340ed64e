/*
 * A Toolbar that finds the TextView showing its title and gives it FontManager's traditional
 * typeface. It applies that typeface again whenever a PauseEvent is posted on the default EventBus
 * while the toolbar is attached. The title view is located by matching text after the first
 * non-empty setTitle. The colour, size and visibility setters act on it only once it has been
 * found.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PauseEvent;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import de.greenrobot.event.EventBus;

/**
 * 标题字体随字体设置更新的自定义toolbar
 * 取系统的toolbar的style实现文本
 */
public class SylatoToolbar extends Toolbar {

    private TextView titleTextView;

    public SylatoToolbar(Context context) {
        this(context,null);
    }

    public SylatoToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public SylatoToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The super call puts a non-empty title into a child TextView, which the search can then
        // find. Once found, the same view is kept for later titles; a failed search is retried on
        // the next call.
        if (this.titleTextView == null && !TextUtils.isEmpty(title)) {
            this.titleTextView = this.findTitleTextView(title);
            updateTitleTypeface();
        }
    }

    public void setTitleTvColor(@ColorInt int title){
        if(this.titleTextView!=null){
            this.titleTextView.setTextColor(title);
        }
    }
    public void setTitleTextSize(int unit,float size){
        if(this.titleTextView!=null){
            this.titleTextView.setTextSize(unit,size);
        }
    }
    private TextView findTitleTextView(CharSequence title){
        // Returns the first TextView child whose non-empty text equals the title, or null when
        // none matches.
        for(int i=0;i<getChildCount();i++){
            View childView = getChildAt(i);
            if(childView!=null && childView instanceof TextView){
                TextView childTextView = (TextView) childView;
                CharSequence charSequence = childTextView.getText();
                if(!TextUtils.isEmpty(charSequence) && title.equals(charSequence)){
                    return childTextView;
                }
            }
        }
        return null;
    }
    public void setTitleVisibility(int visibility){
        if(this.titleTextView!=null){
            this.titleTextView.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is checked first, so reattaching never registers twice. Detaching
        // unregisters, so a detached toolbar receives no events.
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    protected void updateTitleTypeface() {
        if (this.titleTextView != null) {
            this.titleTextView.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * EventBus finds this handler through its onEventMainThread name, so it runs on the main
     * thread, where the typeface can be set.
     */
    public void onEventMainThread(PauseEvent event) {
        this.updateTitleTypeface();
    }
}
