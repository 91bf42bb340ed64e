/*
 * Adds an image menu to a WebView's long press when the page asked for it with longclick=Y, in the
 * url query or in the saved or argument bundle. The constructor installs the listener, the static
 * factories return a helper only when that flag is present, and resetIfNotLongClick or release
 * remove it. A long press on an image reads its hit-test source; data URIs are first decoded to a
 * cache file on an io thread and replaced by their key. The menu offers share, save and scan; each
 * checks the network and dismisses the dialog afterwards.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.PhotoShareMenuHelper;
import com.zalrito.SYLATO_Phone.view.photo.PhotoShareParams;
import com.zalrito.SYLATO_Phone.view.photo.content.ImageDownloadTask;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WebViewLongClickHelper {
    private WebView webView;
    private Activity activity;

    /**
     * Returns null when neither bundle carries the flag, leaving the WebView without this
     * listener.
     */
    public static WebViewLongClickHelper createFromBundle(@NonNull Activity activity, @NonNull WebView webView, Bundle savedInstanceState, Bundle argument) {
        if (WebViewLongClickHelper.hasLongClickFlag(savedInstanceState, argument)) {
            return new WebViewLongClickHelper(activity, webView);
        }
        return null;
    }

    /**
     * Releases an existing helper first when the new url lacks the flag; a flagged url yields a
     * fresh helper whose constructor replaces the WebView's listener.
     */
    public static WebViewLongClickHelper createFromUrl(@NonNull Activity activity, @NonNull WebView webView, @NonNull String url, @Nullable WebViewLongClickHelper helper) {
        WebViewLongClickHelper.resetIfNotLongClick(helper, url);
        if (WebViewLongClickHelper.isLongClickUrl(url)) {
            return new WebViewLongClickHelper(activity, webView);
        }
        return null;
    }

    private WebViewLongClickHelper(@NonNull Activity sylatoWebViewActivity, @NonNull WebView webView) {
        this.activity = sylatoWebViewActivity;
        this.webView = webView;
        this.webView.setOnLongClickListener(this.createLongClickListener(webView));
    }

    private View.OnLongClickListener createLongClickListener(@NonNull WebView webView) {
        return new View.OnLongClickListener() {

            // Only plain images and images inside links are handled, and getExtra then holds the
            // image source. Returning false leaves the long press unconsumed, so WebView's own
            // handling still runs.
            public boolean onLongClick(View v) {
                if (webView == null) {
                    return false;
                }
                WebView.HitTestResult hr = webView.getHitTestResult();
                switch (hr.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        String image = hr.getExtra();
                        WebViewLongClickHelper.this.onImageLongClick(image);
                }
                return false;
            }
        };
    }

    /**
     * Data URIs go through RxJava: decoding and writing run on Schedulers.io, and the key arrives
     * on the main thread where the menu is shown. If prepareImageFile returns null, RxJava 2 turns
     * the null map result into an error, onError ignores it and no menu appears. Other sources go
     * straight to the menu.
     */
    private void onImageLongClick(String image) {
        if (Base64ImageUtils.isBase64Image(image)) {
            io.reactivex.observers.DisposableObserver observer = new io.reactivex.observers.DisposableObserver() {
                public void onNext(Object o) {
                    String imageKey = (String) o;
                    this.showMenuForPath(imageKey);
                }

                private void showMenuForPath(String imageKey) {
                    if (TextUtils.isEmpty(imageKey)) {
                        return;
                    }
                    WebViewLongClickHelper.this.showImageMenu(imageKey);
                }

                public void onError(Throwable throwable) {
                }

                public void onComplete() {
                }
            };
            io.reactivex.Observable.just(image).map(new io.reactivex.functions.Function() {
                @Override
                public Object apply(Object o) throws Exception {
                    String imagePath = (String) o;
                    return this.prepareImageForPath(imagePath);
                }

                private String prepareImageForPath(String imagePath) {
                    return WebViewLongClickHelper.this.prepareImageFile(imagePath, WebViewLongClickHelper.this.activity);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
        } else {
            WebViewLongClickHelper.this.showImageMenu(image);
        }
    }

    private String prepareImageFile(@NonNull String imagePath, @NonNull Context context) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        // Example: 'data:image/png;base64,AAAA' splits into the header and 'AAAA', and only the
        // second part is written; a string with no comma gives one part and returns null.
        String[] imageBase64Array = imagePath.split(",");
        if (imageBase64Array.length < 2) {
            return null;
        }
        // The key is a hash of the whole data URI, so the same image always maps to the same cache
        // name; the caller receives the key rather than a path.
        String imageKey = Md5Utils.md5Half(imagePath);
        Base64ImageUtils.saveBase64Image(imageBase64Array[1], FileStorage.getInstance().mediaDirName(2), ImageLoaderHelper.getCachePath(imageKey), context);
        return imageKey;
    }

    private void showImageMenu(String imagePath) {
        if (TextUtils.isEmpty(imagePath) || this.activity == null) {
            return;
        }
        final String finalImagePath = imagePath;
        // Without a network the menu is not shown at all, only a toast.
        if (!NetworkUtils.isNetworkConnected(this.activity)) {
            DialogUtils.showToastResId(R.string.check_your_network_setting, Gravity.BOTTOM, this.activity);
            return;
        }
        String menuTitles[] = {
                VerticalItemMenuLayout.VerticalMenuItem.WebView_Long_Click_Share_Picture.name(),
                VerticalItemMenuLayout.VerticalMenuItem.WebView_Long_Click_Save_Picture.name(),
                VerticalItemMenuLayout.VerticalMenuItem.WebView_Long_Click_Scan_Picture.name()
        };
        DefaultMenuDialogFragment dialogFragment = DefaultMenuDialogFragment.newInstance(new DialogBuilder().
                setTitleArrayId(R.array.webview_long_click_menu_array).
                setTitleArray(menuTitles).
                setGravity(Gravity.START));
        dialogFragment.setItemClickListener(this.createMenuListener(finalImagePath));
        // Shown only from a FragmentActivity, because it needs the support FragmentManager; other
        // activities get no menu.
        if (this.activity instanceof FragmentActivity) {
            DefaultMenuDialogFragment.show(((FragmentActivity) this.activity).getSupportFragmentManager(), dialogFragment);
        }
    }

    @NonNull
    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener createMenuListener(@NonNull final String imagePath) {
        return new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {

            // Rechecks the network because it may have dropped while the menu was open; every path
            // ends by dismissing the menu.
            public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItem menuItem) {
                if (!NetworkUtils.isNetworkConnected(WebViewLongClickHelper.this.activity)) {
                    DialogUtils.showToastResId(R.string.check_your_network_setting, Gravity.BOTTOM, WebViewLongClickHelper.this.activity);
                    WebViewLongClickHelper.this.popDialogBackStack();
                    return;
                }
                switch (menuItem) {
                    case WebView_Long_Click_Share_Picture: {
                        this.shareImage(imagePath);
                        break;
                    }
                    case WebView_Long_Click_Save_Picture: {
                        this.saveImage(WebViewLongClickHelper.this.activity, imagePath);
                        break;
                    }
                    // This is the last case, so no break is needed.
                    case WebView_Long_Click_Scan_Picture: {
                        this.scanImage(imagePath);
                    }
                }
                WebViewLongClickHelper.this.popDialogBackStack();
            }


            // Loads the image through ImageLoaderHelper first, so the share menu opens only once
            // the image is available and gets imagePath as its source id; a load failure shows a
            // toast instead.
            private void shareImage(@NonNull final String imagePath) {
                ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (WebViewLongClickHelper.this.activity != null) {
                            DialogUtils.showToastResId(R.string.image_load_failed, Gravity.BOTTOM, WebViewLongClickHelper.this.activity);
                        }
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (WebViewLongClickHelper.this.activity instanceof FragmentActivity) {
                            PhotoShareMenuHelper.ShareInfo shareInfo = new PhotoShareMenuHelper.ShareInfo().setSourceId(imagePath);
                            PhotoShareMenuHelper photoShareMenuHelper = new PhotoShareMenuHelper(
                                    WebViewLongClickHelper.this.activity,
                                    ((FragmentActivity) WebViewLongClickHelper.this.activity).getSupportFragmentManager(), shareInfo);
                            photoShareMenuHelper.showMenu();
                        }
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                };
                ImageLoaderHelper.loadImage(imagePath, imageLoadingListener, activity);
            }

            private void saveImage(@NonNull Activity activity, String imagePath) {
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                // Starts the download only when checkStoragePermission returns true for request
                // code 110; otherwise nothing is saved in this call.
                if (PermissionHelper.checkStoragePermission(activity, 110, -1)) {
                    ImageDownloadTask.start(activity, imagePath, imagePath, GifUtil.isGif(imagePath), true);
                }
            }

            private void scanImage(@NonNull String imagePath) {
                // Opens the viewer with a one-element list positioned at index 0.
                Intent intent = new Intent(WebViewLongClickHelper.this.activity, PhotoScanSimpleActivity.class);
                ArrayList<String> listUrls = new ArrayList<String>();
                listUrls.add(imagePath);
                intent.putExtras(new PhotoShareParams().setIndex(0).setListUrls(listUrls).build());
                WebViewLongClickHelper.this.activity.startActivity(intent);
            }

        };
    }

    /**
     * savedInstanceState wins over the arguments when it is not null. The flag counts if the
     * bundle's own longclick value is Y in any case, or if the bundle's url carries the flag in
     * its query.
     */
    private static boolean hasLongClickFlag(Bundle savedInstanceState, Bundle argument) {
        String url;
        if (savedInstanceState == null) {
            savedInstanceState = argument;
        }
        if (savedInstanceState == null) {
            return false;
        }
        url = savedInstanceState.getString("url");
        if ("Y".equalsIgnoreCase(savedInstanceState.getString("longclick"))) {
            return true;
        }
        return WebViewLongClickHelper.isLongClickUrl(url);
    }

    private static boolean isLongClickUrl(@NonNull String url) {
        HashMap<String, String> params;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        params = UrlParamUtils.parseUrlParams(url);
        // Requires longclick to be present with value Y, compared ignoring case; an empty or
        // unparsable url counts as unflagged.
        return params != null && params.size() > 0 && params.containsKey("longclick") && "Y".equalsIgnoreCase(params.get("longclick"));
    }

    public static void resetIfNotLongClick(@Nullable WebViewLongClickHelper helper, @Nullable String url) {
        if (helper == null || TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        // The same test as isLongClickUrl, negated; a null helper or an empty url returns earlier
        // and leaves things as they are.
        if (params == null || params.size() <= 0 || !params.containsKey("longclick") || !"Y".equalsIgnoreCase(params.get("longclick"))) {
            helper.release();
        }
    }

    private void popDialogBackStack() {
        if (this.activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) this.activity).getSupportFragmentManager();
            // dismissExisting is tried first; the back stack is popped only when nothing was
            // dismissed and entries remain, so one menu action removes at most one layer.
            if (!DefaultMenuDialogFragment.dismissExisting(fragmentManager) && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Removes the listener and drops both references; after this, showImageMenu returns early
     * because activity is null.
     */
    public void release() {
        if (this.webView != null) {
            webView.setOnLongClickListener(null);
        }
        this.webView = null;
        this.activity = null;
    }
}
