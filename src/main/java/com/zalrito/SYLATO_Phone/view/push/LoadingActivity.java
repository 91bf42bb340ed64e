/*
 * Opens a channel block named by the 'blockPk' extra. It shows a loading view, looks the block up
 * on a pool thread, and hands the result back to the main thread through a LoadingHandler. The
 * handler either opens the channel or reports an error, and finishes the activity in both cases.
 * The handler holds the activity only weakly, so a result that arrives after the activity is gone
 * is dropped.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockInfolResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import java.lang.ref.WeakReference;

public class LoadingActivity extends BaseActivity {
    GlobalLoadingView loadingView = null;
    private LoadingActivity.LoadingHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        // The handler must exist before loadChannel, since the background task posts to it.
        // Because it is created here in onCreate, it delivers messages on the main thread's
        // looper.
        handler = new LoadingActivity.LoadingHandler(this);
        loadingView = (GlobalLoadingView) this.findViewById(R.id.loading_activity_view);
        loadingView.showLoading();

        Intent intent = getIntent();
        loadChannel(intent.getStringExtra("blockPk"), this);
    }

    private void loadChannel(final String blockPk, final Context context) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChannelService channelService = new ChannelService(context);
                // 先查缓存，缓存没有再在线获取
                ChannelModel channelModel = channelService.getCachedAllChannels().getModelByPk(blockPk);
                if (channelModel == null) {
                    channelModel = fetchBlockInfo(blockPk);
                }
                Message message = handler.obtainMessage();
                // The model, or null when neither the cache nor the network had it, travels in
                // message.obj.
                message.obj = channelModel;
                handler.sendMessage(message);
            }

            private ChannelModel fetchBlockInfo(String pk) {
                AppService appService = AppService.getInstance();
                AppGetBlockInfolResult result = appService.getBlockInfoWithPkOl(blockPk);
                // Only a non-null result that isNormal yields a model; any other answer counts as
                // not found.
                if (result != null && result.isNormal()) {
                    return result.getChannelModel();
                }
                return null;
            }

        });
    }

    private void finishWithoutAnimation() {
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing the reference makes a result that arrives after destruction return early in
            // handleMessage.
            handler.weakReference.clear();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }

    public static class LoadingHandler extends Handler {
        private final WeakReference<LoadingActivity> weakReference;

        public LoadingHandler(LoadingActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            // A null model means the block was not found: the error view and a toast at the bottom
            // are shown, then the activity closes.
            if(msg.obj == null) {
                activity.loadingView.showNetError();
                ToastHelper toastHelper = new ToastHelper(activity);
                toastHelper.showWithGravity(activity.getString(R.string.illegal_param_from_third_app), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                activity.finishWithoutAnimation();
                return;
            }
            ChannelModel channelModelItem = (ChannelModel) msg.obj;
            // The last argument tells ChannelRouter whether BlockManager has blocked this block's
            // pk.
            ChannelRouter.openChannel(activity, channelModelItem, OpenBlockType.OpenFromThirdApp, BlockManager.getInstance().isBlocked(channelModelItem.getPk()));
            activity.finishWithoutAnimation();
        }
    }
}
