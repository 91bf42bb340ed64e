/*
 * ListView subclass whose addition is setHeadView, which adds a header that carries no data and
 * cannot be selected; setAdapter defers to ListView unchanged.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ChannelListView extends ListView {

    private final String className = ChannelListView.class.getName();
    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setHeadView(View headView){
        this.addHeaderView(headView, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

}
