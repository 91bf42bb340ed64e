/*
 * Routes a share request. onCreate reads the builder type from the extras, and dispatchShareType
 * either runs a collect through CollectShareController or starts a ShareBindingHelper flow. The
 * flow's answer returns through onActivityResult, which shares to a chosen or default account,
 * collects, keeps the activity open or finishes it. pk and position are saved and restored across
 * recreation, and finish is overridden to drop the exit animation.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.event.FinishEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareController;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectShareParams;

import java.util.List;

public class ShareActivity extends TransparentBaseActivity {

    ShareParamsBase.BuilderType shareType;

    String pk;
    int position;
    Bundle extras;

    CollectShareController shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(this.getIntent());
        // Saved state is read after the intent, so after recreation the restored pk and position
        // replace the intent's values.
        if (savedInstanceState != null) {
            pk = savedInstanceState.getString("sns_pk");
            position = savedInstanceState.getInt("sns_position");
        }
        // shareType stays null when the extras are missing, so nothing is dispatched.
        if (shareType != null) {
            dispatchShareType(shareType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void handleIntent(Intent intent){
        this.extras = intent.getExtras();
        if(intent == null || extras == null){
            this.finish();
            return;
        }
        ShareParamsBase params = new ShareParamsBase();
        params.parse(this.extras);
        this.shareType = params.getType();

        // position is -1 when the extra is absent.
        this.position = intent.getIntExtra("sns_position", -1);
        this.pk = intent.getStringExtra("sns_pk");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("sns_pk", pk);
        outState.putInt("sns_position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1: request 100 collects and finishes, 110 shares with the default account,
        // and any other request code is used as an index into the enabled accounts.
        if (resultCode == 1) {
            if (requestCode == 100) {
                if(shareHandler == null){
                    shareHandler = new CollectShareController(this);
                }
                if (this.extras != null) {
                    CollectShareParams shareParams = new CollectShareParams();
                    shareParams.parse(this.extras);
                    String descr=shareParams.getArticlePk();
                    shareHandler.collect(shareParams,descr,ShareActivity.this);
                }
                finish();
                return;
            }
            if (requestCode == 110) {
                this.shareWithDefault();
            } else {
                this.shareToAccount(requestCode);
            }
            return;
        }
        // Other results: -2 finishes, request 40026 keeps the activity open, request 32973
        // finishes on result 0 and stays on -1, and everything else finishes.
        if(-2 == resultCode){
            finish();
            return;
        }

        if(requestCode == 40026){
            return;
        }
        if((requestCode == 32973) && (resultCode == 0)){
            this.finish();
            return;
        }
        if((requestCode == 32973) && (resultCode == -1)){
            return;
        }
        if((requestCode == 32973) && (resultCode == -1)){
            return;
        }
        this.finish();
    }

    void dispatchShareType(ShareParamsBase.BuilderType type) {
        // The third argument of launchShareBlockFlow takes position, 110 or 40026, the same values
        // onActivityResult checks as request codes.
        switch (type) {
            case isTransmissionWeiboBuilder: {
                ShareBindingHelper.launchShareBlockFlow(pk, this, position, null);
                break;
            }

            case isCollectBuilder: {
                shareHandler = new CollectShareController(this);
                CollectShareParams shareParams = new CollectShareParams();
                shareParams.parse(extras);
                String descr=shareParams.getArticlePk();
                // A false result from collect ends the activity at once; otherwise it stays open
                // for a later result or FinishEvent.
                if (!shareHandler.collect(shareParams,descr,ShareActivity.this)) {
                    finish();
                }

                break;
            }

            case isSendPicBuilder: {
                ShareBindingHelper.launchShareBlockFlow(pk, this, 110, null);
                break;
            }

            case isKindleBuilder: {
                ShareBindingHelper.launchShareBlockFlow(pk, this, 40026, extras);
                // This case finishes right away instead of waiting for a result.
                finish();
                break;
            }
        }
    }

    void shareToAccount(int positon) {
        List<SocialAccountModel> list = SocialAccountUtils.getEnableSocialAccount(ShareActivity.this).getList();
        // Any index within the list is used, the last enabled account included. Index 0
        // shares as a group post with the account found by pk. The activity finishes either way.
        if(positon < list.size()) {
            SocialAccountModel mode = list.get(positon);
            if(mode != null && this.extras != null) {
                if(positon == 0){
                    SocialAccountModel socialModel = SocialAccountUtils.getAccountByPk(this.pk, ShareActivity.this);
                    ShareUtils.shareGroupPostToAccount(ShareActivity.this, this.extras, socialModel);
                }else{
                    ShareUtils.shareArticleToAccount(ShareActivity.this, this.extras, mode);
                }
            }
        }
        finish();
    }

    void shareWithDefault() {
        if (this.extras != null) {
            // Shares to the account matched by pk, which may be the value restored from saved
            // state, then finishes.
            ShareUtils.shareArticleToAccount(ShareActivity.this, this.extras, SocialAccountUtils.getAccountByPk(this.pk, ShareActivity.this));
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                }
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish above passes through here and turns off the transition animation.
        overridePendingTransition(0, 0);
    }
    public void onEventMainThread(FinishEvent event){
        // Skips an activity that is already finishing or destroyed, so a late event does not call
        // finish twice.
        if(isFinishing() || isDestroyed()){
            return;
        }
        ShareActivity.this.finish();
    }
}
