/*
 * Wraps a list item's content view in an ad container so a native GDT ad can be bound to it.
 * bindAd moves the content into this layout, puts the layout in the content's old slot and binds
 * the ad. unbindAd puts the view set by setItemView back in the same slot. The stored pk keeps a
 * second bind of the same ad from wrapping again.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;

/**
 * 圈子列表里的广点通广告容器：取代条目内容在父布局中的位置并把它包在里面，广告绑定到容器上；
 * 条目被复用给普通内容时 unbindAd 把内容放回原处。
 */
public class FlockGdtWrappedLayout extends NativeAdContainer {
    @Nullable
    private View itemView;
    @Nullable
    private String pk;

    public FlockGdtWrappedLayout(Context context) {
        super(context);
        // Every wrapper carries the same view id.
        setId(R.id.flock_gdt_native_ad_container);
    }

    public void setItemView(@NonNull View itemView) {
        this.itemView = itemView;
    }

    /**
     * An item already wrapped for the same pk stays as it is; one wrapped for another ad is unwrapped first.
     */
    public void bindAd(@NonNull View containerView, @Nullable NativeUnifiedADData adData, String pk) {
        ViewGroup parent = (ViewGroup) containerView.getParent();
        if (parent instanceof FlockGdtWrappedLayout) {
            FlockGdtWrappedLayout wrapper = (FlockGdtWrappedLayout) parent;
            if (TextUtils.equals(wrapper.pk, pk)) {
                return;
            }
            wrapper.unbindAd();
            // Unwrapping moves the content, so its parent is read again.
            parent = (ViewGroup) containerView.getParent();
        }
        // Without a parent or an ad, nothing is wrapped and pk stays as it was.
        if (parent == null || adData == null) {
            return;
        }
        this.pk = pk;
        // Index and params are read before removal, so the wrapper takes the content's exact slot:
        // content at index 2 leaves, and the wrapper goes in at 2 with the content's old params.
        int index = parent.indexOfChild(containerView);
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        parent.removeView(containerView);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        parent.addView(this, index, params);
        // The content is the only view given to the ad as clickable.
        adData.bindAdToView(getContext(), this, null, Collections.singletonList(containerView));
    }

    public void unbindAd() {
        ViewGroup parent = (ViewGroup) getParent();
        // Only an item view that is a direct child of this attached wrapper is restored.
        if (itemView == null || parent == null || itemView.getParent() != this) {
            return;
        }
        int index = parent.indexOfChild(this);
        ViewGroup.LayoutParams params = getLayoutParams();
        removeView(itemView);
        parent.removeView(this);
        parent.addView(itemView, index, params);
        // Clearing pk lets the next bindAd wrap again, even for the same ad.
        pk = null;
    }
}
