/*
 * Shows one recommended group card: a header with icon, title, plate name and a subscribe/entry
 * button, above a swipeable banner of article cards. setItemValue stores the result, binds the
 * header through bindData and then binds the banner through bindBanner. refreshBanner and
 * reloadBanner later re-report exposure of the current page, and resetState returns the banner to
 * page 0. Exposure reports are gated on scrollState being 0. While attached, the view is
 * registered on the default EventBus, so FlockPositionEvent posts move the banner.
 */
package com.zalrito.SYLATO_Phone.view.recommend.hotflock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockUtils;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppHotDailyFlockResult;
import com.zalrito.SYLATO_Phone.modules.hotdaily.listener.SnapPageScrollListener;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.HotDailyCardModel;
import com.zalrito.SYLATO_Phone.modules.hotdaily.views.HotDailyFocusView;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class HotDailyFlockItemView extends ConstraintLayout {
    private HotFlockEntryButtonView entryButton;
    private BlockInfoModel blockInfo;
    private ImageView icon;
    private TextView authorView;
    private TextView depictView;
    private View topLine;
    private View bottomLine;
    private HotDailyFocusView focusView;
    /**
     * Page last reported as shown; onPageSnapped compares against it, so snapping back onto the
     * same page sends no second swipe event or exposure.
     */
    private int currentPage;
    private AppHotDailyFlockResult flockResult;
    /**
     * Every exposure report in this class requires this to be 0.
     */
    private int scrollState = 0;
    /**
     * Passed to the entry button; false makes it show the entry icon and open the group on click
     * rather than join it.
     */
    private boolean canSubscribe = false;
    /**
     * The value ArticleFlockRecommend switches stats event ids, the night top-line color and
     * whether a bind rewinds the banner.
     */
    private String openFrom = "FlockRecommend";
    /**
     * Handed to the banner's bindData together with the cards.
     */
    private String articleOpenFrom = "FlockRecommend";

    public HotDailyFlockItemView(Context context) {
        super(context);
        initViews();
    }

    public HotDailyFlockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotDailyFlockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hot_daily_flock_item_layout, this);
        entryButton = findViewById(R.id.hot_daily_flock_item_action_btn);
        icon = findViewById(R.id.hot_daily_flock_item_icon);
        authorView = findViewById(R.id.hot_daily_flock_item_author);
        depictView = findViewById(R.id.hot_daily_flock_item_depict);
        focusView = findViewById(R.id.hot_daily_flock_banner_list);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);
        // Both the title area and the icon open the group and send the title-click stat; only the
        // title also tracks an analytics event.
        View title = findViewById(R.id.hot_daily_flock_title_area);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlock();
                trackEvent("FlockCard_Title_Click");
            }
        });
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlock();
            }
        });
    }

    private void trackEvent(String eventType) {
        AnalyticsManager.getInstance().trackEvent(getContext(), eventType, "");
    }

    /**
     * setOpenFrom, setArticleOpenFrom and setCanSubscribe must come before this call, since
     * bindData and bindBanner read those fields right away.
     */
    public void setItemValue(@NonNull AppHotDailyFlockResult model) {
        flockResult = model;
        blockInfo = model.getBlockInfoModel();
        bindData();
        bindBanner(model);
    }


    /**
     * Re-binds the button so its subscribed state is read again from BlockManager.
     */
    public void refreshEntryButton() {
        if (blockInfo != null && entryButton != null) {
            entryButton.bind(blockInfo, canSubscribe);
        }
    }

    /**
     * Re-reports exposure of the page now shown without rebinding cards; the read URL comes from
     * the given model, not the stored one.
     */
    public void refreshBanner(@NonNull AppHotDailyFlockResult model) {
        if (focusView != null && scrollState == 0) {
            focusView.setReadUrl(model.getStatReadUrl());
            focusView.reportGroupExposure();
            focusView.reportCardExposure(currentPage);
        }
    }

    /**
     * No-op until setItemValue has stored a result.
     */
    public void reloadBanner() {
        if (flockResult == null) {
            return;
        }
        refreshBanner(flockResult);
    }

    private void bindBanner(@NonNull AppHotDailyFlockResult model) {
        if (focusView == null) {
            return;
        }
        focusView.setReadUrl(model.getStatReadUrl());
        focusView.bindData(articleOpenFrom, model.getCards());
        // Replaced on every bind; only a snap to a different page counts as a swipe.
        focusView.setPageScrollListener(new SnapPageScrollListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSnapped(int position) {
                if (scrollState == 0) {
                    if (position != currentPage) {
                        currentPage = position;
                        //滑动到另一篇文章
                        trackEvent("FlockCard_Article_Swipe");
                        focusView.reportCardExposure(position);
                    }
                }
            }
        });
        // In the article header the current page is kept and nothing is reported at bind.
        // Elsewhere each bind rewinds to page 0 and, when scrollState allows, reports the group
        // and its first card.
        if (!"ArticleFlockRecommend".equals(openFrom)) {
            currentPage = 0;
            if (scrollState == 0) {
                focusView.reportGroupExposure();
                focusView.reportCardExposure(0);
            }
            focusView.setScrollToPage(0);
        }
    }

    /**
     * Back to the first card for a new bind in the article header, which keeps the scroll
     * position otherwise; reports nothing.
     */
    public void resetState() {
        currentPage = 0;
        if (focusView != null) {
            focusView.resetPage();
        }
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public void setArticleOpenFrom(String articleOpenFrom) {
        this.articleOpenFrom = articleOpenFrom;
    }

    /**
     * Does nothing if block info or any child view is missing; the button gets openFrom before
     * bind so its stats carry this card's source.
     */
    private void bindData() {
        if (blockInfo == null || authorView == null || depictView == null || icon == null || focusView == null || entryButton == null) {
            return;
        }
        entryButton.setOpenFrom(openFrom);
        entryButton.bind(blockInfo, canSubscribe);
        setTextOrHide(authorView, blockInfo.getTitle());
        setTextOrHide(depictView, blockInfo.getPlateName());
        FlockUtils.loadImageWithTransform(getContext(), icon, blockInfo.getPic(), false, false);
    }

    /**
     * Empty or null text hides the view with GONE so it takes no layout space.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * In night mode the top line takes the general divider color in the article header and the
     * card line color elsewhere, while the bottom line always takes the card line color; day mode
     * uses one color for both. The banner and the button then recolor themselves.
     */
    public void applyNightMode() {
        if (topLine == null || bottomLine == null || focusView == null || authorView == null || entryButton == null) {
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            int lineColorRes;
            if ("ArticleFlockRecommend".equals(openFrom)) {
                lineColorRes = R.color.divider_color_night;
            } else {
                lineColorRes = R.color.hot_daily_focus_item_line_night_color;
            }
            topLine.setBackgroundColor(ContextCompat.getColor(getContext(), lineColorRes));
            bottomLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hot_daily_focus_item_line_night_color));
            authorView.setTextColor(ContextCompat.getColor(getContext(), R.color.hot_flock_item_title_night_color));
        } else {
            topLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hot_daily_focus_item_line_color));
            bottomLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hot_daily_focus_item_line_color));
            authorView.setTextColor(ContextCompat.getColor(getContext(), R.color.hot_flock_item_title_color));
        }
        focusView.updateVisibleItems();
        entryButton.applyNightMode();
    }

    /**
     * Sends the title-click stat before routing to the group's channel with openFrom as the
     * source.
     */
    private void openBlock() {
        if (blockInfo == null) {
            return;
        }
        reportTitleClick();
        AdLinkRouter adLinkRouter = new AdLinkRouter(getContext());
        adLinkRouter.openFlockChannel(AdLinkRouter.toChannelModel(blockInfo), openFrom);
    }

    public void hideBottomLine() {
        if (bottomLine != null) {
            bottomLine.setVisibility(GONE);
        }
    }

    /**
     * Event id by source: openFrom ArticleFlockRecommend sends
     * ArticleFlockRecommendCardTitleClick, any other value including null sends
     * HotFlockRecommendCardTitleClick; item_pk names the group.
     */
    private void reportTitleClick() {
        if (blockInfo == null) {
            return;
        }
        String statUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_flock_url();
        HashMap<String, String> params = new HashMap<>();
        String eventId;
        if ("ArticleFlockRecommend".equals(openFrom)) {
            eventId = "ArticleFlockRecommendCardTitleClick";
        } else {
            eventId = "HotFlockRecommendCardTitleClick";
        }
        params.put("event_id", eventId);
        params.put("item_pk", blockInfo.getPk());
        EventStatManager.getInstance(getContext()).sendWithParams(statUrl, params);
    }

    /**
     * EventBus calls this on the main thread for each posted FlockPositionEvent while the view is
     * attached. Valid positions run from 0 to card count minus one and scroll to position plus
     * one: with 5 cards, position 4 schedules page 5 and position 5 is dropped.
     */
    public void onEventMainThread(FlockPositionEvent pagePosition) {
        if (pagePosition == null || pagePosition.getPosition() < 0 || flockResult == null) {
            return;
        }
        if (focusView == null) {
            return;
        }
        List<HotDailyCardModel> cardList = flockResult.getCards();
        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        if (pagePosition.getPosition() >= cardList.size()) {
            return;
        }
        focusView.scheduleScrollTo(pagePosition.getPosition() + 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment and onDetachedFromWindow undoes it, so a detached view
        // gets no events and the bus stops holding it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
