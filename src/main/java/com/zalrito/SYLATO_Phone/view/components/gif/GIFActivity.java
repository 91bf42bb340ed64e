/*
 * Full-screen viewer for one animated GIF, with back, save and forward buttons. onCreate reads the
 * url, an optional local path and account keys from the Intent, builds the views, then shows the
 * GIF. A local file at path is decoded first; if it is absent or fails, the url is fetched through
 * Universal Image Loader and its cached file is decoded with GifDrawable. When the decoder reports
 * the data is not a GIF at all, handleError hands the url to PhotoScanSimpleActivity and finishes
 * this screen.
 */
package com.zalrito.SYLATO_Phone.view.components.gif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.PhotoShareParams;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PageColors;
import com.zalrito.SYLATO_Phone.view.share.builder.DownloadPicBuilder;
import com.zalrito.SYLATO_Phone.view.share.builder.ShareLauncher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

public class GIFActivity extends BaseActivity implements OnClickListener {

    /**
     * Intent extra keys read in getInfoByIntent; url must be present, and the other extras may be
     * missing.
     */
    public static final String KEY_PATH = "path";
    public static final String KEY_URL = "url";
    public static final String KEY_SNS_PK = "sns_pk";
    public static final String KEY_ARTICLEPK = "article_pk";
    public static final String KEY_CHANNELPK = "channel_pk";
    private String url = null;
    private String path = null;
    private String article_pk = null;
    private String channel_pk = null;
    private ImageView backButton = null;
    private ImageView saveButton = null;
    private ImageView transmitButton = null;
    private ImageView gifView = null;
    private GlobalLoadingView mLoading = null;
    private LinearLayout menuLayout = null;
    /**
     * Account key for forwarding; defaults to "100000" when the Intent has none, and also stands
     * in for a missing channel_pk when the photo viewer is opened.
     */
    private String snsPk = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // Order matters: the Intent fields must be set before showGif reads path and url, and the
        // views must exist first because setGifViewSrc does nothing while gifView is null. close()
        // in getInfoByIntent only finishes the activity, so this method still makes the next two
        // calls.
        getInfoByIntent();
        initViews();
        showGif();

    }

    protected void showGif() {
        boolean shown = false;
        if (path != null) {
            try {
                setGifViewSrc(path);
                shown = true;
            } catch (IOException e) {
                e.printStackTrace();
                // A true result means handleError has already replaced this screen with the photo
                // viewer. Otherwise the local copy is deleted and the url is fetched instead.
                boolean handled = handleError(e);
                if (handled) {
                    return;
                } else {
                    FileStorage.getInstance().deleteFile(path);
                }
            }
        }
        // Reached when path was absent or its file could not be decoded.
        if (!shown) {
            downloadImage(url);
        }
    }

    protected void getInfoByIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
            path = intent.getStringExtra(KEY_PATH);
            snsPk = intent.getStringExtra(KEY_SNS_PK);
            article_pk = intent.getStringExtra(KEY_ARTICLEPK);
            channel_pk = intent.getStringExtra(KEY_CHANNELPK);
            // A missing url closes the screen, and the fields already read keep their values.
            if (url == null) {
                close();
                return;
            }
            if (snsPk == null) {
                snsPk = "100000";
            }
        }
    }

    /**
     * 初始化ui
     */
    protected void initViews() {
        setContentView(R.layout.gif_activity_layout);
        boolean is_night_mode = PersonalizeSettings.isNightMode(this);
        if (is_night_mode) {
            this.findViewById(R.id.gif_bg).setBackgroundResource(R.color.photo_backgroud_night);
        } else {
            this.findViewById(R.id.gif_bg).setBackgroundResource(R.color.sylato_main_background);
        }
        backButton = findViewById(R.id.gif_back_button);
        saveButton = findViewById(R.id.gif_save_button);
        gifView = findViewById(R.id.gif_view);
        mLoading = findViewById(R.id.gif_image_view);
        // The loading view starts hidden and appears once a download starts; its retry button
        // calls downloadImage again.
        mLoading.hideWithAnimation();
        mLoading.setRetryButtonOnClickListener(onRetryClick);
        menuLayout = findViewById(R.id.imgScanMenuLayout);
        PageColors pageColors = new PageColors(this);
        menuLayout.setBackgroundColor(pageColors.barBackgroundColor);
        transmitButton = findViewById(R.id.gif_transmit_button);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        transmitButton.setOnClickListener(this);
    }

    /**
     * Returns quietly when either the path or the view is null, which leaves the view empty.
     * GifDrawable throws GifIOException, an IOException subclass, for bad data, and handleError
     * inspects it.
     */
    private void setGifViewSrc(String srcPath) throws IOException {
        if (srcPath == null || gifView == null) {
            return;
        }
        GifDrawable gifDrawable = new GifDrawable(srcPath);
        gifView.setImageDrawable(gifDrawable);
    }

    /**
     * The Bitmap handed to onLoadingComplete is ignored. Instead the cached file for the url is
     * looked up and decoded with GifDrawable, so all of its frames play rather than the single
     * frame a Bitmap holds.
     */
    private void downloadImage(String imgUrl) {
        // Initializes the shared loader on demand so that loadImage can run.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderHelper.init(getApplicationContext());
        }
        ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (mLoading != null) {
                    mLoading.showLoading();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (mLoading != null) {
                    mLoading.showNetError();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mLoading != null) {
                    mLoading.hideWithAnimation();
                }
                String filePath = FileStorage.getInstance().getFilePath(imageUri, false, getApplicationContext());
                try {
                    setGifViewSrc(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // As in showGif, a true result means the screen was already replaced; any
                    // other decode error shows the net error view with its retry button.
                    boolean handled = handleError(e);
                    if (handled) {
                        return;
                    }
                    if (mLoading != null) {
                        mLoading.showNetError();
                    }
                }
            }
        });
    }

    OnClickListener onRetryClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            downloadImage(url);
        }
    };

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Drops the GIF drawable, then clears the button bitmaps and click listeners and empties the
     * menu layout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMemory();
        if (menuLayout != null) {
            menuLayout.removeAllViews();
        }
        if (mLoading != null) {
            mLoading.hideWithAnimation();
        }
        if (backButton != null) {
            backButton.setImageBitmap(null);
            backButton.setOnClickListener(null);
        }
        if (saveButton != null) {
            saveButton.setImageBitmap(null);
            saveButton.setOnClickListener(null);
        }
        if (transmitButton != null) {
            transmitButton.setImageBitmap(null);
            transmitButton.setOnClickListener(null);
        }
    }

        /**
         * Returns true only for NOT_GIF_FILE, after it starts PhotoScanSimpleActivity with the url
         * as a one-item list at index 0 and finishes this screen. OPEN_FAILED and READ_FAILED
         * delete the file at path, even when the failing file came from the download, and return
         * false. Other codes and exceptions that are not GIF errors return false with no other
         * action.
         */
        private boolean handleError(IOException exception) {
        if ((exception instanceof GifIOException) == false) {
            return false;
        }
        GifIOException error = (GifIOException) exception;
        if (error.reason.getErrorCode() == GifError.NOT_GIF_FILE.getErrorCode()) {
            //不是Gif
            Intent intent = new Intent(this, PhotoScanSimpleActivity.class);
            ArrayList<String> list = new ArrayList<>();
            list.add(url);
            intent.putExtras(new PhotoShareParams().setChannelPk(channel_pk == null ? snsPk : channel_pk).setIndex(0).setListUrls(list).setArticlePk(article_pk).build());
            startActivity(intent);
            finish();
            ActivityTransitions.applyPushLeftIn(this);
            return true;
        }

        if (error.reason.getErrorCode() == GifError.OPEN_FAILED.getErrorCode() ||
                error.reason.getErrorCode() == GifError.READ_FAILED.getErrorCode()) {
            FileStorage.getInstance().deleteFile(path);
        }
        return false;
    }

    private void releaseMemory() {
        if (gifView != null) {
            gifView.setImageDrawable(null);
        }
        System.gc();
    }

    private void close() {
        this.finish();
        ActivityTransitions.applyPushLeftIn(this);
    }

    /**
     * Uses the post and at URLs of the account stored under snsPk; without such an account, a
     * fixed post address and no at URL are used. The share class is written in full because the
     * imported ShareLauncher is a different class, from share.builder.
     */
    private void transmitImage(String imgUrl) {
        String postUrl = null;
        String atUrl = null;
        SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(snsPk, this);
        if (accountModel != null) {
            postUrl = accountModel.getPost_url();
            atUrl = accountModel.getAt_url();
        } else {
            postUrl = "http://api.newsreader.example/weibo/api_post.php?act=post_img";
            atUrl = null;
        }
        new com.zalrito.SYLATO_Phone.view.share.ShareLauncher().share(this, snsPk, postUrl, imgUrl, "", "", atUrl, null, null);
    }

    @Override
    protected int getThemeId() {
        return ThemeManager.getThemeStyleDefault();
    }

    /**
     * Save passes the url to the download builder with the GIF flag set; forward shares the same
     * url through transmitImage.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gif_back_button) {
            close();
        } else if (id == R.id.gif_save_button) {
            ShareLauncher.launch(this, new DownloadPicBuilder().setPicUrl(this.url).setGif(true).build());
        } else if (id == R.id.gif_transmit_button) {
            transmitImage(this.url);
        }
    }

}
