/*
 * Implements a search bar that shows rotating keyword hints, a promotional logo, a location title,
 * and entry points for scanning and for weather. When it is attached to a window, it registers on
 * the default EventBus and queues a SearchKeywordLoader. The loader's SearchKeywordEvent comes
 * back on the main thread and replaces the marquee entries when the keyword list has changed. The
 * host supplies the logo promotion through setInteractionResult and the location text through
 * setLocalTitle. The keyword fields are shared between setKeywordResult and the click listeners,
 * which map a marquee position back to its model through getKeywordAt.
 */
package com.zalrito.SYLATO_Phone.view.boxview.searchbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeywordInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetSearchKeywordResult;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherActivity;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.MarqueeView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BoxViewSearchBar extends ConstraintLayout {
    private ImageView searchIcon;
    private ImageView localIcon;
    private ImageView logoIcon;
    private ImageView toolbarView;
    private ImageView scanButton;
    private TextView localTitleView;
    private MarqueeView loopTextView;
    private View localTitleArea;
    /**
     * Sent with analytics events and passed to the channel list as the search source; nothing in
     * this class assigns it after initialization.
     */
    private String searchSource = "";

    /**
     * Promotion behind the logo. It is compared by image URL to skip reloads, and it is what a
     * logo tap opens.
     */
    private RecommendItemModel promotionModel;
    /**
     * Last keyword list accepted from the loader. It stays null until the first result and is used
     * both to decide whether to update and to resolve clicks.
     */
    private List<DefaultKeywordModel> keywordModels;

    /**
     * Texts of the models with non-empty text, in order. Marquee positions index this list, not
     * keywordModels, so the two can differ in length.
     */
    private List<CharSequence> keywordTexts;

    public BoxViewSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public BoxViewSearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Both constructors come here, so the child views are bound before any setter or event handler
     * can run.
     */
    private void inflateLayout(@NonNull Context context) {
        inflate(context,R.layout.activity_box_view_search_bar_layout, this);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard stops a repeated attach from registering the same subscriber a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every attach queues a fresh load, and its result arrives through
        // onEventMainThread(SearchKeywordEvent).
        ThreadPoolManager.getInstance().postTask(new SearchKeywordLoader(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is no longer shown.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        localTitleArea = findViewById(R.id.search_local_title_area);
        localTitleArea.setOnClickListener(weatherClickListener);
        localIcon = findViewById(R.id.search_bar_local_icon);
        searchIcon = findViewById(R.id.box_search_icon);
        localTitleView = findViewById(R.id.search_local_title);
        toolbarView = findViewById(R.id.news_toolbar);
        toolbarView.setOnClickListener(searchClickListener);
        scanButton = findViewById(R.id.search_scan);
        scanButton.setOnClickListener(scanClickListener);
        logoIcon = findViewById(R.id.search_bar_logo_icon);

        loopTextView = findViewById(R.id.search_loop_text_view);
        loopTextView.setNeedNightModel(false);
        String hint = getContext().getResources().getString(R.string.search_hint_text);
        // The marquee starts with a single default hint entry until keywords arrive.
        loopTextView.addView(loopTextView.createNoticeView(hint));
        loopTextView.setOnItemClickListener(itemClickListener);

        logoIcon.setOnClickListener(logoClickListener);
    }

    /**
     * An empty or missing logo list restores the bundled logo. Otherwise the first entry is
     * reported as read on every call, but its image is loaded only when its URL differs from the
     * current promotion's.
     */
    public void setInteractionResult(@NonNull AppGetInteractionResult interactionResult) {
        List<RecommendItemModel> logoAdList = interactionResult.getLogoAdList();
        if (logoAdList == null || logoAdList.size() == 0) {
            if (logoIcon != null) {
                logoIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_bar_logo));
            }
            return;
        }
        RecommendItemModel promotionModel = logoAdList.get(0);
        reportLogoStat(promotionModel);
        if (!isPromotionChanged(promotionModel)) {
            return;
        }
        this.promotionModel = promotionModel;
        loadLogoImage();
    }

    /**
     * EventBus calls this on the main thread because of the method name. A null result, which the
     * loader posts when it cannot fetch, leaves the current keywords in place.
     */
    public void onEventMainThread(SearchKeywordEvent event) {
        if (event.getResult() != null) {
            setKeywordResult(event.getResult());
        }
    }

    private void setKeywordResult(@NonNull AppGetSearchKeywordResult result) {
        if (!shouldUpdateKeywords(result.getKeywordModelList())) {
            return;
        }
        keywordModels = result.getKeywordModelList();
        // A null or empty list is still stored, but the marquee keeps the entries it already
        // shows.
        if (loopTextView == null||keywordModels == null
                || keywordModels.isEmpty()) {
            return;
        }
        keywordTexts = new ArrayList<>();
        for (DefaultKeywordModel keywordModel : keywordModels) {
            if (!TextUtils.isEmpty(keywordModel.getText())) {
                keywordTexts.add(keywordModel.getText());
            }
        }
        // If every model has empty text, the marquee falls back to the default hint.
        if (!keywordTexts.isEmpty()){
            loopTextView.removeAllViews();
            loopTextView.showNotices(keywordTexts);
        }else {
            loopTextView.removeAllViews();
            String hint = getContext().getResources().getString(R.string.search_hint_text);
            loopTextView.addView(loopTextView.createNoticeView(hint));
        }
        // Without info or a period, the marquee keeps its previous rotation interval.
        KeywordInfoModel infoModel = result.getInfoModel();
        if (infoModel == null) {
            return;
        }
        String period = infoModel.getPeriod();
        if (TextUtils.isEmpty(period)) {
            return;
        }
        // The period is in seconds, so "8" gives 8000 ms; a value that cannot be parsed keeps the
        // 5000 ms default.
        int interval = 5 * 1000;
        try {
             interval = Integer.parseInt(infoModel.getPeriod()) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        loopTextView.setInterval(interval);
        invalidate();
    }

    /**
     * The first result is always accepted, even a null list. After that, only a non-null list that
     * is unequal by List.equals, which compares element by element, triggers an update.
     */
    private boolean shouldUpdateKeywords(List<DefaultKeywordModel> models) {
        if (keywordModels == null) {
            return true;
        }
        return models != null && !keywordModels.equals(models);
    }

    /**
     * Counts only models with non-empty text, matching keywordTexts. For texts ["a", "", "b"],
     * position 1 returns the "b" model. Returns null when the position runs past the models that
     * have text.
     */
    private DefaultKeywordModel getKeywordAt(int position) {
        int index = 0;
        for (DefaultKeywordModel model : keywordModels) {
            if (!TextUtils.isEmpty(model.getText())) {
                if (index == position) {
                    return model;
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Returns false only when both URLs are non-empty and equal. An empty new URL counts as a
     * change, although loadLogoImage then skips loading it.
     */
    private boolean isPromotionChanged(@NonNull RecommendItemModel newModel) {
        if (TextUtils.isEmpty(newModel.getPromotion_img())) {
            return true;
        }
        if (promotionModel != null) {
            String oldUrl = promotionModel.getPromotion_img();
            String newUrl = newModel.getPromotion_img();
            return TextUtils.isEmpty(oldUrl) || !oldUrl.equals(newUrl);
        }
        return true;
    }

    /**
     * Each key combines an icon name with getId(), so bars with different ids take only their own
     * icons. Keys that match none of the three names are ignored.
     */
    public void onEventMainThread(@NonNull ThemeIconEvent themeIconEvent) {
        if (("local_icon_path" + getId()).equals(themeIconEvent.key)
                && localIcon != null) {
            Drawable bitmapDrawable = new BitmapDrawable(getResources(), themeIconEvent.bitmap);
            localIcon.setImageDrawable(bitmapDrawable);
        } else if (("scan_icon_path" + getId()).equals(themeIconEvent.key)
                && scanButton != null) {
            Drawable bitmapDrawable = new BitmapDrawable(getResources(), themeIconEvent.bitmap);
            scanButton.setImageDrawable(bitmapDrawable);
        } else if (("box_search_icon_path" + getId()).equals(themeIconEvent.key)
                && searchIcon != null) {
            Drawable bitmapDrawable = new BitmapDrawable(getResources(), themeIconEvent.bitmap);
            searchIcon.setImageDrawable(bitmapDrawable);
        }
    }

    private void loadLogoImage() {
        if (promotionModel == null || logoIcon == null || TextUtils.isEmpty(promotionModel.getPromotion_img())) {
            return;
        }
        // The bundled logo is shown while the image loads and if loading fails. The loaded
        // drawable is applied only if logoIcon is still bound.
        ImageLoaderHelper.prepare(getContext(), GlideProvider.with(getContext()).load(promotionModel.getPromotion_img())).placeholder(R.drawable.search_bar_logo)
                .error(R.drawable.search_bar_logo).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (logoIcon != null) {
                    logoIcon.setImageDrawable(resource);
                }
            }
        });
        invalidate();
    }

    private void reportLogoStat(@NonNull RecommendItemModel promotionModel) {
        String reportUrl = promotionModel.getStat_read_url();
        if (!TextUtils.isEmpty(reportUrl)) {
            EventStatManager.getInstance(getContext()).send(reportUrl);
        }
    }

    /**
     * Ignored until the title views are bound.
     */
    public void setLocalTitle(@NonNull String title) {
        if (localTitleArea == null || localTitleView == null) {
            return;
        }
        localTitleView.setText(title);
    }

    private void openChannelList(DefaultKeywordModel defaultKeywordModel) {
        // A null keyword model is passed through as-is when no keyword applies.
        getContext().startActivity(ChannelListActivity.startWithSearch(getContext(), defaultKeywordModel, searchSource));
        ActivityTransitions.applyPushLeftInForContext(getContext());
    }

    private void recordStat(String type, String sourceId) {
        // An empty event type is not tracked.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(getContext(), type, sourceId);
    }

    private void openWeather() {
        // The context is cast to Activity, so the bar must sit inside an Activity, or the cast
        // throws ClassCastException. The same code is used as the request code for the result.
        Intent intent = WeatherActivity.createIntent((Activity) getContext(), CityInfoStore.CityType.isGlobal.code);
        ((Activity) getContext()).startActivityForResult(intent, CityInfoStore.CityType.isGlobal.code);
        ActivityTransitions.applyPushLeftInForContext(getContext());
    }

    private void openPromotion() {
        // Does nothing until setInteractionResult has stored a promotion.
        if (promotionModel == null) {
            return;
        }
        RecommendItemRouter.openItem(promotionModel, getContext(), (ChannelUrlModel) null);
        EventStatManager.getInstance(getContext()).send(promotionModel.getStatClickUrl());
    }

    /**
     * Handles taps on a marquee entry. With no keywords loaded, it opens the channel list without
     * a keyword.
     */
    MarqueeView.ItemClickListener itemClickListener=new MarqueeView.ItemClickListener(){

        @Override
        public void onItemClick(int position, TextView textView) {
            AnalyticsManager.getInstance().trackEvent(getContext(),"SearchClick",searchSource);
            if (keywordModels == null || keywordModels.size() == 0) {
                openChannelList(null);
                return;
            }
            if (loopTextView == null) {
                return;
            }
            loopTextView.clearAnimation();
            // While the marquee is mid-animation, the reported position is moved back one step, so
            // 3 becomes 2; position 0 is left as it is.
            if (loopTextView.isAnimating()&&position > 0) {
                position= position - 1;
            }
            // This bound is checked against the full model list, so getKeywordAt can still return
            // null when some models have empty text.
            if (position<keywordModels.size()&&position >= 0) {
                openChannelList(getKeywordAt(position));
            }
        }
    };

    /**
     * A toolbar tap uses the keyword the marquee is currently showing, falling back to no keyword
     * when none are loaded.
     */
    OnClickListener searchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsManager.getInstance().trackEvent(getContext(), "SearchClick", searchSource);
            if (keywordModels == null || keywordModels.size() == 0
                    || loopTextView == null) {
                openChannelList(null);
                return;
            }
            int position = loopTextView.getPosition();
            openChannelList(getKeywordAt(position));
        }
    };


    OnClickListener logoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openPromotion();
        }
    };

    OnClickListener scanClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startScan();
            recordStat("QRClick",searchSource);
        }
    };

    OnClickListener weatherClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openWeather();
        }
    };

    /**
     * Launches a ZXing scan with a custom capture activity from the hosting Activity, which
     * receives the scan result. The context must be an Activity for the casts to succeed.
     */
    private void startScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator((Activity) getContext());
        intentIntegrator.setCaptureActivity(VideoPlaybackActivity.class);
        intentIntegrator.addExtra("ar_type_key", 1);
        intentIntegrator.initiateScan();
        ActivityTransitions.applyPushLeftOut((Activity) getContext());
    }
}
