/*
 * Shows a list of found channels beneath two list headers, one holding a recommendation grid and
 * one holding a title row. onCreateView builds the views, wires a ChannelFindLoader with this
 * fragment as its callback, adds the headers and starts a find load. Results come back through
 * onResult as an array of load type, list result and promotion result. The load type decides
 * whether the loading view or a failure tip changes, and bindResults then fills the headers and a
 * new FindAdapter. refreshData picks a partial or full load from stored refresh tags and 24-hour
 * expiry times, and switchAppSkin recolors headers and rows for day or night mode.
 */
package com.zalrito.SYLATO_Phone.view.channellist.find;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelFindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.BaseMessageResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderViewFactory;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListRoundBitmapProcessor;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ChannelListFindFragment extends BaseTabFragment implements ChannelFindLoader.ResultCallback {

    private View rootView;
    private GlobalLoadingView loadingView;
    private ListView listView;
    /**
     * Transparent list header whose children are replaced on each updateRecommend call. It and
     * findHeader are created once by addHeaders and must exist before switchAppSkin runs, since
     * that method uses both without null checks.
     */
    private ViewGroup promotionHeader;
    /**
     * Transparent list header holding the title row from createPromotionTitle, whose TextView is
     * found again by id 0.
     */
    private ViewGroup findHeader;
    /**
     * Replaced by a new instance each time a normal list result is bound; stays null until then.
     */
    private FindAdapter adapter;
    private ChannelFindLoader presenter;
    private GlobalTipText tipText;
    /**
     * Last view returned by the header factory, kept so onDetach can strip its children.
     */
    private ChannelListHeaderView headerView;

    /**
     * Attaches an empty argument Bundle.
     */
    public static ChannelListFindFragment newInstance() {
        ChannelListFindFragment selectedItemFragment = new ChannelListFindFragment();
        Bundle bundle = new Bundle();
        selectedItemFragment.setArguments(bundle);
        return selectedItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied
        // here.
        rootView = inflater.inflate(R.layout.channellist_find_main,null);
        listView = (ListView) rootView.findViewById(R.id.channel_find_list);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.zakerloading);
        // Retry re-runs the initial find load, which shows the loading state and sends
        // LoadType.find.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadFindList();
            }
        });
        tipText = (GlobalTipText) rootView.findViewById(R.id.channel_find_loading);
        
        // The loader and its callback must be set before loadFindList below, which calls
        // presenter.load and would otherwise hit a null field.
        presenter = new ChannelFindLoader(context);
        presenter.setCallback(this);

        // Headers go into the list before any adapter is set; bindResults sets the adapter only
        // once a result arrives.
        addHeaders();
        loadFindList();
        return rootView;
    }

    // 获取推荐榜0-24钟后消息过期，需重新加载
    private int getPromotionState() {
        // Returns 1 when no request time was ever stored, 0 when the stored time is older than 24
        // hours as judged by DateUtils.isExpired, and -1 otherwise. For example, a time stored an
        // hour ago is not expired, so both locals keep their start values and -1 comes back, which
        // refreshData reads as no override.
        int refreshState = -1, downState = 1;
        KeyValuePrefs keyValue = new KeyValuePrefs(context, "ROOT_SETTING");
        String lastRequestTime = keyValue.getString("channellist_find_promotion_time_key",null);

        if(lastRequestTime==null){
            return downState;
        }else
        if (DateUtils.isExpired("" + lastRequestTime, 24d)) {
            refreshState = downState = 0;
        }
        return refreshState;
    }

    // 获取发现榜0-24重后消息过期，需重新加载
    private int getListState() {
        // Same rule as getPromotionState, but read from the list key: 1 with no stored time, 0
        // when expired, -1 while still fresh.
        int refreshState = -1, downState = 1;
        KeyValuePrefs keyValue = new KeyValuePrefs(context, "ROOT_SETTING");
        String lastRequestTime = keyValue.getString("channellist_find_list_time_key",null);
        if(lastRequestTime==null){
            return downState;
        }else
        if (DateUtils.isExpired("" + lastRequestTime, 24d)) {
            refreshState = downState = 0;
        }
        return refreshState;
    }

    /**
     * Each tag starts from the refresh bubble state and is overridden by the stored-time state
     * when that is not -1. The pair (promotion tag, list tag) then selects the LoadType: a part at
     * -1 is left out, 0 picks the download form of that part and 1 the refresh form. For example,
     * an expired promotion time (0) with a list tag of 1 gives downloadPromotionRefreshList. The
     * refreshing tip shows whenever either tag is 1, and a pair matching no branch, such as both
     * -1, starts no load.
     */
    public void refreshData() {
        int tag1 = MessageRefreshHelper.getRefreshTag2(MessageBubbleType.SC_PROMOTION, context);
        int tag2 = MessageRefreshHelper.getRefreshTag2(MessageBubbleType.SC_FIND, context);

        // 发现榜, 推荐榜分开判断
        int t1 = getPromotionState();
        int t2 = getListState();
        if (t1 != -1) tag1 = t1;
        if (t2 != -1) tag2 = t2;

        if (tag1 == -1 && tag2 == 0) {
            presenter.load(ChannelFindLoader.LoadType.downloadList);
        }
        else if (tag1 ==-1 && tag2 == 1) {
            tipText.showTextRes(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.refreshList);
        }
        else if (tag1 == 0 && tag2 == -1) {
            presenter.load(ChannelFindLoader.LoadType.downloadPromotion);
        }
        else if (tag1 == 0 && tag2 == 0) {
            presenter.load(ChannelFindLoader.LoadType.download);
        }
        else if (tag1 == 0 && tag2 == 1) {
            tipText.showTextRes(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.downloadPromotionRefreshList);
        }
        else if (tag1 == 1 && tag2 == -1) {
            tipText.showTextRes(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.refreshPromotion);
        }
        else if (tag1 == 1 && tag2 == 0) {
            tipText.showTextRes(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.downloadListRefreshPromotion);
        }
        else if (tag1 == 1 && tag2 == 1) {
            tipText.showTextRes(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.refresh);
        }
    }

    /**
     * The loading, error and empty states all hide the list so that only the loading view shows;
     * showContent is the one path back to a visible list.
     */
    private void showLoading() {
        loadingView.showLoading();
        listView.setVisibility(View.GONE);
    }

    private void showError() {
        loadingView.showNetError();
        listView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.showEmpty();
        listView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.hideWithAnimation();
        listView.setVisibility(View.VISIBLE);
    }
    /**
     * 请求发现频道列表
     */
    public void loadFindList() {

        showLoading();
        // The find type is handled in onResult by choosing between the content and error states,
        // and its results are then bound.
        presenter.load(ChannelFindLoader.LoadType.find);
    }

    /**
     * Each header is created only while its field is null, so repeated calls add no extra headers;
     * both start as empty transparent LinearLayouts that are filled later.
     */
    public void addHeaders() {
        if (promotionHeader == null) {
            promotionHeader = new LinearLayout(context);
            promotionHeader.setBackgroundColor(Color.TRANSPARENT);
            listView.addHeaderView(promotionHeader);
        }

        if (findHeader == null) {
            findHeader = new LinearLayout(context);
            findHeader.setBackgroundColor(Color.TRANSPARENT);
            listView.addHeaderView(findHeader);
        }
    }

    public void updateRecommend(List<List<RecommendItemModel>> list) {
        if (promotionHeader != null) {
            // Index 0 of the screen info is passed to the factory as the header width.
            int width = SystemUtils2.getScreenInfo(context)[0];
            // The factory may return null, in which case the promotion header is left empty after
            // removeAllViews.
            headerView = ChannelListHeaderViewFactory.createHeaderViewForList(width, list, context);
            promotionHeader.removeAllViews();

            if (headerView != null) {
                // A null or empty list hides the header view, but the view is still added to the
                // promotion header.
                boolean hasList = (list != null && list.size() > 0);
                if (hasList) {
                    headerView.setFindTabUsed(true);
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }

                promotionHeader.addView(headerView);
            }
        }

        // Rebuilding the title row resets its text to the default string, so bindResults calls
        // this before setPromotionTitle to keep a server-provided title. The activity check skips
        // the rebuild when the fragment is detached.
        if (findHeader != null && getActivity() != null) {
            View view = createPromotionTitle(context);
            findHeader.removeAllViews();
            findHeader.addView(view);
        }
        // Recolors the new header views, because they are created without mode-specific colors.
        switchAppSkin();
    }

    /**
     * The title TextView receives id 0, which setPromotionTitle and switchAppSkin rely on to find
     * it. The row fills the width and takes its fixed height from a dimension resource.
     */
    public View createPromotionTitle(Context context) {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView titleTextView = new SylatoTextView(context);
        titleTextView.setId(0);
        titleTextView.setText(R.string.channel_top_head);
        int leftRightPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_main_padding_left);
        titleTextView.setPadding(leftRightPadding, 0, leftRightPadding, 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sylato_minimal_text_size));
        titleTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        contentLayout.addView(titleTextView, params);

        int height = getResources().getDimensionPixelSize(R.dimen.channellist_item_parent_title_height);

        contentLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        return contentLayout;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Night mode sets dark backgrounds for both headers and night colors for the title and for
        // any view with id 1; day mode restores the day backgrounds and the title color.
        if (PersonalizeSettings.isNightMode(getContext())) {
            promotionHeader.setBackgroundResource(R.color.sylato_main_background_night);
            findHeader.setBackgroundResource(R.color.topic_section_bg_night_color);
            View subTitleText = findHeader.findViewById(1);
            if (subTitleText instanceof TextView) {
                ((TextView) subTitleText).setTextColor(context.getResources().getColor(R.color.sylato_subtitle_color_night));
            }
            View titleText = findHeader.findViewById(0);
            if (titleText instanceof TextView) {
                ((TextView) titleText).setTextColor(context.getResources().getColor(R.color.sylato_title_color_night));
            }

        } else {
            promotionHeader.setBackgroundResource(R.color.sylato_main_background);
            findHeader.setBackgroundResource(R.color.topic_section_bg_color);
            View titleText = findHeader.findViewById(0);
            if (titleText instanceof TextView) {
                ((TextView) titleText).setTextColor(context.getResources().getColor(R.color.sylato_tab_textcolor));
            }
        }
        // Rebinding the rows lets getView apply the current mode's colors to the visible rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (tipText != null) {
            tipText.updateBackgroundColor();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResult(Object[] result) {

        // A null loader means onCreateView has not run, so there are no views to update.
        if (presenter == null) return;

        // The array must carry at least three entries: load type, list result and promotion
        // result. An entry of the wrong type is treated as null.
        if (result == null || result.length <= 2) return;

        ChannelFindLoader.LoadType type = null;
        ChannelFindListResult listResult = null;
        ChannelFindPromotionResult promotionResult = null;

        if (result[0] instanceof ChannelFindLoader.LoadType) {
            type = (ChannelFindLoader.LoadType) result[0];
        }

        if (result[1] instanceof ChannelFindListResult) {
            listResult = (ChannelFindListResult) result[1];
        }

        if (result[2] instanceof ChannelFindPromotionResult) {
            promotionResult = (ChannelFindPromotionResult) result[2];
        }

        if (tipText != null) {
            tipText.startDelay(500);
        }

        // A find result shows content when either part came back normal, and shows the error view
        // only when both failed. The other types go to handleLoadResult, which may post a failure
        // tip.
        if (type != null) {

            switch (type) {
                case find:
                    if ((listResult != null && listResult.isNormal())
                            || (promotionResult != null && promotionResult.isNormal())) {
                        showContent();
                    } else {
                        showError();
                    }
                    break;
                case download:
                case downloadList:
                case downloadPromotion:
                case refresh:
                case refreshList:
                case refreshPromotion:
                case downloadListRefreshPromotion:
                case downloadPromotionRefreshList:
                    handleLoadResult(type, listResult, promotionResult);
                    break;
            }

            // Download-only results stop here and are not bound to the views; every other type,
            // and a result without a type, continues to bindResults.
            if (type == ChannelFindLoader.LoadType.download ||
                    type == ChannelFindLoader.LoadType.downloadList ||
                    type == ChannelFindLoader.LoadType.downloadPromotion) {
                return;
            }
        }

        bindResults(listResult, promotionResult);
    }

    private void handleLoadResult(ChannelFindLoader.LoadType type,
                                  ChannelFindListResult listResult,
                                  ChannelFindPromotionResult promotionResult) {
        // Only the refreshed part decides failure: downloadListRefreshPromotion checks the
        // promotion result, downloadPromotionRefreshList checks the list result, and refresh lets
        // priority choose. Download-only types match no case, so they never post a tip.
        boolean isFailed = false;
        String errorMsg = null;
        switch (type) {
            case downloadListRefreshPromotion:
                isFailed = isFailed(promotionResult);
                if (isFailed) {
                    errorMsg = getPromotionErrorMessage(promotionResult);
                }
                break;
            case downloadPromotionRefreshList:
                isFailed = isFailed(listResult);
                if (isFailed) {
                    errorMsg = getListErrorMessage(listResult);
                }
                break;
            case refresh:
                isFailed = shouldShowError(listResult, promotionResult);
                if (isFailed) {
                    errorMsg = getErrorMessage(listResult, promotionResult);
                }
                break;
            case refreshList:
                isFailed = isFailed(listResult);
                if (isFailed) {
                    errorMsg = getListErrorMessage(listResult);
                }
                break;
            case refreshPromotion:
                isFailed = isFailed(promotionResult);
                if (isFailed) {
                    errorMsg = getPromotionErrorMessage(promotionResult);
                }
                break;
        }

        // A failure with a null message shows no tip. After 300 ms the tip is given a retry action
        // that runs refreshData again, and then it shows the message.
        if (isFailed && errorMsg != null) {
            final String message = errorMsg;
            tipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipText.setOnRetryClick(new GlobalTipText.RetryClickListener() {
                        @Override
                        public void onRetryClick() {
                            refreshData();
                        }
                    });
                    tipText.showText(4, message);
                }
            }, 300L);
        }
    }

    /**
     * A missing result counts as a failure, as does a result that is not normal.
     */
    private boolean isFailed(BaseMessageResult result) {
        return result == null || !result.isNormal();
    }

    private boolean shouldShowError(ChannelFindListResult listResult,
                                    ChannelFindPromotionResult promotionResult) {
        // The promotion wins only with a strictly higher priority, and a part with no bubble model
        // falls back to its type's default priority. For example, promotion 5 against list 3
        // checks the promotion result, while 3 against 3 checks the list result.
        MessageBubbleModel tag2 = MessageRefreshHelper.getBubbleModel(MessageBubbleType.SC_FIND, context);
        MessageBubbleModel tag1 = MessageRefreshHelper.getBubbleModel(MessageBubbleType.SC_PROMOTION, context);

        int tag1Priority = tag1 != null ? tag1.getVaildPriority() : MessageBubbleType.SC_PROMOTION.getPriority();
        int tag2Priority = tag2 != null ? tag2.getVaildPriority() : MessageBubbleType.SC_FIND.getPriority();

        if (tag1Priority > tag2Priority) {
            return isFailed(promotionResult);
        }
        return isFailed(listResult);
    }

    /**
     * Both branches return the result's own message, which may be null; only a missing result
     * falls back to the network error string.
     */
    private String getListErrorMessage(ChannelFindListResult listResult) {
        if (listResult != null) {
            if (listResult.isNormal()) {
                return listResult.getMsg();
            }
            return listResult.getMsg();
        }
        return getString(R.string.net_error);
    }

    /**
     * Same rule as getListErrorMessage, applied to the promotion result.
     */
    private String getPromotionErrorMessage(ChannelFindPromotionResult promotionResult) {
        if (promotionResult != null) {
            if (promotionResult.isNormal()) {
                return promotionResult.getMsg();
            }
            return promotionResult.getMsg();
        }
        return getString(R.string.net_error);
    }

    private String getErrorMessage(ChannelFindListResult listResult,
                                   ChannelFindPromotionResult promotionResult) {
        //消息优先级别高时，用失败消息展示
        MessageBubbleModel tag2 = MessageRefreshHelper.getBubbleModel(MessageBubbleType.SC_FIND, context);
        // Uses the same priority comparison as shouldShowError, so the message comes from the same
        // part whose failure was tested.
        MessageBubbleModel tag1 = MessageRefreshHelper.getBubbleModel(MessageBubbleType.SC_PROMOTION, context);

        int tag1Priority = tag1 != null ? tag1.getVaildPriority() : MessageBubbleType.SC_PROMOTION.getPriority();
        int tag2Priority = tag2 != null ? tag2.getVaildPriority() : MessageBubbleType.SC_FIND.getPriority();

        if (tag1Priority > tag2Priority) {
            return getPromotionErrorMessage(promotionResult);
        }
        return getListErrorMessage(listResult);
    }
    // 分别绑定两个数据
    private void bindResults(ChannelFindListResult listResult, ChannelFindPromotionResult promotionResult) {
        // 发现 推荐
        boolean isEmpty = false;

        if (promotionResult != null && promotionResult.isNormal()) {

            List<List<RecommendItemModel>> list = promotionResult.getListRecommendItemModel();

            isEmpty = (list.size() == 0);   // 数据量为空

            // This runs before setPromotionTitle below, because it rebuilds the title row with its
            // default text.
            updateRecommend(list);
        }

        if (listResult != null && listResult.isNormal()) {

            // 先判断是否为空
            if (listResult.getChannelFindModels() != null) {
                isEmpty = (listResult.getChannelFindModels().size() == 0);
            }

            // 刷新发现榜标题
            setPromotionTitle(listResult);

            // A fresh adapter holding the result's list is set each time, replacing any earlier
            // one.
            adapter = new FindAdapter();
            adapter.setModels(listResult.getChannelFindModels());
            listView.setAdapter(adapter);
        }

        // Only an empty result switches the state here; showing content is left to the find case
        // in onResult.
        if (isEmpty) {
            showEmpty();
        }

        /**
         * 判断发现榜的数据是否为空，来视情况显示或隐藏发现列表的标题
         */
        if (adapter != null && adapter.getCount() == 0) {
            // The title row is hidden only when an adapter exists with no rows. Before any list
            // result is bound, the else branch keeps it visible.
            findHeader.setVisibility(View.GONE);
        } else {
            findHeader.setVisibility(View.VISIBLE);
        }
    }
    // 刷新发现榜标题
    private void setPromotionTitle(ChannelFindListResult result) {
        // A null title from the result leaves the current text unchanged.
        if (findHeader != null) {
            View view = findHeader.findViewById(0);
            if (view instanceof TextView && result.getTitle() != null) {
                ((TextView) view).setText(result.getTitle());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the callback stops loads that finish after detach from reaching this fragment.
        if (presenter != null) {
            presenter.setCallback(null);
        }
        // activeDialog and mSylatoProgressLoading are inherited from the base class and are
        // dismissed so they do not outlive the host.
        if (this.activeDialog != null) {
            this.activeDialog.dismiss();
        }
        if (this.mSylatoProgressLoading != null) {
            this.mSylatoProgressLoading.dismiss();
        }

        if (headerView != null) {
            headerView.removeAllViews();
        }

        // clearModels empties the very list object that the result supplied, since setModels keeps
        // the reference rather than copying it.
        if (adapter != null) {
            adapter.clearModels();
        }

        // Only the children currently on screen exist, so getChildAt returns null for positions
        // outside the visible range and those are skipped. Header rows, whose tags are not set
        // here, fail the ViewHolder test.
        if (listView != null) {
            int count = listView.getCount();
            for (int i = 0; i < count; i++) {
                View childAt = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (childAt != null && childAt.getTag() instanceof FindAdapter.ViewHolder) {
                    ((FindAdapter.ViewHolder) childAt.getTag()).articleView = null;
                    ((FindAdapter.ViewHolder) childAt.getTag()).contentView = null;
                    ((FindAdapter.ViewHolder) childAt.getTag()).dividerView = null;
                    ((FindAdapter.ViewHolder) childAt.getTag()).mainView = null;
                    ((FindAdapter.ViewHolder) childAt.getTag()).titleView = null;
                    ((FindAdapter.ViewHolder) childAt.getTag()).roundBackground = null;
                    // The icon's drawable is cleared before the reference to it is dropped.
                    if (((FindAdapter.ViewHolder) childAt.getTag()).iconView != null) {
                        ((FindAdapter.ViewHolder) childAt.getTag()).iconView.setImageDrawable(null);
                        ((FindAdapter.ViewHolder) childAt.getTag()).iconView = null;
                    }
                }
            }
        }
    }

    /**
     * Binds ChannelFindModel rows under the list headers. Each row shows a block or topic title, a
     * subtitle and an icon inside a colored ring.
     */
    class FindAdapter extends BaseAdapter {
        List<ChannelFindModel> models;

        /**
         * Stays 0 here, so positions map straight onto models. ListView already passes positions
         * relative to the adapter, excluding its own header views.
         */
        int headerCount = 0;


        @Override
        public int getCount() {
            // Null models count as zero rows, which is also the state after clearModels.
            return models != null ? models.size() + headerCount : headerCount;
        }

        public void setModels(List<ChannelFindModel> models) {
            this.models = models;
        }

        public void clearModels() {
            if (models != null) {
                models.clear();
                models = null;
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed by position; rows read the models directly in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view is reused only when it carries a ViewHolder tag; otherwise a new row
            // is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.channellist_find_item, parent, false);
                holder = new ViewHolder();
                holder.mainView = convertView.findViewById(R.id.channellist_main);
                holder.articleView = convertView.findViewById(R.id.channellist_aritlce);
                holder.iconView = ((ImageView) convertView.findViewById(R.id.channellist_icon));
                holder.contentView = ((TextView) convertView.findViewById(R.id.channellist_Content));
                holder.titleView = ((TextView) convertView.findViewById(R.id.channellist_Title));
                holder.dividerView = convertView.findViewById(R.id.channellist_divider);
                holder.roundBackground = (RoundBackgroundView) convertView.findViewById(R.id.channellist_round_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ChannelFindModel model = models.get(position - headerCount);
            RecommendItemModel recommend = model.getRecommendItemModel();

            BlockInfoModel blockInfoModel = null;

            // When an item is both a block and a topic, the topic info wins because it is read
            // second.
            if (recommend != null) {
                //文章块类型
                //专题块类型
                if (recommend.isBlock() || recommend.isTopic()) {
                    if (recommend.isBlock()) {
                        blockInfoModel = recommend.getBlock_info();
                    }
                    if (recommend.isTopic()) {
                        blockInfoModel = recommend.getTopic();
                    }
                }
            }

            // Rows whose item is neither a block nor a topic are returned with text, icon and
            // click handling cleared.
            if (blockInfoModel == null) {
                holder.titleView.setText("");
                holder.contentView.setText("");
                ImageLoaderHelper.cancelDisplayTask(holder.iconView);
                holder.iconView.setImageBitmap(null);
                convertView.setOnClickListener(null);
                return convertView;
            }

            holder.titleView.setText(blockInfoModel.getTitle());
            holder.contentView.setText(blockInfoModel.getStitle());

            int blockColor = 0;

            // Night mode uses fixed colors. Day mode parses the block's color string and keeps
            // black when parsing throws, for example on a null or malformed value.
            if (PersonalizeSettings.isNightMode(getContext())) {
                holder.mainView.setBackgroundResource(R.drawable.sylato_item_selector_night);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.sylato_subtitle_color_night));
                holder.titleView.setTextColor(context.getResources().getColor(R.color.sylato_title_color_night));
                holder.dividerView.setBackgroundResource(R.color.sylato_list_divider_color_night);
                blockColor = context.getResources().getColor(R.color.channellist_find_circle_color_night);
            } else {
                holder.mainView.setBackgroundResource(R.drawable.sylato_item_selector);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.sylato_subtitle_color));
                holder.titleView.setTextColor(context.getResources().getColor(R.color.sylato_title_color));
                holder.dividerView.setBackgroundResource(R.color.sylato_list_divider_color);
                blockColor = Color.BLACK;
                try {
                    blockColor = Color.parseColor(blockInfoModel.getBlock_color());
                } catch (Exception ignored) {

                }
            }

            // Clearing the icon first keeps a recycled row from showing the previous row's image
            // while the new one loads.
            holder.iconView.setImageBitmap(null);
            holder.roundBackground.setColor(blockColor);

            // The ring and the rounded icon use the same block color; the rounding is skipped when
            // the block asks for its original icon.
            ChannelListRoundBitmapProcessor roundBitmapProcessor = new ChannelListRoundBitmapProcessor(context, blockColor);

            DisplayImageOptions.Builder optionsBuilder = ImageOptionsFactory.createDefaultOptionsBuilder();
            if (!blockInfoModel.isUse_original_icon()) {
                optionsBuilder.preProcessor(roundBitmapProcessor);
            }
            DisplayImageOptions options = optionsBuilder.build();

            ImageLoaderHelper.display(blockInfoModel.getPic(), holder.iconView, options, context);

            final RecommendItemModel finalRecommend = recommend;
            // A click opens the item through RecommendItemRouter with the channel-recommendation
            // open type.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendItemRouter.openItemWithMode(finalRecommend, ChannelListFindFragment.this.context, null,
                            OpenBlockType.OpenAfterChannelRecommandation);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag and nulled in onDetach.
         */
        class ViewHolder {
            View mainView;
            View articleView;
            ImageView iconView;
            TextView contentView;
            TextView titleView;
            View dividerView;
            RoundBackgroundView roundBackground;
        }
    }

}
