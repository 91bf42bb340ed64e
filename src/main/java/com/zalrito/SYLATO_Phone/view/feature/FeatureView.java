/*
 * Hosts a FeatureListView that fills this layout and a FeatureLoader built over the same list,
 * which getController exposes. Focus-board taps from the list reach this view through a
 * FeatureViewBridge, and viewListener is package-visible so that bridge can read it.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FeatureView extends RelativeLayout
{
    /**
     * 列表
     */
    private FeatureListView listView;
    /**
     * 控制器
     */
    private FeatureLoader controller;
    /**
     * 界面消息监听器
     */
    FeatureViewListener viewListener = null;

    public FeatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        //创建列表
        this.listView = new FeatureListView(context, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.addView(this.listView, layoutParams);
        //创建控制器
        this.controller = new FeatureLoader(context, listView);

        this.listView.setPositionCallback(new FeatureViewBridge(this));
    }
    /**
     * 获取控制器
     * @return 控制器
     */
    public final FeatureLoader getController()
    {
        return this.controller;
    }
    /**
     * 设置界面消息监听器
     * @param listener 界面监听器
     */
    public final void setViewListener(FeatureViewListener listener) {
        this.viewListener = listener;
    }
    
    /**
     * 刷新皮肤
     */
    public final void refreshSkin(){
    	// Only the list is reskinned, since this layout holds no other styled views.
    	listView.refreshSkin();
    }
}
