/*
 * Handles taps inside a channel choice row. The tapped ChannelChoiceModel is copied into a
 * ChannelModel through its JSON form and handed to a ChannelActionHandler. The handler either
 * toggles the subscription or opens the channel, and a matching stat URL is sent afterwards.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelActionHandler;

import java.util.List;

/**
 * 分类点击responder
 */
public class NewBlockItemChildClickListener extends OnItemChildClickListener{
    @NonNull
    private Context context;
    NewBlockItemChildClickListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onSimpleItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        final List<ChannelChoiceModel> dataSet = adapter.getData();
        if(dataSet.isEmpty()){
            return;
        }
        final ChannelChoiceModel clickedChoiceModel = dataSet.get(position);
        ChannelModel channelModel = new ChannelModel();
        channelModel.fillWithEncodeString(clickedChoiceModel.toJson());

        //channel action handler
        ChannelActionHandler channelActionHandler = new ChannelActionHandler(this.context, OpenBlockType.OpenFromSubscriptionCategory);

        switch (view.getId()){
            case R.id.channel_subscribe:
            case R.id.channel_subscribe_click_area:
                /**
                 * 订阅逻辑
                 */
                TextView switchView = null;
                // The wider click area holds the subscribe TextView as a child, so that TextView
                // is looked up. A tap on the TextView itself uses it directly. Any other view
                // leaves nothing to restyle, so processing stops.
                if(view.getId()==R.id.channel_subscribe_click_area){
                    switchView = view.findViewById(R.id.channel_subscribe);
                }else if(view instanceof TextView){
                    switchView = (TextView)view;
                }
                if(switchView==null){
                    return;
                }

                // handle subscribe action
                int newSubscriptionState = channelActionHandler.handleChannelSubscription(channelModel);
                // The button is restyled from the state the handler returns, before any stat is
                // sent.
                ChannelButtonStyler.setRecommendButtonStyle(switchView,newSubscriptionState);

                // send stat
                String statUrl = null;
                // State 1 sends the subscribe stat URL and state 2 sends the unsubscribe one. Any
                // other state, or an empty URL, sends nothing.
                if (newSubscriptionState == 1){
                    statUrl = clickedChoiceModel.getStatSubscribeUrl();
                }else if(newSubscriptionState == 2){
                    statUrl = clickedChoiceModel.getStatUnsubscribeUrl();
                }
                if (!TextUtils.isEmpty(statUrl)){
                    EventStatManager.getInstance(this.context).send(statUrl);
                }
                break;
            case R.id.hot_block_item:
            // Taps on a row or a hot block open the channel and then send the click stat URL as it
            // is. Control then falls through to default, which only breaks.
            case R.id.channel_recommend_item:
                /**
                 * 打开内容
                 */
                channelActionHandler.routeChannelClick(channelModel);
                // send stat
                EventStatManager.getInstance(this.context).send(clickedChoiceModel.getStatClickUrl());
            default:
                break;
        }
    }

}
