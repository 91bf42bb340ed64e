/*
 * Shares a screenshot of a WebView page, either through a poster share fragment or a share menu.
 * Whether the poster is offered depends on an isCapture flag in a Bundle or in the page URL's
 * query; handleCapture turns on slow drawing for such pages. When a target is chosen, the page is
 * captured to a Bitmap on the calling thread and written to a local JPEG on an IO thread. Its name
 * is stored in savedPath, and control returns to the main thread to open the photo page or share
 * that file to WeChat or the Sina target. release clears the held Activity, WebView and
 * FragmentManager.
 */
package com.zalrito.SYLATO_Phone.view.photo;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.PosterShareFragment;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ShareHelper;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.webview.WebViewCapture;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.photo.content.ImageDownloadTask;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PhotoShareHelper implements PosterShareFragment.ShareTargetListener, ShareMenuView.OnItemMenuClickListener {

    private Activity activity;
    private FragmentManager fragmentManager;
    private WebView webView;



    public PhotoShareHelper(Activity activity, FragmentManager fragmentManager,WebView webView) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.webView = webView;
    }

    /**
     * Static so it can run without a helper instance; it only enables WebViewCapture slow drawing
     * and shows nothing.
     */
    public static void handleCapture(Bundle bundle, Bundle extraBundle) {
        // 判断分享时是否展示海报
        if (isCaptureRequested(bundle, extraBundle)) {
            WebViewCapture.enableSlowDraw();
        }
    }

    /**
     * 判断分享时页面是否需要以海报的形式展示
     * 可以通过传入事件Bundle或者URL的query参数来控制
     *
     * @param eventBundle 事件传入的bundle
     * @param extraBundle 构造事件之前的bundle
     * @return true 需要展示海报
     */
    private static boolean isCaptureRequested(Bundle eventBundle, Bundle extraBundle) {
        // The event bundle is used whenever it is non-null, even if only the extra bundle carries
        // the flag or URL.
        Bundle bundle = eventBundle != null ? eventBundle : extraBundle;
        // bundle为空则直接取消展示海报
        if (bundle == null) {
            return false;
        }

        // 获取当前页面的URL
        String url = bundle.getString("url");

        // bundle中的isCapture为Y时直接展示海报
        if ("Y".equalsIgnoreCase(bundle.getString("isCapture"))) {
            return true;
        }

        // 否则根据url中的query参数判断
        return isCaptureUrl(url);
    }

    /**
     * The bundle flag is compared ignoring case, but this query check needs an exact "Y": a bundle
     * value of "y" enables the poster, while ?isCapture=y in the URL does not. A null or empty URL
     * returns false without parsing.
     */
    private static boolean isCaptureUrl(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // 获取url中的query参数
        HashMap<String, String> urlParams = UrlUtils.parseQueryParams(url);
        if (urlParams != null && urlParams.size() > 0) {

            // 通过query参数来判断控制
            if (urlParams.containsKey("isCapture") && "Y".equals(urlParams.get("isCapture"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * If neither the bundle nor the URL requests capture, posterEnabled is turned off, so later
     * showPosterIfEnabled calls show nothing and return false. Otherwise the poster menu opens at
     * once. With no activity or fragment manager it returns without changing posterEnabled.
     */
    public void showPosterIfCapture(Bundle bundle, String url) {
        if (activity == null || fragmentManager == null) {
            return;
        }

        if (!isCaptureRequested(bundle, null) && !isCaptureUrl(url)) {
            posterEnabled = false;
            return;
        }
        showPosterMenu();
    }


    /**
     * Static and shared by every instance; release deletes it recursively when it exists.
     */
    private static File tempFile;
    /**
     * Starts true, so showPosterIfEnabled shows the poster until showPosterIfCapture has found no
     * capture request.
     */
    private boolean posterEnabled = true;

    /**
     * Set to "temp.jpg" after each capture is saved; onItemMenuClickEvent and openPhotoPage work
     * from this name, and while it is empty a menu click only closes the menu.
     */
    private String savedPath;
    private void setSavedPath(@NonNull String path){
        this.savedPath=path;
    }
    private void showPosterMenu() {
        try {
            // Removing any fragment already under the tag keeps one poster menu on screen, and
            // commitAllowingStateLoss lets this run after the activity state is saved. Any
            // exception here is printed and the menu is not shown.
            PosterShareFragment shareFragment = (PosterShareFragment) fragmentManager.findFragmentByTag("Poster_share_menu");
            if (shareFragment != null) {
                fragmentManager.beginTransaction().remove(shareFragment).commitAllowingStateLoss();
            }
            PosterShareFragment fragment = PosterShareFragment.create(this);
            fragment.show(fragmentManager, "Poster_share_menu");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns posterEnabled itself, which is true exactly when the menu was asked to show.
     */
    public boolean showPosterIfEnabled() {
        if (posterEnabled) {
            showPosterMenu();
        }
        return posterEnabled;
    }

    public void dismissPosterMenu() {
        PosterShareFragment shareFragment = (PosterShareFragment) fragmentManager.findFragmentByTag("Poster_share_menu");
        if (shareFragment != null) {
            shareFragment.dismiss();
        }
    }

    private void openPhotoPage() {
        // ImageDownloadTask starts only when PermissionHelper reports storage permission, and the
        // same saved path is passed as both path arguments.
        boolean hasPermission = PermissionHelper.checkStoragePermission(activity, 110, -1);
        if (hasPermission) {
            ImageDownloadTask.start(activity, this.savedPath, this.savedPath, false, true);
        }
    }

    @Override
    public void onShareTargetSelected( ShareItem item) {
        // The download target saves the screenshot and opens the photo page instead of sharing.
        if (item == ShareItem.isDownload) {
            shareWebViewScreenshot();
            return;
        }
        // The capture runs on the calling thread before the Rx chain; only saving the bitmap is
        // moved to the IO scheduler.
        final Bitmap bitmap = WebViewCapture.capture(this.webView);
        // onNext runs on the main thread before onComplete, so the share is dispatched before the
        // bitmap is recycled; the WeChat task reads the saved file, not this bitmap.
        io.reactivex.observers.DisposableObserver observer = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object value) {
                dispatchItem((ShareItem) value);
            }

            public void dispatchItem(ShareItem o){
                onItemMenuClickEvent(o);
            }

            @Override
            public void onError(Throwable e) {
                recycleBitmap();
            }

            @Override
            public void onComplete() {
                recycleBitmap();
            }

            private void recycleBitmap() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        };

        Observable.create(new ObservableOnSubscribe<ShareItem>() {

            @Override
            public void subscribe(ObservableEmitter<ShareItem> emitter) {
                // With no activity the source emits nothing, so no share is dispatched.
                if (activity == null) {
                    return;
                }
                // Old JPEG cache files are deleted before the new capture is written, and
                // savedPath is set only after the write returns.
                ShareUtils.deleteJpgCache(activity);
                // 保存到本地
                WebViewCapture.saveBitmap(bitmap, activity);
                setSavedPath("temp.jpg");
                emitter.onNext(item);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 保存整个web的截屏到相册
     */
    public void shareWebViewScreenshot() {
        // Follows the same capture and save steps as onShareTargetSelected, but as a Completable
        // whose completion opens the photo page on the main thread.
        final Bitmap bitmap = WebViewCapture.capture(this.webView);
        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onComplete() {
                // The photo page is opened before the bitmap is recycled, and it works from
                // savedPath rather than from the bitmap.
                openPhotoPage();
                recycleBitmap();
            }

            @Override
            public void onError(Throwable e) {
                recycleBitmap();
            }

            private void recycleBitmap() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        };

        io.reactivex.Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(io.reactivex.CompletableEmitter emitter) {
                if (activity == null) {
                    return;
                }

                ShareUtils.deleteJpgCache(activity);

                // 保存到本地
                WebViewCapture.saveBitmap(bitmap, activity);
                setSavedPath("temp.jpg");
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void onItemMenuClickEvent(ShareItem item) {
        // An empty savedPath means no capture has been saved yet.
        if (TextUtils.isEmpty(this.savedPath)) {
            closeShareMenu();
            return;
        }
        // The WeChat targets get the path resolved by AppService, while the Sina target below gets
        // the raw savedPath.
        String picPath = AppService.getInstance().getPicPath(this.savedPath);
        switch (item) {
            case isWeChat:
                new WeChatShareTask(this, picPath, ShareItem.isWeChat,this.activity).execute();
                break;
            case isWeChatFriends:
                new WeChatShareTask(this, picPath, ShareItem.isWeChatFriends,this.activity).execute();
                break;
            case isSina:
                String post_url = null;
                String at_url = null;
                // Without a stored account for this key, the post URL falls back to the fixed
                // endpoint and at_url stays null.
                SocialAccountModel sinaAccount = SocialAccountUtils.getAccountByPk("100000",this.activity);
                if(sinaAccount != null ){
                    post_url = sinaAccount.getPost_url();
                    at_url = sinaAccount.getAt_url();
                }else {
                    post_url = "http://api.share.example/weibo/api_post.php?act=post_img";
                }
                new ShareLauncher().share(this.activity,"100000",post_url,this.savedPath,null,null,at_url,null,null);
                break;
            default:
                break;
        }
        // Every target, including ones not handled above, ends with the share menu closed, while a
        // WeChat task may still be running.
        closeShareMenu();
    }

    private void closeShareMenu() {
        CommonShareMenuFragment.dismissShareMenu(this.fragmentManager);
    }

    /**
     * 释放资源
     */
    public void release() {
        // A WeChat task holds the helper only weakly and reads activity from it in onPostExecute,
        // so it sees null after this.
        activity = null;
        webView = null;
        fragmentManager = null;
        if (tempFile != null && tempFile.exists()) {
            // 删除临时文件夹
            ShareHelper.deleteRecursively(tempFile);
        }
    }

    /**
     * Static nested task with a weak owner reference, so a pending share does not keep the helper
     * reachable. It loads the full image and a small thumbnail off the main thread and hands both
     * to WeChatShareHelper.
     */
    private static final class WeChatShareTask extends BaseAsyncTask<Void, Object, Pair<Bitmap, Bitmap>> {
        WeakReference<PhotoShareHelper> ownerRef;
        private String picPath;
        private ShareItem shareType;
        private Context context;
        WeChatShareTask(PhotoShareHelper helper, String path, ShareItem type, @NonNull Context context) {
            this.ownerRef = new WeakReference<>(helper);
            this.picPath = path;
            this.shareType = type;
            WeakReference<Context> contextWeakReference = new WeakReference<>(context);
            this.context = contextWeakReference.get();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Pair<Bitmap, Bitmap> doInBackground(Void... params) {
            if (TextUtils.isEmpty(picPath)) {
                return null;
            }
            // Returns null when the helper was collected or no context was given, and
            // onPostExecute then shares nothing.
            if (ownerRef == null || ownerRef.get() == null || context == null) {
                return null;
            }
            Bitmap main = null, thumb = null;
            // With both Glide caches off, each share decodes the file as it is now, and the saved
            // name is the same for every capture.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            main = BitmapUtils.getInstance().loadBitmapWithGlide(this.context,picPath, Integer.MIN_VALUE, Integer.MIN_VALUE, options);

            if (main != null) {
                // The thumbnail is requested at a quarter of each side, so 1080 by 1920 becomes
                // 270 by 480. It is then compressed by compressToBytes64K and decoded again from
                // those bytes.
                thumb = BitmapUtils.getInstance().loadBitmapWithGlide(this.context,picPath, main.getWidth() / 4, main.getHeight() / 4, options);
                byte[] bitmapData = BitmapUtils.getInstance().compressToBytes64K(thumb);
                thumb = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            }
            // If the main image fails to load, the pair carries null for both images.
            return new Pair<>(main, thumb);
        }

        @Override
        protected void onPostExecute(Pair<Bitmap, Bitmap> result) {
            super.onPostExecute(result);
            if (ownerRef == null || ownerRef.get() == null || result == null) {
                return;
            }
            WeChatShareHelper helper = new WeChatShareHelper(ownerRef.get().activity);
            // The boolean selects the friends timeline and is true only for isWeChatFriends.
            helper.shareBitmapImage(result.first, result.second, shareType == ShareItem.isWeChatFriends);
        }

    }
}
