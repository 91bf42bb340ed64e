/*
 * Starts a share of one share model to a chosen channel. dispatchShare records the channel in
 * ShareUtils.shareHelper and checks the network. QQ and QQ Zone then go straight to ShareUtils.
 * WeChat, WeChat timeline and Sina first run a ShareBitmapTask, which calls shareToSina back for
 * Sina.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.sylato.support.swipeback.SwipeBackUtils;

import java.io.File;
import java.util.ArrayList;

public class ShareDispatcher {
    private final Context context;
    private CustomShareInfoModel shareInfo;
    private ShareBitmapTask bitmapTask;

    public ShareDispatcher(Context context, CustomShareInfoModel shareInfoModel) {
        this.context = context;
        this.shareInfo = shareInfoModel;
    }

    public void dispatchShare(ShareItem channel) {
        // The channel is stored before any check, so shareHelper changes even when the share stops
        // for lack of network or share info.
        ShareUtils.shareHelper = channel;

        if (!NetworkUtils.isNetworkConnected(this.context)) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, this.context);
            return;
        }

        if (this.shareInfo == null) {
            return;
        }

        // Channels not listed here are ignored after the checks pass.
        switch (channel) {
            case isWeChat:
                shareWithPicTask(channel);
                break;
            case isWeChatFriends:
                shareWithPicTask(channel);
                break;
            case isTecentQQ:
                shareToQQ();
                break;
            case isQQZone:
                shareToQQZone();
                break;
            case isSina:
                shareWithPicTask(channel);
                break;
        }

    }

    private void shareToQQ() {
        // The context is cast to Activity, so a dispatcher built with a non-Activity context fails
        // on this path.
        SwipeBackUtils.prepareActivity((Activity) this.context);
        String shareTitle = this.shareInfo.getShareTitle();
        String shareDesc = this.shareInfo.getShareDesc();
        String shareUrl = this.shareInfo.getShareUrl();
        String sharePic = this.shareInfo.getSharePic();

        ShareUtils.shareToSso(this.context, shareTitle, shareDesc, shareUrl, sharePic, null);
    }

    private void shareToQQZone() {
        String shareTitle = this.shareInfo.getShareTitle();
        String shareDesc = this.shareInfo.getShareDesc();
        String shareUrl = this.shareInfo.getShareUrl();
        String sharePic = this.shareInfo.getSharePic();
        ArrayList<String> sharePicList = new ArrayList<String>();

        // QQ Zone takes a list of pictures; an empty picture URL leaves the list empty instead of
        // adding an empty entry.
        if (!TextUtils.isEmpty(sharePic)) {
            sharePicList.add(sharePic);
        }
        ShareUtils.shareImageListToSso(this.context, shareTitle, shareDesc, shareUrl, sharePicList, null);
    }

    /**
     * Package-private because ShareBitmapTask calls it once the picture load finishes; it returns
     * early when no Sina account is stored.
     */
    void shareToSina(CustomShareInfoModel shareInfo) {
        SocialAccountModel sinaModel = SocialAccountUtils.getSinaAccount(this.context);

        if (shareInfo == null || sinaModel == null) {
            return;
        }

        TransmissionWeiboBuilder weiboBuilder = new TransmissionWeiboBuilder();
        // The article pk and the content are left null, the timeline description becomes the post
        // title, and picture selection is turned on.
        weiboBuilder.setArticlePk(null)
                .setContent(null)
                .setWebUrl(shareInfo.getShareUrl())
                .setContentTitle(shareInfo.getShareTimeLineDesc())
                .setPicSelect(true);

        if (!TextUtils.isEmpty(shareInfo.getSharePic())) {
            // Only a picture already in the image file cache is attached; an uncached picture
            // means the post goes out without a picture path.
            File imgFile = ImageLoaderHelper.getFileCache().get(shareInfo.getSharePic());
            if (imgFile != null && imgFile.exists()) {
                weiboBuilder.setPicPath(imgFile.getPath());
            }
        }

        Bundle transmissionWeiboBundle = weiboBuilder.build();
        // A bound account posts directly; otherwise the share screen is opened with the Bundle and
        // the account pk.
        if (ShareBindingHelper.isAccountBound(sinaModel.getPk(), this.context)) {
            ShareUtils.shareGroupPostToAccount(this.context, transmissionWeiboBundle, sinaModel);
        } else {
            ShareUtils.startShareActivity(this.context, transmissionWeiboBundle, sinaModel.getPk());
        }

    }

    private void shareWithPicTask(ShareItem channel) {
        // Each call replaces the stored task; an earlier task keeps running and still shares when
        // it finishes.
        this.bitmapTask = new ShareBitmapTask(this.context, this, this.shareInfo, channel);
        this.bitmapTask.execute();
    }
}
