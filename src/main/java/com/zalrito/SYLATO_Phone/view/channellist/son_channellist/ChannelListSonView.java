package com.zalrito.SYLATO_Phone.view.channellist.son_channellist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeadBar;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListContentLibView;

/**
 * 频道分组: a head bar with the group's title over the list of the group's son channels.
 */
public class ChannelListSonView extends LinearLayout {
    private ChannelListHeadBar headBar;
    private ChannelListContentLibView contentView;

    public ChannelListSonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headBar = (ChannelListHeadBar) getChildAt(0);
        headBar.initViews();
        headBar.setBackButtonVisible(true);
        contentView = (ChannelListContentLibView) findViewById(R.id.channellist_son_list_container);
        contentView.initViews();
    }

    /**
     * Son channels that are end items show as one plain list, others grouped under headers.
     */
    public void setChannelListModel(ChannelListModel model) {
        if (model.getChannelModel() != null) {
            headBar.setTitle(model.getChannelModel().getTitle());
        }
        contentView.showChannelList(model.getSons(), model.sonsAreEnd(), null);
    }

    public void onChannelAdded(String channelPk) {
        contentView.setAddedIcon(channelPk);
    }

    public void applySkin() {
        headBar.applyTheme();
        contentView.refreshSkin();
    }

    /**
     * Hides the list while the head bar's search results cover it.
     */
    public void setContainerVisible(boolean visible) {
        contentView.setListVisible(visible);
    }
}
