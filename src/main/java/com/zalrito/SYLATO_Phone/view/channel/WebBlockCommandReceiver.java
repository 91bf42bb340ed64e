/*
 * Refreshes every registered RecyclerView adapter when a local broadcast reports that a block was
 * added or deleted. One shared instance registers with LocalBroadcastManager for both actions, and
 * adapters are added to it separately. unregister drops all adapters, so they must be added again
 * after the next register.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;
import java.util.List;

public class WebBlockCommandReceiver extends BroadcastReceiver{
    @NonNull
    final List<RecyclerView.Adapter> adapters;

    private WebBlockCommandReceiver(){
        adapters = new ArrayList<>();
    }


    /**
     * 获取实例 ,单例模式
     **/
    public static WebBlockCommandReceiver getInstance() {
        return WebBlockCommandReceiver.InstanceHolder.INSTANCE;
    }


    private static class InstanceHolder {
        /**
         * Created once, when getInstance first loads InstanceHolder.
         */
        private static final WebBlockCommandReceiver INSTANCE = new WebBlockCommandReceiver();
    }

    public void register(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.block.add");
        filter.addAction("intent.block.delete");
        LocalBroadcastManager.getInstance(context).registerReceiver(this,filter);
    }
    public void unregister(Context context){
        this.adapters.clear();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public void addAdapter(RecyclerView.Adapter adapter){
        this.adapters.add(adapter);
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            return;
        }
        String action = intent.getAction();
        // For both actions, a broadcast with no ChannelModel under intent.block.data, or with an
        // empty pk, ends here with no refresh. An action matching neither branch goes straight to
        // the refresh.
        if ("intent.block.add".equals(action)) {
            ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
            if(channelModel==null){
                return;
            }
            String pk = channelModel.getPk();
            if (TextUtils.isEmpty(pk)){
                return;
            }
        } else if ("intent.block.delete".equals(action)){
            ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
            if(channelModel==null){
                return;
            }
            String pk = channelModel.getPk();
            if (TextUtils.isEmpty(pk)){
                return;
            }
        }
        //刷新adapter
        for (RecyclerView.Adapter adapter:adapters){
            // This receiver changes no data itself; each adapter is only told to redraw from the
            // data it already holds.
            adapter.notifyDataSetChanged();
        }
    }
}
