/*
 * Draws the title bar above an in-app web page: a RelativeLayout with back, more, ad and share
 * buttons, a title, and, once they are added, a divider and a load progress strip. After
 * inflation, initViews must run first, because it looks up the child views and applies the theme,
 * and most setters then act on those fields. The immersive flag is turned on by
 * enableImmersiveMode and never turned off here; it is shared state that swaps icons, hides the
 * divider and title, and shifts the popup. Clicks go through onClick to the action listener, the
 * more popup, the ad router or the share sheet. The popup's WebViewMoreView calls back
 * onPopupDismiss to close it.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BrowserShareBaiduStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.math.BigDecimal;
import java.util.Locale;

public class WebTitleView extends RelativeLayout implements View.OnClickListener, WebViewMoreView.PopupItemClickListener {
    private TextView titleText = null;
    private ImageView backButton = null;
    private ImageView moreButton = null;
    private ImageView adButton = null;
    private RelativeLayout progressContainer = null;
    private ImageView shareButton;
    private View progressShowingView = null;
    private View progressAlreadyShowView = null;
    private View dividerView = null;
    private WebBrowseActionListener listener = null;
    /**
     * Target of the ad button. It is passed to RecommendItemRouter unchanged, so it is whatever
     * setJumpModel last stored, or null if setJumpModel was never called.
     */
    private RecommendItemModel jumpModel;//推荐位广告
    private WebView webView = null;
    /**
     * When set, a tap on the more button goes here instead of opening the built-in popup.
     */
    private View.OnClickListener moreClickListener;
    private ShareMenuView.OnItemMenuClickListener shareMenuListener;
    /**
     * The popup currently open from the more button. showMorePopup clears it when it toggles the
     * popup closed.
     */
    private DropDownPopupWindow morePopupWindow;
    /**
     * Set only by enableImmersiveMode. It is read by the icon setters, setProgress, showMorePopup
     * and the share-icon logic.
     */
    private boolean immersive = false;//沉浸式
    /**
     * Stat data for the share button. updateShareState stores it and recordShareStat reads it;
     * null means no stat is sent.
     */
    private BrowserShareBaiduStatModel shareModel;

    public WebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebTitleView(Context context) {
        super(context);
    }

    public WebBrowseActionListener getListener() {
        return listener;
    }

    public void setJumpModel(RecommendItemModel itemModel) {
        this.jumpModel = itemModel;
    }

    public void setListener(WebBrowseActionListener listener) {
        this.listener = listener;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setShareMenuClickListener(ShareMenuView.OnItemMenuClickListener shareMenuListener) {
        this.shareMenuListener = shareMenuListener;
    }

    /**
     * Passing null restores the built-in more popup on the next tap.
     */
    public void setmMoreClick(View.OnClickListener mMoreClick) {
        this.moreClickListener = mMoreClick;
    }

    /**
     * Must be called after the children exist, because each lookup by id assumes the layout holds
     * these views. applyTheme at the end would throw if titleText were missing.
     */
    public void initViews() {
        titleText = (TextView) this.findViewById(R.id.webview_title_text);
        backButton = (ImageView) this.findViewById(R.id.webview_title_back);
        moreButton = (ImageView) this.findViewById(R.id.webview_title_more);
        adButton = (ImageView) this.findViewById(R.id.webview_title_ad);
        shareButton = this.findViewById(R.id.webview_share);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        adButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        this.applyTheme();
    }

    /**
     * Needs initViews first, because moreButton is used here without a null check.
     */
    public void setMoreVisibility(int visibility) {
        this.moreButton.setVisibility(visibility);
    }

    /**
     * Colors come from the static ThemeColors values at call time. In immersive mode the back and
     * more icons are left alone, so the normal theme icons do not overwrite the immersion
     * drawables set by enableImmersiveMode.
     */
    public void applyTheme() {
        this.setBackgroundColor(ThemeColors.backgroundColor);
        titleText.setTextColor(ThemeColors.titleTextColor);
        if (!immersive) {
            backButton.setImageResource(ThemeColors.backIcon);
            moreButton.setImageResource(ThemeColors.moreIcon);
        }
    }

    public void setTextColor(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    /**
     * In immersive mode the given bitmap is ignored and the fixed immersion back icon is shown.
     * Before initViews the call does nothing.
     */
    public void setBackButton(Bitmap bitmap) {
        if (backButton == null) {
            return;
        }
        if (immersive) {
            backButton.setImageResource(R.drawable.ic_toolbar_back_immersion);
        } else {
            backButton.setImageBitmap(bitmap);
        }

    }

    /**
     * Same rule as setBackButton: immersive mode always shows the immersion settings icon instead
     * of the bitmap.
     */
    public void setMoreButton(Bitmap bitmap) {
        if (moreButton == null) {
            return;
        }
        if (immersive) {
            moreButton.setImageResource(R.drawable.ic_toolbar_setting_immersion);
        } else {
            moreButton.setImageBitmap(bitmap);
        }

    }

    public void setDividerColor(int color) {
        if (dividerView != null) {
            dividerView.setBackgroundColor(color);
        }
    }

    /**
     * Adds a 2 px divider and a 4 px progress strip, both in raw pixels. With "top" they align to
     * the bar's bottom edge; any other value, null included, aligns them to the top edge. Call
     * this before setProgress, which does nothing until progressContainer exists. Also call it
     * before enableImmersiveMode, which only moves a container that already exists.
     */
    public void addDividerAndProgressBar(String subviewType) {
        dividerView = new View(getContext());
        dividerView.setBackgroundResource(R.color.webview_title_divider);

        LayoutParams dividerViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);

        if ("top".equals(subviewType)) {
            dividerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            dividerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        this.addView(dividerView, dividerViewLayoutParams);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflated without a parent, so the root's own layout attributes are dropped and
        // containerLayoutParams decides size and position.
        progressContainer = (RelativeLayout) inflater.inflate(R.layout.webview_progress_bar, null);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 4);

        if ("top".equals(subviewType)) {
            containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        this.addView(progressContainer, containerLayoutParams);

        progressShowingView = progressContainer.findViewById(R.id.webview_progress_showing);
        progressAlreadyShowView = progressContainer.findViewById(R.id.webview_progress_already_show);

        // Night mode always uses the fixed blue; otherwise the color resource held in
        // ThemeManager.progressColor is used.
        if (PersonalizeSettings.isNightMode(getContext())) {
            progressShowingView.setBackgroundColor(getResources().getColor(R.color.theme_blue_color));
        } else {
            progressShowingView.setBackgroundColor(getResources().getColor(ThemeManager.progressColor));
        }

        // Stays hidden until setProgress reports a value below 100.
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Sizes the filled strip against the full display width, not this view's width, and shows the
     * strip only while a page is loading.
     */
    public void setProgress(int progress) {
        if (progressContainer == null) {
            return;
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        // width of one percent of the screen, kept to three decimals
        BigDecimal divide = new BigDecimal(displayWidth).divide(new BigDecimal(100), 3, BigDecimal.ROUND_HALF_DOWN);
        // Example: a 720 px wide display gives 7.200 px per percent, so progress 37 gives 266.4,
        // which is truncated to 266 px. Progress is not clamped, so values above 100 give a strip
        // wider than the screen.
        int showingBarWidth = (int) (divide.doubleValue() * progress);

        // The fresh params carry no alignment rules and copy the container's height, which is 4 px
        // as set in addDividerAndProgressBar.
        LayoutParams layoutParams = new LayoutParams(showingBarWidth,
                progressContainer.getLayoutParams().height);
        progressShowingView.setLayoutParams(layoutParams);

        // The divider and the progress strip hide together at 100. dividerView is non-null here
        // because it is created in the same call as progressContainer.
        if (progress == 100) {
            dividerView.setVisibility(GONE);
            progressContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.VISIBLE);
            // In immersive mode the divider stays hidden even while loading.
            dividerView.setVisibility(immersive ? GONE : VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity; a view that is none of the four buttons is ignored.
        if (view == backButton) {
            this.onBackClicked();
        } else if (view == moreButton) {
            this.onMoreClicked();
        } else if (view == adButton) {
            this.onAdClicked();
        } else if (view == shareButton) {
            this.onShareClicked();
        }
    }

    private void onBackClicked() {
        if (listener != null) {
            listener.exit();
        }
    }

    private void onMoreClicked() {
        // A caller-supplied handler fully replaces the popup.
        if (this.moreClickListener != null) {
            this.moreClickListener.onClick(moreButton);
        } else {
            showMorePopup();
        }
    }

    /**
     * Works as a toggle: if the popup is showing it is dismissed and cleared, otherwise a new one
     * is built and shown under this bar. A new WebViewMoreView is inflated on every call, even
     * when the call only closes the popup. The menu gets the WebView before initViews because its
     * theme step reads the WebView's back and forward history to color those items.
     */
    public void showMorePopup() {
        int statusBarHeight = WindowLayoutUtils.getStatusBarHeight(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        WebViewMoreView webViewMoreView = (WebViewMoreView) inflater.inflate(R.layout.webview_more_new, null);
        if (webView != null) {
            webViewMoreView.setWebview(webView);
        }
        webViewMoreView.setListener(listener);
        webViewMoreView.setPopupWindowItemClickListener(this);
        webViewMoreView.initViews();
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            // Any exception from dismiss is ignored. The reference is still cleared, so the next
            // tap opens a new popup.
            try {
                morePopupWindow.dismiss();
            } catch (Exception e) {
                //ignore
            }
            morePopupWindow = null;
        } else {
            morePopupWindow = new DropDownPopupWindow(getContext(), this, webViewMoreView);
            morePopupWindow.setFocusable(true);
            // A non-null background together with outside-touchable lets a touch outside the popup
            // close it.
            morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            morePopupWindow.setOutsideTouchable(true);
            // getContext must be an Activity here, or the cast throws. Nothing is shown while that
            // Activity is finishing.
            if (!((Activity) getContext()).isFinishing()) {
                if (!immersive) {
                    morePopupWindow.showAtAnchor(this);
                } else {
                    // In immersive mode the popup is shifted up by the status bar height.
                    morePopupWindow.showAtAnchor(this, 0, -statusBarHeight);
                }
            }
        }
    }

    /**
     * A null bitmap clears the icon and sets the padding to 0, which is how updateShareState hides
     * it. Tinting uses only the red, green and blue of tintColor; its alpha is dropped.
     */
    private void setShareIcon(Bitmap bitmap, boolean needTint, @ColorInt int tintColor) {
        if (shareButton == null) {
            return;
        }
        int pad = 0;
        if (bitmap != null) {
            pad = getResources().getDimensionPixelSize(R.dimen.sylato_headerbar_new_padding);
        }
        shareButton.setPadding(pad, 0, pad, 0);

        if (needTint) {
            Bitmap tintBitmap = BitmapUtils.tintBitmap(bitmap, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
            shareButton.setImageBitmap(tintBitmap);
        } else {
            shareButton.setImageBitmap(bitmap);
        }
    }

    /**
     * Bundled-drawable counterpart of setShareIcon. Padding is always applied because there is
     * always an icon, and tinting builds a colored bitmap through ImageHelper.
     */
    private void setShareIconRes(@DrawableRes int drawableId, boolean needTint, @ColorInt int tintColor) {
        if (shareButton == null) {
            return;
        }
        int pad = getResources().getDimensionPixelSize(R.dimen.sylato_headerbar_new_padding);
        shareButton.setPadding(pad, 0, pad, 0);
        if (needTint) {
            Bitmap bitmap = ImageHelper.createColorBitmap(getContext(), tintColor, drawableId);
            shareButton.setImageBitmap(bitmap);
        } else {
            shareButton.setImageResource(drawableId);
        }
    }

    /**
     * from 8 clears the share icon, shows the more button and drops the stat model. from 0 hides
     * the more button, keeps the model and picks an icon. Any other value changes nothing.
     */
    public void updateShareState(int from, String shareIconUrl, String shareIconUrlNight, boolean isShareIconEnable, int navigationBgColor, BrowserShareBaiduStatModel shareModel) {
        if (from == 8) {
            setShareIcon(null, false, Color.WHITE);
            setMoreVisibility(VISIBLE);
            this.shareModel = null;
        } else if (from == 0) {
            setMoreVisibility(GONE);
            this.shareModel = shareModel;
            boolean isThemeActive = com.zalrito.SYLATO_Phone.image.ThemeManager.getInstance(getContext()).isThemeActive();
            // Tinting needs all three: an active theme, an enabled icon and non-immersive mode.
            boolean isNeedTint = isThemeActive && isShareIconEnable && !immersive;
            // The night URL is used only when the bar is immersive and the URL is non-empty. For
            // example, immersive mode with an empty night URL falls back to shareIconUrl.
            String tempShareIconUrl = TextUtils.isEmpty(shareIconUrlNight) || !immersive ? shareIconUrl : shareIconUrlNight;
            // An empty chosen URL goes straight to the bundled drawable without a network load.
            if (TextUtils.isEmpty(tempShareIconUrl)) {
                setShareIconRes(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, isNeedTint, navigationBgColor);
            } else {
                loadShareIcon(tempShareIconUrl, isNeedTint, navigationBgColor);
            }
        }
    }

    private void onAdClicked() {
        RecommendItemRouter.openItem(jumpModel, WebTitleView.this.getContext(), (ChannelUrlModel) null);
    }

    private void onShareClicked() {
        // Outside a FragmentActivity the tap does nothing, and no stat is recorded either.
        if (getContext() instanceof FragmentActivity) {
            // The stat is recorded before the sheet opens, so a tap counts even if the sheet is
            // then cancelled.
            recordShareStat();
            CommonShareMenuFragment shareMenuFragment = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromWebActivity.name());
            shareMenuFragment.setMenuClickListener(shareMenuListener);
            // The share source name doubles as the fragment tag.
            shareMenuFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), ArticleProShareEvent.ShareSource.fromWebActivity.name());
        }
    }

    /**
     * isShareIconEnable here carries the tint decision computed by updateShareState. A failed
     * load, a cancelled load and an empty bitmap all fall back to the bundled share drawable. Each
     * callback reads immersive when it fires, not when the load began.
     */
    private void loadShareIcon(String brandIconUrl, boolean isShareIconEnable, int navigationBgColor) {
        if (TextUtils.isEmpty(brandIconUrl)) {
            return;
        }
        ImageLoaderHelper.loadImage(brandIconUrl,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setShareIconRes(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, isShareIconEnable, navigationBgColor);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A bitmap with zero width or height, or a recycled one, cannot be shown,
                        // so the bundled icon is used instead.
                        if (loadedImage.getWidth() * loadedImage.getHeight() > 0 && !loadedImage.isRecycled()) {
                            setShareIcon(loadedImage, isShareIconEnable, navigationBgColor);
                        } else {
                            setShareIconRes(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, isShareIconEnable, navigationBgColor);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setShareIconRes(immersive ? R.drawable.ic_toolbar_share_immersion : R.drawable.ic_toolbar_share, isShareIconEnable, navigationBgColor);
                    }
                }, getContext());
    }

    public void setTitle(String titleString) {
        if (titleText != null) {
            titleText.setText(titleString);
        }
    }

    @Override
    public void onPopupDismiss(boolean clickDismiss) {
        // Only item clicks, which pass true, close the popup here. The field is not cleared, so
        // showMorePopup's isShowing check decides whether the next tap opens or closes the popup.
        if (morePopupWindow != null && clickDismiss) {
            morePopupWindow.dismiss();
        }
    }

    private void recordShareStat() {
        // Types are lowercased under Locale.ROOT, so "Super_Topic_Event" matches too and the
        // result does not depend on the device language. Other types send nothing.
        if (shareModel == null || TextUtils.isEmpty(shareModel.getType())) return;
        switch (shareModel.getType().toLowerCase(Locale.ROOT)) {
            case "super_topic_event":
                AnalyticsManager.getInstance().trackEvent(getContext(), "ShareEvent", shareModel.getId());
                break;
            case "super_topic_topic":
                AnalyticsManager.getInstance().trackEvent(getContext(), "ShareTopic", shareModel.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 开启沉浸式，对title view样式进行修改.
     */
    public void enableImmersiveMode() {
        // A one-way switch: nothing here turns immersive off. Views are found by id again rather
        // than through the fields, so this works even before initViews. If
        // addDividerAndProgressBar runs later, the new container takes its position from
        // subviewType instead of being moved to the top.
        immersive = true;
        ImageView backIcon = findViewById(R.id.webview_title_back);
        ImageView moreIcon = findViewById(R.id.webview_title_more);
        View bottomLine = findViewById(R.id.webview_title_bottom_line);
        backIcon.setImageResource(R.drawable.ic_toolbar_back_immersion);
        moreIcon.setImageResource(R.drawable.ic_toolbar_setting_immersion);
        bottomLine.setVisibility(INVISIBLE);

        TextView titleText = findViewById(R.id.webview_title_text);
        titleText.setVisibility(INVISIBLE);
        if (progressContainer != null) {
            RelativeLayout.LayoutParams lp = (LayoutParams) progressContainer.getLayoutParams();
            // Passing 0 removes the bottom rule set by addDividerAndProgressBar before the top
            // rule is added.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (dividerView != null) {
            dividerView.setVisibility(GONE);
        }
        // Transparent so the page shows through behind the buttons.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * The tint is decided once, before loading, from the active theme and isAdIconEnable. An empty
     * URL, a failed load or a cancelled load all hide the ad button. A successful load shows the
     * ad button and hides the more button.
     */
    public void showAd(String adIconUrl, boolean isAdIconEnable, int navigationBgColor) {
        if (adButton == null) {
            return;
        }
        boolean isNeedTint = com.zalrito.SYLATO_Phone.image.ThemeManager.getInstance(this.getContext()).isThemeActive() && isAdIconEnable;

        if (TextUtils.isEmpty(adIconUrl)) {
            adButton.setVisibility(GONE);
        } else {
            DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder().build();
            ImageLoaderHelper.loadImage(adIconUrl.trim(), adButton, options, getContext(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            adButton.setVisibility(GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (isNeedTint) {
                                Bitmap tintBitmap = BitmapUtils.tintBitmap(loadedImage, Color.red(navigationBgColor), Color.green(navigationBgColor), Color.blue(navigationBgColor));
                                adButton.setImageBitmap(tintBitmap);
                            } else {
                                adButton.setImageBitmap(loadedImage);
                            }
                            adButton.setVisibility(VISIBLE);
                            setMoreVisibility(GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            adButton.setVisibility(GONE);
                        }
                    });
        }
    }
}
