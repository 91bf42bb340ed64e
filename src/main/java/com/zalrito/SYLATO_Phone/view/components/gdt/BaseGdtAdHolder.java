/*
 * Holds the context, parent and SDK container shared by the GDT ad holders, and defines the calls
 * a host makes on them. createAdView comes first and must set adContainer; applyTheme,
 * loadRecommend and the lifecycle hooks follow, and the hooks do nothing by default. bindAdClick
 * is a helper that registers a layout with the SDK and, for app ads, sends taps through a
 * confirmation before forwarding a click.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGdtAdHolder {

    protected final @NonNull Context context;
    /**
     * Key passed to AdTaskRegistry.getOrCreate when a click needs confirmation. setPageTag must be
     * called before clicks to use another page's registry.
     */
    protected String pageTag = "article_content";
    private final @NonNull ViewGroup parent;
    /**
     * Null until a subclass's createAdView finds it in the inflated layout. bindAdClick passes it
     * to the SDK, so it must be set first.
     */
    @Nullable
    NativeAdContainer adContainer;

    BaseGdtAdHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }
    public void setPageTag(String pageTag){
        this.pageTag = pageTag;
    }
    public abstract NativeAdContainer createAdView(@NonNull ViewGroup parent, @NonNull NativeUnifiedADData adData, boolean topDivideNeeded, boolean bottomDivideNeeded);
    public abstract void applyTheme();

    public void onDataUpdated(AdEmptyMarker marker){}

    public abstract void loadRecommend(@NonNull String id);

    public void onVisibilityChanged() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    void bindAdClick(@NonNull final View adLayout, @NonNull final NativeUnifiedADData data) {
        // Used as the bottom margin of the SDK-positioned element, which bindAdToView places at
        // the bottom-end corner.
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_right_image_margin);
        List<View> clickableViews = new ArrayList<>(1);
        adLayout.setClickable(false);
        clickableViews.add(adLayout);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = offset;
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        data.bindAdToView(context, adContainer, lp, clickableViews);
        // For app ads, adLayout stays non-clickable and taps on the parent ask for confirmation
        // first. For other ads, adLayout is made clickable again so direct taps reach the SDK.
        if(data.isAppAd()){
            adLayout.setClickable(false);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdTaskRegistry.getOrCreate(pageTag)
                            .requestConfirm(new AdTaskRegistry.ConfirmCallback() {
                                @Override
                                public void onResult(boolean isConfirmed) {
                                    if(isConfirmed){
                                        performViewClick(adLayout,true);
                                    }
                                }
                            },1);
                }
            });
        }else{
            performViewClick(adLayout,false);
        }
    }

    private void performViewClick(@NonNull View clickableView, boolean needPerformClickControl){
        // With control on, clickability is enabled only around performClick, so adLayout is not
        // clickable afterwards and later taps still go to the parent's confirmation listener.
        if(needPerformClickControl){
            clickableView.setClickable(true);
            clickableView.performClick();
            clickableView.setClickable(false);
        }else{
            clickableView.setClickable(true);
        }
    }
}
