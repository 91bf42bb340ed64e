/*
 * Shows the share-target menu for a cover image and carries out the target the user picks.
 * newInstance packs the share model, ad flag and cover URL into arguments that onCreate reads
 * back, while the stat origin comes separately through setShareOriginType. While the fragment is
 * attached it is registered on the default EventBus, and onEventMainThread handles the pick.
 * Download first asks for storage permission, QQ Zone and ad QQ links call ShareUtils directly,
 * and the other targets start ShareBitmapTask, which loads the image off the main thread and
 * shares it on completion. onDetach unregisters the fragment and cancels any running task.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.photo.content.ImageDownloadTask;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverHelper;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class CoverShareFragment extends CommonShareMenuFragment {
    /**
     * Read from the arguments in onCreate; the event handler closes the menu when it is null, and
     * getShareTargets then skips the checks that depend on it.
     */
    private CoverShareInfoModel shareInfo;
    /**
     * For ad covers an empty share picture is not replaced by coverUrl; the Sina branch puts a
     * default logo in its place instead.
     */
    private boolean isAdCover;
    /**
     * Fallback image for non-ad covers whose share model has no picture.
     */
    private String coverUrl;
    /**
     * Set only through setShareOriginType; while it is empty, reportShareStat sends nothing.
     */
    private String shareOriginType;
    /**
     * Held so onDetach can cancel the running load; each new share replaces the reference.
     */
    private ShareBitmapTask shareTask;
    @Nullable
    private CheckPermissionHelper permissionHelper;

    /**
     * The fragment must be built here (or given the same argument keys), because onCreate
     * dereferences getArguments() without a null check.
     */
    public static CoverShareFragment newInstance(CoverShareInfoModel shareInfo, boolean isAdCover,
                                                 String coverUrl, String shareOriginType) {

        Bundle bundle = new Bundle();
        CoverShareFragment coverShareFragment = new CoverShareFragment();
        bundle.putString("arg_share_origin_type_key", shareOriginType);
        bundle.putParcelable("arg_share_info_model_key", shareInfo);
        bundle.putBoolean("arg_share_is_AD_key", isAdCover);
        bundle.putString("arg_share_cover_url_key", coverUrl);
        coverShareFragment.setArguments(bundle);
        return coverShareFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareInfo = getArguments().getParcelable("arg_share_info_model_key");
        isAdCover = getArguments().getBoolean("arg_share_is_AD_key");
        coverUrl = getArguments().getString("arg_share_cover_url_key");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is forwarded so the storage request started for Download can call
        // onStoragePermissionResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public EnumSet<ShareItem> getShareTargets(ArticleProShareEvent.ShareSource shareId) {
        // Sina and QQ are hidden on every call. Download stays visible only for an ad cover whose
        // share picture is empty or whose share URL is set. For example, an ad cover with a
        // picture and no URL hides it. QQ Zone is hidden as soon as either a picture or a URL is
        // present.
        hideTarget(ShareItem.isSina);
        hideTarget(ShareItem.isTecentQQ);
        if (shareInfo != null) {
            if (!isAdCover || (!TextUtils.isEmpty(shareInfo.getSharePic()) && TextUtils.isEmpty(shareInfo.getShareUrl()))) {
                hideTarget(ShareItem.isDownload);
            }
            if (!TextUtils.isEmpty(shareInfo.getSharePic()) || !TextUtils.isEmpty(shareInfo.getShareUrl())) {
                hideTarget(ShareItem.isQQZone);
            }
        }
        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(getContext());
        if (weChatShareHelper.isWeChatInstalled()) {
            hideTarget(ShareItem.isWeChat);
            hideTarget(ShareItem.isWeChatFriends);
        }

        // The result is every ShareItem not in hiddenTargets; if hiddenTargets is null, all items
        // are returned.
        EnumSet<ShareItem> validTargets = EnumSet.noneOf(ShareItem.class);
        for (ShareItem shareItem : ShareItem.values()) {
            if (hiddenTargets != null && hiddenTargets.contains(shareItem)) {
                continue;
            }
            validTargets.add(shareItem);
        }
        return validTargets;

    }

    /**
     * greenrobot EventBus calls this on the main thread because of the method name. The method
     * ignores events once the fragment has lost its context or activity, and ignores events that
     * did not come from the cover activity.
     */
    public void onEventMainThread(ArticleProShareEvent event) {
        if (getContext() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (event.from != ArticleProShareEvent.ShareSource.fromCoverActivity) {
            return;
        }
        final ShareItem shareItem = event.page;
        // Download returns before the network check and the stat report, so it neither needs a
        // connection here nor sends a share stat.
        if (shareItem == ShareItem.isDownload) {
            permissionHelper = CheckPermissionHelper.create(this)
                    .request(CheckPermissionHelper.PermissionType.STORAGE, this::onStoragePermissionResult);
            return;
        }

        // The chosen target is stored in the static ShareUtils.shareHelper before any check can
        // close the menu.
        ShareUtils.shareHelper = event.page;
        // When offline, the user sees a toast and the menu closes without reporting a stat.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, getContext());
            dismissAllowingStateLoss();
            return;
        }
        if (this.shareInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Image choice: the model's share picture is used first. A non-ad cover with an empty
        // picture falls back to coverUrl, and an ad cover keeps the empty value.
        String finalImageUrl = this.shareInfo.getSharePic();
        if (!isAdCover && TextUtils.isEmpty(finalImageUrl)) {
            finalImageUrl = coverUrl;
        }

        switch (shareItem) {
            case isSina: {
                AnalyticsManager.getInstance().trackEvent(getContext(), "CoverShareStat", "Sina");
                if (isAdCover && TextUtils.isEmpty(finalImageUrl)) {
                    // Only Sina substitutes this logo when an ad cover has no picture; the other
                    // targets continue with an empty URL.
                    finalImageUrl = "http://res.example/data/image/user_icon/share_logo.png";//默认分享图片
                }
                this.shareTask = new ShareBitmapTask(this, finalImageUrl, shareItem);
                shareTask.execute();
                break;
            }
            case isQQZone: {
                AnalyticsManager.getInstance().trackEvent(getContext(), "CoverShareStat", "QZone");
                AppSettings.getInstance(getContext()).saveQQZoneClick(true);
                // When there is no image URL the list is left empty, so QQ Zone shares only the
                // title, description and link.
                ArrayList<String> images = new ArrayList<>();
                if (!TextUtils.isEmpty(finalImageUrl)) {
                    images.add(finalImageUrl);
                }
                String title = this.shareInfo.getShareTitle();
                String desc = this.shareInfo.getShareDesc();
                String shareUrl = this.shareInfo.getShareUrl();
                ShareUtils.shareImageListToSsoWithType(getContext(), title, desc, shareUrl, images, null,
                        CreditStatTask.CreditActionType.isShareCover);
                this.dismissAllowingStateLoss();
                break;
            }
            case isTecentQQ: {
                AnalyticsManager.getInstance().trackEvent(getContext(), "CoverShareStat", "QQ");
                AppSettings.getInstance(getContext()).saveQQClick(true);
                // An ad cover with a link goes straight to the QQ link share; otherwise the image
                // is loaded asynchronously by ShareBitmapTask.
                if (isAdCover && !TextUtils.isEmpty(this.shareInfo.getShareUrl())) {
                    String title = this.shareInfo.getShareTitle();
                    String desc = this.shareInfo.getShareDesc();
                    String shareUrl = this.shareInfo.getShareUrl();
                    ShareUtils.shareToSsoWithType(getContext(),
                            title, desc, shareUrl, finalImageUrl,
                            null, CreditStatTask.CreditActionType.isShareCover);
                    this.dismissAllowingStateLoss();
                } else {
                    this.shareTask = new ShareBitmapTask(this, finalImageUrl, shareItem);
                    this.shareTask.execute();
                }
                break;
            }
            case isWeChat:
                // Both WeChat targets go through startImageShare, which also records the WeChat
                // click.
                startImageShare(finalImageUrl, shareItem);
                break;
            case isWeChatFriends:
                startImageShare(finalImageUrl, shareItem);
                break;
            // Any other target does nothing here, and the menu stays open.
            default:
                break;
        }
        // Reached for every target that gets past the guards above, including the default case,
        // but only once the share has started.
        reportShareStat(this.shareOriginType, shareItem, getContext());
    }

    private void onStoragePermissionResult(boolean granted) {
        // If permission is denied nothing happens and the menu stays open.
        if (granted) {
            saveCoverToAlbum(this.shareInfo);
        }
    }

    /**
     * 开始分享位图资源,开启异步线程加载大图
     */
    private void startImageShare(String finalImageUrl, ShareItem shareType) {
        // The click flag is saved before the async load, so it is recorded even if the task later
        // finds the fragment gone.
        AppSettings.getInstance(getContext()).saveWeixinClick(true);
        this.shareTask = new ShareBitmapTask(this, finalImageUrl, shareType);
        this.shareTask.execute();
    }

    /**
     * 保存封面到相册
     *
     * @param shareInfo 需要保存的封面资源
     */
    private void saveCoverToAlbum(CoverShareInfoModel shareInfo) {
        // Download can finish after detach, so a missing context ends the method before any
        // tracking.
        if (this.getContext() == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(this.getContext(), "CoverShareStat", "Download");
        // Uses the same picture choice as the event handler, and also tolerates a null model.
        String imageUrl = shareInfo == null ? null : shareInfo.getSharePic();
        if (!isAdCover && TextUtils.isEmpty(imageUrl)) {
            imageUrl = coverUrl;
        }
        // The menu closes right after the download starts and does not wait for it to finish.
        ImageDownloadTask.start(this.getContext(), imageUrl, null, false, true);
        this.dismissAllowingStateLoss();
    }

    //分享到当前新浪微博
    private void shareToTimeline(String imagePath, String accountName) {

        // The builder uses the timeline description as the post text. With no share URL it
        // attaches the local image path, and otherwise it sends only the web URL.
        TransmissionWeiboBuilder builder = new TransmissionWeiboBuilder();
        builder.setContentTitle(this.shareInfo.getShareTimeLineDesc()).setSinaWeibo(true).setFromImage(true);
        if (TextUtils.isEmpty(this.shareInfo.getShareUrl())) {
            builder.setPicPath(imagePath);
        } else {
            builder.setWebUrl(this.shareInfo.getShareUrl());
        }
        Bundle newBundle = builder.build();
        // A bound account posts directly through the stored Sina account; otherwise the share
        // activity opens for accountName.
        if (ShareBindingHelper.isAccountBound(accountName, getContext())) {
            SocialAccountModel sourceAccount = SocialAccountUtils.getSinaAccount(getContext());
            ShareUtils.shareGroupPostToAccount(getContext(), newBundle, sourceAccount);
        } else {
            ShareUtils.startShareActivity(getContext(), newBundle, accountName);
        }
    }

    public static void reportShareStat(String publishType, ShareItem shareId, Context context) {
        // Returns without sending when the origin type is empty, the target is null or the context
        // is null.
        if (TextUtils.isEmpty(publishType)) {
            return;
        }
        if (shareId == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // The stat carries the default API parameters plus a category entry and is sent under
        // publishType.
        HashMap<String, String> defaultParam = ApiParamsUtils.getDefaultParams(context);
        String category = "";
        switch (shareId) {
            case isQQZone:
                break;
            case isSina:
                break;
            case isTecentQQ:
                break;
            case isWeChat:
                break;
            case isWeChatFriends:
                break;
            default:
                break;
        }
        defaultParam.put("category", category);
        ReadStatReporter.sendStat(context, publishType, defaultParam);
    }

    /**
     * Must be called before a share is picked for reportShareStat to send anything.
     */
    public void setShareOriginType(String shareOriginType) {
        this.shareOriginType = shareOriginType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so events posted while the fragment is
        // detached are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        if (this.shareTask != null) {
            // After cancel(true), AsyncTask does not call onPostExecute, so a detached fragment
            // never runs the share or dismiss step.
            this.shareTask.cancel(true);
            this.shareTask = null;
        }
    }

    /**
     * The class is static and holds the fragment through a WeakReference, so a pending load does
     * not keep a detached fragment alive. Each field is then checked for null when the task
     * resumes.
     */
    private static final class ShareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private WeakReference<CoverShareFragment> fragmentRef;
        private final String imagePath;
        private final ShareItem shareType;

        ShareBitmapTask(CoverShareFragment fragment, String imageUrl, ShareItem shareType) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.imagePath = imageUrl;
            this.shareType = shareType;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs on a worker thread; the bitmap it returns reaches onPostExecute on the main
            // thread.
            return this.decodeShareBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread with the thumbnail, or with null when loading failed.
            this.shareBitmap(bitmap);
        }

        protected Bitmap decodeShareBitmap(Void... params) {
            // An empty URL or a collected fragment yields null, but shareBitmap still runs
            // afterwards.
            if (TextUtils.isEmpty(this.imagePath) || this.fragmentRef == null || fragmentRef.get() == null) {
                return null;
            }
            Context context = this.fragmentRef.get().getContext();
            // Looks up a local path for the URL with getPicPath and tries getPicPath_OL when that
            // is null or empty.
            String imagePath = AppService.getInstance().getPicPath(this.imagePath);
            if (imagePath == null || imagePath.length() == 0) {
                imagePath = AppService.getInstance().getPicPath_OL(this.imagePath);
            }
            return BitmapUtils.getInstance().loadThumbnail(context, imagePath);
        }

        protected void shareBitmap(Bitmap bitmap) {
            // Returns without dismissing when the fragment or its context is gone, or when the
            // privacy check fails.
            if (this.fragmentRef.get() == null || this.fragmentRef.get().getContext() == null) {
                return;
            }
            CoverShareFragment fragment = this.fragmentRef.get();
            if (!PrivacyPolicyChecker.checkPrivacyAgreed(fragment.getActivity())) {
                return;
            }
            CoverShareInfoModel shareInfo = fragment.shareInfo;
            // The full-size decode uses only getPicPath, unlike decodeShareBitmap.
            String imagePath = AppService.getInstance().getPicPath(this.imagePath);
            Bitmap bitmap_sanme = CoverHelper.decodeCoverBitmap(fragment.getContext()
                    , imagePath
                    , 0
                    , false);
            Bitmap bitmap_thumbnail = null;
            Context context = fragment.getContext();
            if (bitmap_sanme != null && context != null) {
                // For WeChat, a quarter-size thumbnail is loaded, so 1080×1920 becomes 270×480.
                // The full bitmap is then re-encoded through compressToBytes128K and decoded back.
                if (shareType == ShareItem.isWeChat
                        || shareType == ShareItem.isWeChatFriends) {
                    int bitmapWidth = bitmap_sanme.getWidth();
                    int bitmapHeight = bitmap_sanme.getHeight();
                    bitmap_thumbnail = BitmapUtils.getInstance()
                            .loadBitmapSized(context, imagePath, bitmapWidth / 4, bitmapHeight / 4);
                    byte[] imageData = BitmapUtils.getInstance().compressToBytes128K(bitmap_sanme);
                    bitmap_sanme = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                }
            }
            WeChatShareHelper weChatUtil = new WeChatShareHelper(fragment.getContext());

            switch (shareType) {
                case isSina: {//分享到新浪帐号
                    // Shares to Sina with the getPicPath result and an empty account name.
                    fragment.shareToTimeline(imagePath, "");
                    break;
                }

                case isWeChat: {//分享到微信聊天
                    AnalyticsManager.getInstance().trackEvent(fragment.getContext(), "CoverShareStat", "WeChat");
                    // With a share URL the link is sent along with the thumbnail from
                    // doInBackground. Without one, the recompressed image and quarter thumbnail
                    // are sent with flag false, which WeChatFriends passes as true.
                    String shareUrl = shareInfo.getShareUrl();
                    if (!TextUtils.isEmpty(shareUrl)) {
                        String title = shareInfo.getShareTitle();
                        String desc = shareInfo.getShareDesc();
                        ShareUtils.shareToWeixinSession(fragment.getContext(),
                                null, title, desc, shareUrl,
                                bitmap, null);
                    } else {
                        weChatUtil.shareBitmapImage(bitmap_sanme, bitmap_thumbnail, false);
                    }
                    break;
                }
                case isWeChatFriends: {//分享到微信朋友圈
                    AnalyticsManager.getInstance().trackEvent(fragment.getContext(), "CoverShareStat", "WeChatFriends");
                    String shareUrl = shareInfo.getShareUrl();
                    if (!TextUtils.isEmpty(shareUrl)) {
                        // The timeline description is used as both title and description of the
                        // link.
                        String title = shareInfo.getShareTimeLineDesc();
                        ShareUtils.shareToWeixinTimeline(fragment.getContext(),
                                null, title, title, shareUrl, bitmap, null);
                    } else {
                        weChatUtil.shareBitmapImage(bitmap_sanme, bitmap_thumbnail, true);
                    }
                    break;
                }
                case isQQZone: {
                    //分享到QQ空间
                    ShareUtils.shareLogoToSso(fragment.getContext(), imagePath);
                    break;
                }
                default:
                    break;
            }
            // Closes the menu after every dispatch, including when the bitmaps are null.
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 分享列表显示容器
     *
     * @param manager fragment管理器
     * @param tag     标记tag
     */
    public void showSafely(@NonNull FragmentManager manager, String tag) {
        // Skipping a destroyed manager avoids starting a transaction on it.
        // commitAllowingStateLoss lets the fragment be shown after state is saved, but the add is
        // lost if that state is restored.
        if (manager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (transaction != null) {
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }


}
