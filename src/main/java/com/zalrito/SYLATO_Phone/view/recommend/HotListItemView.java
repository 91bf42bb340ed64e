/*
 * Row view for the hot article list that wraps an article card, a featured comment, a refresh tip
 * bar with an optional ad image, a separator and a select checkbox. bindData stores the row
 * position, and the refresh tip and the guide popup act only when their position matches it. While
 * attached to a window, the view is registered with the default EventBus to receive page index
 * events that show or hide the no-interest guide. onItemRecycled passes recycling to the card and
 * then clears the card, the tip listener and the tip views.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.NightModeHelper;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.goodcomment.GoodCommentItemView;

import de.greenrobot.event.EventBus;

public class HotListItemView extends RelativeLayout implements ArticleListCallback, Resumable{
    private NewArticleListItemCardView cardView;
    private GoodCommentItemView goodCommentView;
    private View refreshTipLayout;
    private TextView refreshTipText;
    private ImageView adImage;
    private View separator;
    /**
     * Invoked when the refresh tip bar is clicked; may be null.
     */
    private HotDailyAdapter.RefreshTipListener refreshTipListener;
    private NoInterestGuidePopup guidePopup;
    /**
     * Set by bindData; setRefreshTip and page index events compare against it.
     */
    private int position;
    private ImageView selectImage;
    /**
     * Time of the last ad stat send in ms; -1 makes the first gap exceed 1500, so the first send
     * always goes through.
     */
    private long lastToastTime = -1;
    private RelativeLayout normalCardLayout;
    /**
     * When true, initGesture applies the car tab backgrounds; otherwise it clears them.
     */
    private boolean carTabFirstEnabled = false;

    public HotListItemView(Context context) {
        super(context);
        this.initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.itemview_contentlist_layout, this);
        cardView =  this.findViewById(R.id.hot_daily_list_item_view);
        goodCommentView =  this.findViewById(R.id.good_comment_item_view);

        refreshTipLayout = this.findViewById(R.id.refresh_tip_fl);
        refreshTipText = this.findViewById(R.id.refresh_tip_tx);
        adImage = this.findViewById(R.id.ad_iv);
        separator = this.findViewById(R.id.separator);
        guidePopup = new NoInterestGuidePopup(getContext());
        selectImage = findViewById(R.id.image_select);
        normalCardLayout = findViewById(R.id.normal_cardview_rl);
    }

    /**
     * Shows the row separator and hides the card's own divider.
     */
    public void showSeparator() {
        if (separator != null) {
            separator.setVisibility(VISIBLE);
        }

        if (cardView != null) {
            cardView.setDividerVisibility(View.GONE);
        }
    }

    /**
     * Hides the separator, and shows the card divider only when no featured comment is visible.
     */
    public void updateCardVisibility(){
        if (separator != null) {
            separator.setVisibility(GONE);
        }
        if(goodCommentView != null && goodCommentView.getVisibility() == View.VISIBLE){
            if(cardView != null) {
                cardView.setDividerVisibility(View.GONE);
            }
        }else{
            if(cardView != null) {
                cardView.setDividerVisibility(View.VISIBLE);
            }
        }

    }

    public void hideSeparator() {
        if (separator != null) {
            separator.setVisibility(GONE);
        }

        if (cardView != null) {
            cardView.setDividerVisibility(View.GONE);
        }
    }

    public void bindData(int pos, ArticleModel article, BlockInfoModel blockInfo) {
        position = pos;

        // Fills the card before the featured comment because the comment depends on which layout
        // the card chose.
        cardView.bindArticle(article, blockInfo);

        // Only the card's normal layout fills the featured comment; other layouts hide it.
        if (cardView.isNormalLayout()){
            goodCommentView.setItemValue(article.getGodReview());
        }else{
            goodCommentView.setVisibility(View.GONE);
        }


    }


    /**
     * False when there is no card or no feedback icon.
     */
    public boolean isFeedbackShown() {
        if (cardView != null) {
            View feedBackIv = cardView.getFeedBackIv();
            if (feedBackIv != null) {
                return feedBackIv.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }


    /**
     * Acts only for page position 0: a flagged event hides the guide, otherwise the guide is shown
     * anchored to the feedback icon of the row whose position equals the event index.
     */
    public void onEventMainThread(PageIndexEvent pageIndexEvent) {
        if (pageIndexEvent.getPosition() == 0 && guidePopup != null && cardView != null) {
            if (pageIndexEvent.getFlagged()) {
                guidePopup.hideGuidePopupWindow();
            } else if (position == pageIndexEvent.getIndex()) {
                guidePopup.showGuidePopupWindow(cardView.getFeedBackIv());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second registration of the same subscriber, so the check matters when
        // the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reapplies the current theme colors, then resumes the card.
     */
    public void refreshAppearance() {
        initGesture();
        resume();
    }

    /**
     * Only the row whose position matches shows the tip bar; every other row hides it. While
     * refreshing, the text becomes the refreshing tip and the ad image is left as it is. Otherwise
     * a two-part title is shown and the ad is either hidden with INVISIBLE, which keeps its space,
     * or displayed.
     */
    public void setRefreshTip(int position, boolean isRefreshing, String advImageURL
            , String statKey) {
        //只添加到对应的实际位置
        if (position == this.position) {
            if (isRefreshing) {
                refreshTipText.setText(R.string.hot_readed_refreshing_tip_text);
            } else {
                int tipStringID = R.string.hot_readed_refresh_tip_text;
                int tipTitleID = R.string.hot_readed_refresh_tip_title_text;
                int specialTextColorID = R.color.hot_refresh_tip_special_text_color;
                RichTextBuilder.getInstance()
                        .setTwoPartText(tipTitleID, tipStringID
                                , specialTextColorID, refreshTipText, getContext());
            }

            if (!isRefreshing) {
                if (TextUtils.isEmpty(advImageURL)) {
                    adImage.setVisibility(INVISIBLE);
                } else {
                    if(adImage.getVisibility() != ImageView.VISIBLE){
                        adImage.setVisibility(VISIBLE);
                    }

                    // Math.abs keeps the gap positive even if the clock moved backwards.
                    long preLoadTime = Math.abs(System.currentTimeMillis()- lastToastTime);
                    if (!TextUtils.isEmpty(statKey) && preLoadTime>1500) {
                        //距上次统计超过1.5s才再次统计
                        lastToastTime = System.currentTimeMillis();
                        EventStatManager.getInstance(getContext()).send(statKey);
                    }
                    ImageLoaderHelper.display(advImageURL, adImage,
                            ImageOptionsFactory.createDefaultOptionsBuilder()
                                    .showImageOnLoading(R.color.post_list_image_bg_color)
                                    .showImageForEmptyUri(R.drawable.content_loading)
                                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                                    .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                                    .build(), getContext());
                }
            }

            refreshTipLayout.setVisibility(VISIBLE);

            // The listener is read at click time, so a later setter call takes effect and a null
            // listener does nothing.
            refreshTipLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshTipListener != null) {
                        refreshTipListener.onRefreshTipClicked();
                    }
                }
            });

        } else {
            refreshTipLayout.setVisibility(GONE);
        }
    }

    public void setOnRefreshTipClickedListener(HotDailyAdapter.RefreshTipListener listener) {
        refreshTipListener = listener;
    }


    @Override
    public void initGesture() {
        if (NightModeHelper.isNightMode()) {
            refreshTipText.setTextColor(getColorValue(R.color.hot_refresh_tip_text_color_night));
            refreshTipLayout.setBackgroundColor(getColorValue(R.color.hot_refresh_tip_bg_color_night));
            separator.setBackgroundColor(getColorValue(R.color.hot_daily_night_background));
        } else {
            refreshTipText.setTextColor(getColorValue(R.color.hot_refresh_tip_text_color));
            refreshTipLayout.setBackgroundResource(R.color.hot_refresh_tip_bg_color);
            separator.setBackgroundColor(getColorValue(R.color.channel_list_search_bar_bg));
        }
        if(carTabFirstEnabled){
            //夜间模式
            if(NightModeHelper.isNightMode()) {
                setBackgroundResource(R.color.base_fragment_bg_night_color);
                cardView.setBackgroundResource(R.drawable.bg_rounded_corners_of_car_first_news2);
            } else {
                setBackgroundResource(com.zalrito.SYLATO_Phone.R.color.car_tab_header_bg_color);
                cardView.setBackgroundResource(com.zalrito.SYLATO_Phone.R.drawable.bg_rounded_corners_of_car_first_news);
            }

        }else{
            // Resource 0 removes the backgrounds when the car tab style is off.
            setBackgroundResource(0);
            cardView.setBackgroundResource(0);
        }
    }

    protected int getColorValue(int colorID) {
        return getResources().getColor(colorID);
    }


    public void setSelectMode(int mode) {
        if (selectImage != null) {
            if (normalCardLayout != null) {
                // Mode 1 shows the checkbox and scrolls the card content 49 dp to the right
                // (negative scroll x) to make room for it; any other mode hides it and resets the
                // scroll.
                if (mode == 1) {
                    selectImage.setVisibility(VISIBLE);
                    normalCardLayout.scrollTo(-BitmapUtils.dpToPx(getContext(), 49.0F), 0);
                } else {
                    selectImage.setVisibility(GONE);
                    normalCardLayout.scrollTo(0, 0);
                }
            }

        }
    }

    /**
     * Only swaps the check icon; setSelectMode controls whether it is visible.
     */
    public void setSelectCheckedStatus(boolean isChecked) {
        if (selectImage != null) {
            if (isChecked) {
                selectImage.setImageResource(R.drawable.select_checked);
            } else {
                selectImage.setImageResource(R.drawable.select_not_checked);
            }
        }
    }

    @Override
    public void onItemHidden() {
        if(cardView!=null) {
            cardView.onItemHidden();
        }
    }

    @Override
    public void onItemRecycled() {
        if(cardView!=null) {
            cardView.onItemRecycled();
            cardView = null;
        }

        refreshTipListener = null;

        refreshTipLayout = null;
        refreshTipText = null;

    }

    @Override
    public void resume() {
        if (cardView != null) {
            cardView.resume();
        }
    }

    public void setReadInfoType(int readInfoType){
        if (cardView != null) {
            cardView.setReadInfoType(readInfoType);
        }
    }

    /**
     * Takes effect at the next initGesture call, e.g. through refreshAppearance.
     */
    public void setCarTabFirstEnable(boolean carTabFirstEnabled) {
        this.carTabFirstEnabled = carTabFirstEnabled;
    }

}
