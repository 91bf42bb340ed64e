/*
 * Shares to QQ on behalf of its caller. createIntent wraps a Bundle built by QqShareParams.
 * onCreate parses it and posts the share to a thread pool. The ArticleProEvent handler then opens
 * the recommended item when the event flag is set, and finishes the activity.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

public class WebShareQQActivity extends BaseActivity {
    private String title;
    private String description;
    private String message;
    private String webUrl;
    private String sharePicUrl;

    private RecommendItemModel recommendItem;

    public static Intent createIntent(Context context,Bundle bundle){
        Intent intent = new Intent(context,WebShareQQActivity.class);
        intent.putExtra("args_bundle",bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "args_bundle" leaves every field null, and the share still starts with those
        // empty values.
        parseArguments(getIntent().getBundleExtra("args_bundle"));
        startShare();
    }

    private void parseArguments(Bundle arguments) {
        if (arguments == null){
            return;
        }
        QqShareParams builder = new QqShareParams();
        builder.parse(arguments);
        title = builder.getTitle();
        description = builder.getDescription();
        message = builder.getMessage();
        webUrl = builder.getWebUrl();
        sharePicUrl = builder.getSharePicUrl();
        recommendItem = builder.getSendCallbackInfo();
    }

    private void startShare(){
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread, so the path lookup and the share call both happen
                // off the main thread.
                String sharePicPath = AppService.getInstance().getPicPath_OL(sharePicUrl);
                ShareUtils.shareHelper = ShareItem.isTecentQQ;
                // With title, description and URL all empty, only the picture is sent through
                // shareLogoToSso; if any one of them is present, a full link share is sent.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description) && TextUtils.isEmpty(webUrl)) {
                    ShareUtils.shareLogoToSso(WebShareQQActivity.this, sharePicPath);
                }else {
                    ShareUtils.shareToSso(WebShareQQActivity.this, title, description, webUrl, sharePicPath, null);
                }
            }
        });
    }

    public void onEventMainThread(ArticleProEvent articleProEvent){
        // Only QQ and QQ Zone events are handled. Each one clears shareHelper and finishes this
        // activity whatever its flag says; the recommended item opens only when the flag is true
        // and an item was passed in.
        if (articleProEvent.getPage() == ShareItem.isTecentQQ || articleProEvent.getPage() == ShareItem.isQQZone){
            ShareUtils.shareHelper = null;
            if (articleProEvent.getFlag()){
                if(null!=recommendItem){
                    RecommendItemRouter.openItem(recommendItem,getApplicationContext(),(ChannelUrlModel) null);
                }
            }
            finish();
        }
    }
}
