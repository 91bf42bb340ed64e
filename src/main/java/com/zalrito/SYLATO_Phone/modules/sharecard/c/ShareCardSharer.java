/*
 * Saves a share-card bitmap as a PNG and hands it to a share target: the gallery for downloads, or
 * Sina and WeChat through their helpers. create() checks storage permission for downloads, then
 * share() saves and, for downloads, moves the file on a computation thread and delivers it on the
 * main thread to shareToGallery or shareTo. Every subscription goes into one CompositeDisposable,
 * which cancel() clears, and the optional callback fires once per share, on success or on error.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.c;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.sharecard.d.ImageGalleryUtils;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.io.File;

public class ShareCardSharer {

    /**
     * Holds every subscription started by share(); clearing it in cancel() stops pending saves and
     * suppresses their callbacks.
     */
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * 保存分享完成回调
     */
    private ShareCallback callback;

    public interface ShareCallback {
        void onComplete();
    }

    /**
     * Returns null without sharing when a download lacks storage permission, checked with request
     * code 110; other items skip the check.
     */
    public static ShareCardSharer create(@NonNull Activity activity,
                                         @NonNull ShareItem shareItem,
                                         @NonNull Bitmap bitmap) {
        if (shareItem == ShareItem.isDownload) {
            if (!PermissionHelper.checkStoragePermission(activity, 110, -1)) {
                return null;
            }
        }
        ShareCardSharer shareCardSharer = new ShareCardSharer();
        shareCardSharer.share(activity, shareItem, bitmap);
        return shareCardSharer;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a new chain on each call, so two calls save and share twice, each tracked in
     * disposables.
     */
    public void share(@NonNull final Context context,
                      @NonNull final ShareItem shareItem,
                      @NonNull Bitmap bitmap) {
        DisposableObserver disposable =
                Observable.just(bitmap).map(new Function<Bitmap, File>() {
                    @Override
                    public File apply(Bitmap bitmap) {
                        return new ShareBitmapSaver(context, bitmap).saveToPng();
                    }
                }).map(new Function<File, File>() {
                    @Override
                    public File apply(File file) {
                        // Only downloads move the PNG out of its saved place. moveFile returns
                        // null when neither the rename nor a copy succeeds.
                        if (shareItem == ShareItem.isDownload) {
                            return new ShareFileMover(context, file).moveFile();
                        } else {
                            return file;
                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        if (shareItem == ShareItem.isDownload) {
                            shareToGallery(context, file);
                        } else {
                            shareTo(shareItem, context, file);
                        }
                        // Also runs when shareTo returns early because the privacy policy was not
                        // agreed.
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // In RxJava 2 a null from a map function ends the stream with a
                    // NullPointerException, so a failed move in ShareFileMover arrives here, and
                    // the callback still fires.
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
        disposables.add(disposable);
    }

    public void cancel() {
        disposables.clear();
    }

    /**
     * Nothing is shared until the privacy policy has been agreed; items other than Sina and the
     * two WeChat kinds reach default and do nothing.
     */
    private void shareTo(ShareItem shareItem, Context context, File file) {
        if (!PrivacyPolicyChecker.checkPrivacyAgreed(context)) {
            return;
        }
        switch (shareItem) {
            case isSina:
                // Account key 100000 selects the Sina account; without a stored account the fixed
                // post URL is used and the at-URL stays null.
                SocialAccountModel sinaAccount = SocialAccountUtils.getAccountByPk("100000", context);
                String postUrl = "http://api.newsapp.example/weibo/api_post.php?act=post_img";
                String atUrl = null;
                if (sinaAccount != null) {
                    postUrl = sinaAccount.getPost_url();
                    atUrl = sinaAccount.getAt_url();
                }
                ShareLauncher shareLauncher = new ShareLauncher();
                shareLauncher.share(context, "100000", postUrl, file.getAbsolutePath(), null, null, atUrl, null, null);
                break;
            case isWeChat:
            case isWeChatFriends:
                if (context == null || file == null) {
                    break;
                }
                // isWeChatFriends maps to a moment flag of true, isWeChat to false.
                shareToWeChat(context, file, shareItem == ShareItem.isWeChatFriends);
                break;
            default:
                break;
        }
    }

    /**
     * 分享图片给微信
     */
    private void shareToWeChat(@NonNull Context context, @NonNull File file, boolean isMoment) {
        Bitmap mBitmap = BitmapClipper.loadBitmap(context, file.getAbsolutePath(), 0, false);
        Bitmap mThumb = null;
        // When the full bitmap cannot be loaded, both bitmaps passed to shareBitmapImage are null.
        if (mBitmap != null) {
            // The thumbnail is loaded at a quarter of each side, for example 1080 by 1920 becomes
            // 270 by 480, then compressed by compressToBytes64K and decoded again into the bitmap
            // sent as the thumb.
            mThumb = BitmapUtils.getInstance().loadBitmapSized(context, file.getAbsolutePath(), mBitmap.getWidth() / 4, mBitmap.getHeight() / 4);
            byte[] bytes = BitmapUtils.getInstance().compressToBytes64K(mThumb);
            mThumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context);
        weChatShareHelper.shareBitmapImage(mBitmap, mThumb, isMoment);
    }

    private void shareToGallery(@NonNull Context context, @NonNull File file) {
        ImageGalleryUtils.addToGallery(context, file.getAbsolutePath());
    }
}
