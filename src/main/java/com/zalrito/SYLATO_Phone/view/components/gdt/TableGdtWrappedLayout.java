package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;

/**
 * 列表文字模板里的广点通广告容器：取代文字条目在父布局中的位置并把它包在里面，
 * 广告绑定到这个容器上，文字条目本身是可点击区域。
 */
public class TableGdtWrappedLayout extends NativeAdContainer {
    @Nullable
    private View contentView;

    public TableGdtWrappedLayout(Context context) {
        super(context);
    }

    public void setNestedTextItemView(@NonNull View itemView) {
        this.contentView = itemView;
    }

    @Nullable
    public View getContentView() {
        return contentView;
    }

    /**
     * The list template clicks the child under a tap (TemplateFrameLayout): the click is the wrapped
     * item's, the ad's clickable view.
     */
    @Override
    public boolean performClick() {
        return contentView != null ? contentView.performClick() : super.performClick();
    }

    /**
     * An item view that is already wrapped gets the ad bound to its present wrapper.
     */
    public void bindAdData(@NonNull View itemView, @NonNull NativeUnifiedADData adData) {
        ViewGroup parent = (ViewGroup) itemView.getParent();
        if (parent instanceof TableGdtWrappedLayout) {
            adData.bindAdToView(getContext(), (TableGdtWrappedLayout) parent, null, Collections.singletonList(itemView));
            return;
        }
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(itemView);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        parent.removeView(itemView);
        addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        parent.addView(this, index, params);
        adData.bindAdToView(getContext(), this, null, Collections.singletonList(itemView));
    }
}
