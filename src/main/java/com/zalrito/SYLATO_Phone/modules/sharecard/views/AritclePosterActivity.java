/*
 * Builds a shareable poster image for an article and passes it to the share target the user picks.
 * start packs the article's keys, an optional share-card model and a font string pulled out by
 * regex into an Intent. Once the cover view has been laid out, loadFromIntent either uses that
 * model or fetches one with ArticleShareCardLoader. The rest runs in a fixed order: load the QR
 * code and logo bitmaps, load or pick a cover, fill the text views, render the title in a WebView,
 * then open PosterShareFragment. Picking a target snapshots the image_content view into
 * posterBitmap and hands it to ShareCardSharer; onDestroy cancels pending loaders and recycles the
 * bitmaps.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareCardModel;
import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;
import com.zalrito.SYLATO_Phone.modules.sharecard.b.ShareBitmaps;
import com.zalrito.SYLATO_Phone.modules.sharecard.c.ArticleShareCardLoader;
import com.zalrito.SYLATO_Phone.modules.sharecard.c.ShareCardSharer;
import com.zalrito.SYLATO_Phone.modules.sharecard.c.ShareImageLoader;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.StringUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.snackbar.SnackbarHelper;

import org.json.JSONObject;

public class AritclePosterActivity extends BaseActivity {


    private GlobalLoadingView loadingView;

    private View videoPlayButton;
    private View videoPlayIcon;
    private View topBar;
    private View imageContent;
    private TextView fromText;
    private TextView shareTime;
    private TextView shareContent;
    private TextView titleView;
    private WebView shareWebView;
    /**
     * Title passed to the WebView script in onPageFinished; fillContent sets it just before
     * loading the page, so the script only reads it after that.
     */
    private String title;
    private ImageView qrcodeImage;
    /**
     * QR code bitmap from ShareBitmaps.getStreamBitmap; it must be non-null before the cover step
     * runs, and onDestroy recycles it.
     */
    private Bitmap qrcodeBitmap;
    private ImageView sylatoLogo;
    /**
     * Logo bitmap from ShareBitmaps.getFileBitmap; like qrcodeBitmap, it must be present for
     * loading to go on.
     */
    private Bitmap logoBitmap;
    private ImageView shareCover;
    /**
     * Set only when fitBitmapToView crops a tall cover into a new bitmap, so that onDestroy can
     * recycle the copy; otherwise it stays null.
     */
    private Bitmap scaledCoverBitmap;
    private ImageView shareBgIcon;
    /**
     * Snapshot of image_content taken on the first share; later shares reuse it instead of
     * redrawing the view.
     */
    private Bitmap posterBitmap;

    /**
     * Font data read from the Intent in loadFromIntent and passed as fontSrc to the title script;
     * it is empty when no regex matched.
     */
    private String fontBase64;



    /**
     * Last sharer created in shareTo, kept so onDestroy can cancel it.
     */
    private ShareCardSharer posterShareHelper;

    /**
     * Records the analytics event, then starts the activity with the article's keys, which let it
     * fetch a card from the server when none is passed. The share-card model comes from the full
     * content first and falls back to the article's own model. The title font is pulled out with
     * the card's regex, trying the full content before the article content.
     */
    static public void start(@NonNull Context context, @NonNull ArticleModel articleModel, @NonNull ArticleFullContentModel fullContentModel){

        AnalyticsManager.getInstance().trackEvent(context, "ShareArticleCard","");
        Intent intent = new Intent(context,AritclePosterActivity.class);
        intent.putExtra("aritcle_pk_key",articleModel.getPk());
        intent.putExtra("aritcle_appid_key",articleModel.getApp_ids());
        intent.putExtra("aritcle_full_url_key",articleModel.getFull_url());
        intent.putExtra("aritcle_full_arg_key",articleModel.getFull_arg());

        // Stays empty when there is no card model, no regex or no match, so the Intent always
        // carries a string for this key.
        String fontBase64 = "";

        if(fullContentModel != null) {
            ArticleShareCardModel cardModel = fullContentModel.getShareCardModel();
            if(cardModel == null) {
                cardModel = articleModel.getShareCardModel();
            }

            if(cardModel !=null && !TextUtils.isEmpty(cardModel.getTitleFontRegex())) {
                fontBase64 = StringUtils.extractRegexGroup(cardModel.getTitleFontRegex(), fullContentModel.getContent());
                if(TextUtils.isEmpty(fontBase64)) {
                    fontBase64 = StringUtils.extractRegexGroup(cardModel.getTitleFontRegex(), articleModel.getContent());
                }
            }

            // Puts null when neither source has a card model; loadFromIntent then gets null and
            // loads from the server.
            intent.putExtra("aritcle_share_card_model_key",(Parcelable) cardModel);
        }

        intent.putExtra("aritcle_font_base64_key",fontBase64);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aritcle_poster);
        clearRedPoint();
        initViews();
        loadingView.showLoading();
        loadingView.setLoadText(getString(R.string.article_poster_loading_text));
        // Loading waits for the first layout pass because fitBitmapToView needs shareCover's
        // measured width; the listener removes itself so this runs only once.
        this.shareCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shareCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadFromIntent();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes an open share menu first and leaves the activity only when no menu is
        // showing.
        if(this.shareFragment != null && this.shareFragment.isVisible()) {
            this.shareFragment.dismiss();
        }else {
            super.onBackPressed();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the sharer and both async loaders and recycles each bitmap this activity holds,
        // skipping any that are already recycled.
        if(this.scaledCoverBitmap != null && !scaledCoverBitmap.isRecycled()) {
            scaledCoverBitmap.recycle();
        }

        if(this.logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }

        if(this.qrcodeBitmap!=null && !qrcodeBitmap.isRecycled()) {
            qrcodeBitmap.recycle();
        }

        if(this.posterShareHelper !=null) {
            this.posterShareHelper.cancel();
        }

        if(this.posterImageLoader!=null) {
            this.posterImageLoader.cancel();
        }

        if(this.shareCardLoader !=null) {
            this.shareCardLoader.cancel();
        }

        if(posterBitmap!=null && !posterBitmap.isRecycled()) {
            posterBitmap.recycle();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        this.topBar = findViewById(R.id.top_bar);
        this.titleView = (TextView) findViewById(R.id.title_view);
        this.titleView.setText(R.string.aritcle_poster_title);
        this.shareWebView = (WebView) findViewById(R.id.share_title);
        this.shareWebView.setBackgroundColor(0x00000001);
        WebSettings settings = this.shareWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.shareWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after title.html loads and calls ClientWin.setTitle with the title and the
                // font. JSONObject.quote turns each into a JS string literal, so quotes or
                // newlines in them cannot break the script. The returned value is ignored; its
                // arrival only triggers the share menu.
                shareWebView.evaluateJavascript("javascript:ClientWin.setTitle({ title: " + JSONObject.quote(title) + ","
                        + "fontSrc: " + JSONObject.quote(fontBase64) + "})", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleValue((String)o);
                    }

                    public void handleValue(String returnValue) {
                        showShareMenu();

                    }
                });
            }
        });
        this.fromText = (TextView) findViewById(R.id.from_text);
        fromText.setTypeface(FontManager.getInstance(this).getTraditionalTypeface());
        this.shareTime = (TextView) findViewById(R.id.share_time);
        shareTime.setTypeface(FontManager.getInstance(this).getRegularTypeface());
        this.videoPlayButton = findViewById(R.id.share_video_play_btn);
        this.videoPlayIcon = findViewById(R.id.share_video_play_icon);
        this.shareContent = (TextView) findViewById(R.id.share_content);
        shareContent.setTypeface(FontManager.getInstance(this).getRegularTypeface());
        this.shareCover = (ImageView) findViewById(R.id.share_cover);
        this.qrcodeImage = (ImageView) findViewById(R.id.qrcode_image);
        this.sylatoLogo = (ImageView) findViewById(R.id.sylato_logo);
        this.loadingView = (GlobalLoadingView) findViewById(R.id.loading);
        this.shareBgIcon = (ImageView) findViewById(R.id.share_bg_icon);

        this.topBar.setBackgroundColor(Color.WHITE);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The more button reopens the share menu at any time, replacing any menu already attached.
        findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });

        this.imageContent = findViewById(R.id.image_content);

        // Retry reruns the whole chain from loadFromIntent, with either the Intent's model or a
        // fresh server request.
        this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadingView.setLoadText(getString(R.string.article_poster_loading_text));
                loadFromIntent();
            }
        });
        // Stored for showShareMenu, which looks up an existing menu by tag and removes it before
        // showing a new one.
        this.fragmentManager = getSupportFragmentManager();
    }

    /**
     * Writes false for key_article_poster_share_menu_red_point_show in the
     * article_poster_share_show preferences each time the activity is created; apply saves it in
     * the background.
     */
    private void clearRedPoint() {
        SharedPreferences sharedPreferences = PreferencesCache.getPreferences(this,"article_poster_share_show");
        sharedPreferences.edit().putBoolean("key_article_poster_share_menu_red_point_show",false).apply();
    }

    /**
     * Start of the load chain, called after the first layout and again on retry. A card model in
     * the Intent skips the network; otherwise the four article extras from start go to
     * loadFromServer.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        ArticleShareCardModel shareCardModel = intent.getParcelableExtra("aritcle_share_card_model_key");
        this.fontBase64 = intent.getStringExtra("aritcle_font_base64_key");
        if(shareCardModel!=null) {
            showShareCard(shareCardModel);
        }else {
            String pk = intent.getStringExtra("aritcle_pk_key");
            String appIds =intent.getStringExtra("aritcle_appid_key");
            String fullUrl = intent.getStringExtra("aritcle_full_url_key");
            String fullArg = intent.getStringExtra("aritcle_full_arg_key");
            loadFromServer(pk,appIds,fullUrl,fullArg);
        }
    }


    /**
     * Kept in fields so onDestroy can cancel a load that is still running; each call to the loader
     * methods replaces the previous runner.
     */
    private AsyncTaskRunner<ShareBitmaps> posterImageLoader;

    private AsyncTaskRunner<ArticleShareCardModel> shareCardLoader;

    private void loadFromServer(String pk, String appIds, String fullUrl, String fullArg) {
        this.shareCardLoader = new AsyncTaskRunner<>();
        // A null model, whatever the cause, ends in showLoadFailed, which offers a retry.
        this.shareCardLoader.execute(new ArticleShareCardLoader(pk,appIds,fullUrl,fullArg), new AsyncTaskRunner.CompleteCallback<ArticleShareCardModel>() {
            @Override
            public void onCompleteExecute(@Nullable ArticleShareCardModel model) {
                handleModel(model);
            }

            public void handleModel(@Nullable ArticleShareCardModel model) {
                if(model!=null) {
                    showShareCard(model);
                }else {
                    showLoadFailed();
                }
            }
        });
    }

    private void showShareCard(@NonNull ArticleShareCardModel model) {

        // Always starts with the logo and the QR code; loading the cover waits until both have
        // arrived.
        loadPosterImages(model.getLogo(),model.getQrcodeUrl(),model);

    }


    private void showShareMenu() {
                // Removes any menu still attached under the Poster_share_menu tag, the same tag
                // showMenu uses, so repeated calls leave only one menu. commitAllowingStateLoss
                // lets this run from async callbacks even after the state has been saved.
                shareFragment = (PosterShareFragment)this.fragmentManager.findFragmentByTag("Poster_share_menu");
                if(shareFragment !=null) {
                    this.fragmentManager.beginTransaction().remove(shareFragment).commitAllowingStateLoss();
                }
                // This menu variant includes isSina; the chosen item goes to shareTo.
                shareFragment = PosterShareFragment.newShareMenu(new PosterShareFragment.ShareTargetListener() {
                    @Override
                    public void onShareTargetSelected(ShareItem shareItem) {
                        shareTo(shareItem);
                    }
                });
                shareFragment.showMenu(fragmentManager);
    }

    /**
     * Shows a snackbar and switches the loading view to its network-error state, whose retry
     * button restarts loadFromIntent.
     */
    private void showLoadFailed() {
        String message = this.getResources().getString(R.string.article_poster_fail_tips);
        SnackbarHelper.show(message,this);
        if(loadingView!=null) {
            loadingView.showNetError();
        }
    }

    /**
     * ShareImageLoader fetches the logo and the QR code; both bitmaps must be non-null, or the
     * load fails and nothing else is drawn.
     */
    private void loadPosterImages(String logoUtl, String qrcodeUrl, ArticleShareCardModel model) {
        this.posterImageLoader = new AsyncTaskRunner<>();
        this.posterImageLoader.execute(new ShareImageLoader(this,logoUtl,qrcodeUrl), new AsyncTaskRunner.CompleteCallback<ShareBitmaps>() {
            @Override
            public void onCompleteExecute(ShareBitmaps sharePosterImages) {
                handleBitmaps(sharePosterImages);
            }

            public void handleBitmaps(ShareBitmaps sharePosterImages) {
                // A null result counts as a failure, like a missing bitmap.
                if(sharePosterImages!=null) {
                    // Both fields are set even when one of them is null; fillContent checks each
                    // before use.
                    qrcodeBitmap = sharePosterImages.getStreamBitmap();
                    logoBitmap = sharePosterImages.getFileBitmap();
                    if(qrcodeBitmap != null && logoBitmap!=null) {
                        loadCover(model);

                    }else {
                        showLoadFailed();
                    }
                }else {
                    showLoadFailed();
                }


            }
        });
    }


    private PosterShareFragment shareFragment;
    private FragmentManager fragmentManager;
    /**
     * Picks the cover in priority order: a cover URL is downloaded and fitted, otherwise a named
     * bgIcon selects a bundled drawable, otherwise the card is filled with no image. Every branch
     * ends in fillContent except a failed download, which goes to showLoadFailed.
     */
    private void loadCover(@NonNull ArticleShareCardModel model) {
        String cover = model.getCover();
        String bgIcon = model.getBgIcon();
        if(!TextUtils.isEmpty(cover)) {
            loadImage(cover, new ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    fitBitmapToView(bitmap,shareCover);
                    if(videoPlayButton != null && videoPlayIcon!=null){
                        // The play button and icon change visibility only here, over a downloaded
                        // cover; the other branches leave them as the layout set them.
                        int visibility = model.isVideoArticle()?View.VISIBLE:View.GONE;
                        videoPlayButton.setVisibility(visibility);
                        videoPlayIcon.setVisibility(visibility);
                    }

                    fillContent(model);
                }

                @Override
                public void onLoadFailed2() {
                    showLoadFailed();
                }
            });

        }else if(!TextUtils.isEmpty(bgIcon)) {
            setDefaultIcon(bgIcon,model);
        }else {
            fillContent(model);

        }
    }

    private void placeholder() {

    }

    /**
     * Maps bgIcon to a drawable: video_icon selects the video image, while txt_icon or any other
     * value selects the text image. The cover view is hidden so that only the background icon
     * shows.
     */
    private void setDefaultIcon(@NonNull String bgIcon,@NonNull ArticleShareCardModel model) {
        int defaultIcon = R.drawable.aritcle_poster_default_txt_icon;
        switch (bgIcon){
            case "txt_icon":
                defaultIcon = R.drawable.aritcle_poster_default_txt_icon;
                break;
            case "video_icon":
                defaultIcon = R.drawable.aritcle_poster_default_video_icon;
                break;
            default:
                break;
        }
        if(this.shareCover!=null) {
            this.shareCover.setVisibility(View.GONE);
        }
        if(this.shareBgIcon != null) {
            this.shareBgIcon.setImageResource(defaultIcon);
        }

        fillContent(model);


    }

    /**
     * Loads the URL as a Bitmap through Glide into a SimpleTarget and forwards success or failure
     * to the listener. SimpleTarget's default size asks for the original image size, so the
     * fitting is left to fitBitmapToView.
     */
    private void loadImage(@NonNull String url,@NonNull final ImageLoadListener listener) {
        GlideProvider.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onImageLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                listener.onLoadFailed2();
            }
        });
    }

    /**
     * Last step of the load chain: sets the QR code, logo, author, relative date and summary,
     * hides the loading view and shows image_content. The title is then drawn through the WebView,
     * whose page-finished callback opens the share menu. With no title, the WebView is made
     * INVISIBLE, so it still takes up space, and the menu opens right away.
     */
    private void fillContent(@NonNull ArticleShareCardModel model) {
        if(this.qrcodeBitmap!=null ) {
            this.qrcodeImage.setImageBitmap(this.qrcodeBitmap);
        }
        if(this.logoBitmap!=null) {
            this.sylatoLogo.setImageBitmap(this.logoBitmap);
        }
        if(fromText!=null) {
            fromText.setText(model.getAuthor());
        }
        if(shareTime!=null) {
            String fromPublishTime = DateUtils2.formatRelativeDateTime(model.getDate());
            shareTime.setText(fromPublishTime);
        }
        if(this.shareContent!=null) {
            String content = model.getContent();
            if(TextUtils.isEmpty(content)) {
                // An empty summary is hidden instead of being shown blank.
                shareContent.setVisibility(View.GONE);
            }else {
                shareContent.setText(model.getContent());
            }
            if(TextUtils.isEmpty(content) && TextUtils.isEmpty(model.getCover())) {
                placeholder();
            }
        }
        if(this.loadingView!=null) {
            this.loadingView.hideWithAnimation();
        }

        if(this.imageContent!=null) {
            imageContent.setVisibility(View.VISIBLE);
        }
        if(shareWebView!=null) {
            if(TextUtils.isEmpty(model.getTitle())) {
                shareWebView.setVisibility(View.INVISIBLE);
                showShareMenu();
            }else {
                this.title =  model.getTitle();
                shareWebView.loadUrl("file:///android_asset/html/poster/title.html");
            }

        }

    }

    /**
     * Sizes the cover view to the view's width at the bitmap's aspect ratio, clamped between 105
     * dp and 427 dp. If the cover is too tall, the top of the bitmap is copied into a new one so
     * that, once scaled, it fills exactly the maximum height. Example: a 1080 px view and a
     * 540x900 bitmap give r = 2.0 and realHeight = 1800; with a 1281 px maximum, srcHeight is 640
     * and the top 540x640 is kept. If the cover is too short, only the view height is raised to
     * the minimum.
     */
    private void fitBitmapToView(@NonNull Bitmap bitmap, @NonNull ImageView coverView) {
        int maxCoverHeightDp = 427;
        int maxCoverHeight = BitmapUtils.dpToPx(this,(float)maxCoverHeightDp);

        int minCoverHeightDp = 105;
        int minCoverHeight = BitmapUtils.dpToPx(this,(float)minCoverHeightDp);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int viewWidth = coverView.getWidth();
        int dstHeight = bitmapHeight;
        float r = viewWidth*1.0f/bitmapWidth;
        int realHeight = (int)(r*bitmapHeight);
        if(realHeight > maxCoverHeight) {
            dstHeight = maxCoverHeight;
            int srcHeight = (int)(maxCoverHeight/r);
            // Drawing at 0,0 into a shorter bitmap keeps the top of the image and drops the rest.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmapWidth,srcHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.drawBitmap(bitmap,0,0,null);
            bitmap = scaledBitmap;
            this.scaledCoverBitmap = bitmap;
        }else if(realHeight < minCoverHeight) {
            dstHeight = minCoverHeight;
        }else {
            dstHeight = realHeight;
        }

        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = dstHeight;

        coverView.setImageBitmap(bitmap);
    }



    /**
     * Logs an analytics event for the chosen target, then shares the poster image; does nothing
     * when image_content is missing.
     */
    private void shareTo(@NonNull ShareItem shareItem) {

        if(imageContent!=null) {
            switch (shareItem) {
                case isSina:
                    AnalyticsManager.getInstance().trackEvent(this,"ShareArticleCardWeibo","");
                    break;
                case isWeChat:
                    AnalyticsManager.getInstance().trackEvent(this,"ShareArticleCardWeChat","");
                    break;
                case isWeChatFriends:
                    AnalyticsManager.getInstance().trackEvent(this,"ShareArticleCardMoment","");
                    break;
                case isDownload:
                    AnalyticsManager.getInstance().trackEvent(this,"ShareArticleCardDown","");
                    break;
            }
            imageContent.buildDrawingCache();
            // The snapshot is taken only once, at image_content's current size, and reused for
            // every later target.
            if(posterBitmap==null) {
                posterBitmap = Bitmap.createBitmap(imageContent.getWidth(),imageContent.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(posterBitmap);
                imageContent.draw(canvas);
            }
            // Replaces the previous sharer reference, so onDestroy cancels only the latest one.
            posterShareHelper = ShareCardSharer.create(this, shareItem,posterBitmap);
        }

    }

    /**
     * Callback for loadImage; onLoadFailed2 reports a failed download.
     */
    private interface ImageLoadListener{
        void onImageLoaded(Bitmap bitmap);
        void onLoadFailed2();
    }

}
