/*
 * Shows a vertical list of channels framed by an inflated header and footer, where each row can be
 * opened or its subscription toggled. After inflation the view only finds its
 * HeaderViewRecyclerView. setRecommendList must then be called: it builds the header, footer,
 * adapter and click handler, and then registers for subscription broadcasts and login events. Taps
 * from rows, add icons and the footer all go through one listener, which reads the row position
 * from the tapped view's tag. Theme changes rebind every row and recolor the header and footer,
 * and destory undoes both registrations.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListRoundBitmapProcessor;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelActionHandler;
import com.zalrito.SYLATO_Phone.view.channellist.find.RoundBackgroundView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ArticleListOfflineView extends LinearLayout {
    /**
     * Wraps the adapter around the header and footer added in setRecommendList. It is null until
     * onFinishInflate runs and is set to null again by destory.
     */
    private HeaderViewRecyclerView mRecommandList; //分类订阅列表
    private ArticleListOfflineRecommendAdapter mArticleListOfflineRecommendAdapter; //推荐数据源适配器
    private ChannelActionHandler mChannelClickManager;
    private View mHeaderView;
    private View mFooterView;
    /**
     * One options builder shared by every row. Each bind sets its pre-processor before building,
     * so one row's processor does not carry over to the next.
     */
    private DisplayImageOptions.Builder mIconBuilder;

    private BlockListReceiver mBlockListReceiver; //订阅事件接收器
    /**
     * Shared by the footer's show-all button, each row and each row's add icon. Row and icon tags
     * hold the position set on every bind. The footer button has no tag, so index is null there,
     * but that branch does not read it.
     */
    private View.OnClickListener recommendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer index = (Integer) v.getTag();
            int id = v.getId();
            if (id == R.id.article_list_offline_recommend_all) {
                getContext().startActivity(ChannelListActivity.startWithIndex(getContext(), 0));//这里是打开推介分类栏目
            } else if (id == R.id.channellist_addicon) {
                // getItem returns null for a position outside the list. A result of 1 shows the
                // subscribed image, 2 the unsubscribed one, and any other value leaves the icon as
                // it was.
                int result = mChannelClickManager.handleChannelSubscription(mArticleListOfflineRecommendAdapter.getItem(index));
                if (result == 1) {
                    //已被订阅
                    ((ImageView)v).setImageResource(R.drawable.channellist_hasadd_icon);
                } else if (result == 2) {//未订阅
                    ((ImageView)v).setImageResource(R.drawable.channellist_noadd_icon);
                }
            }else if(id == R.id.channellist_main){
                // Row taps reach this listener through itemView; this branch runs when the tapped
                // view has this id and passes the tagged row's channel on.
                mChannelClickManager.routeChannelClick(mArticleListOfflineRecommendAdapter.getItem(index));
            }
        }
    };

    public ArticleListOfflineView(Context context) {
        super(context);
    }

    public ArticleListOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ArticleListOfflineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleListOfflineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Child views exist only once inflation finishes, so the list is looked up here and not in a
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        //推荐内容显示
        mRecommandList = (HeaderViewRecyclerView) findViewById(R.id.articlelist_offline_recommend_view);
        mRecommandList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Needs onFinishInflate to have run first. The header and footer are added before setAdapter,
     * so HeaderViewRecyclerView sees non-empty fixed lists and wraps the adapter; that is why the
     * adapter implements BaseHeaderViewRecyclerViewAdapterInterface. A null list leaves only the
     * header and footer.
     */
    public void setRecommendList(List<ChannelModel> recommondList) {
        mIconBuilder = ImageOptionsFactory.createDefaultOptionsBuilder();
        // Inflating against the list without attaching gives the header layout params from the
        // RecyclerView, while addHeaderView does the adding.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.article_list_offline_header_layout, mRecommandList, false);
        mRecommandList.addHeaderView(mHeaderView);
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.article_list_offline_footer_layout, mRecommandList, false);
        mFooterView.findViewById(R.id.article_list_offline_recommend_all).setOnClickListener(recommendClick);
        mRecommandList.addFooterView(mFooterView);
        //设置数据源
        mArticleListOfflineRecommendAdapter = new ArticleListOfflineRecommendAdapter(recommondList);
        mRecommandList.setAdapter(mArticleListOfflineRecommendAdapter);
        mChannelClickManager = new ChannelActionHandler(getContext(), OpenBlockType.OpenAfterSubscriptionCategory);
        // Runs once the adapter, header and footer all exist, so the first pass colors each of
        // them.
        switchAppSkin();
        //订阅事件接收器， 因为推荐列表中可以订阅
        initBlockListReceiver();
        // Registers for LoginEvent, which is delivered to onEventMainThread on the main thread;
        // destory unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化订阅事件接收器
     */
    private void initBlockListReceiver() {
        mBlockListReceiver = new BlockListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.block.add");//订阅操作
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBlockListReceiver, intentFilter);
    }

    public void onEventMainThread(LoginEvent event) {
        switchAppSkin();
    }

    /**
     * Rebinding every row lets setData reread the current theme. The header and footer stay null
     * until setRecommendList, so before then only the adapter check can act. In night mode the
     * header title, tip and both dividers share one color.
     */
    public void switchAppSkin() {
        if (mArticleListOfflineRecommendAdapter != null) {
            mArticleListOfflineRecommendAdapter.notifyDataSetChanged();
        }
        //字体颜色等变化
        if (ThemeManager.currentTheme.isBlackTheme()) {
            if (mHeaderView != null) {
                mHeaderView.setBackgroundResource(R.drawable.sylato_item_selector_night);
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_title)).setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_recommend_tip)).setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_1).setBackgroundColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_2).setBackgroundColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            }
            if (mFooterView != null) {
                mFooterView.setBackgroundResource(R.drawable.sylato_item_selector_night);
            }
        } else {
            if (mHeaderView != null) {
                mHeaderView.setBackgroundResource(R.drawable.sylato_item_selector);
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_title)).setTextColor(getResources().getColor(R.color.article_list_offline_header_title_color));
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_recommend_tip)).setTextColor(getResources().getColor(R.color.article_list_offline_header_recommend_tip_color));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_1).setBackgroundColor(getResources().getColor(R.color.article_list_offline_text_divider_color));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_2).setBackgroundColor(getResources().getColor(R.color.article_list_offline_text_divider_color));
            }
            if (mFooterView != null) {
                mFooterView.setBackgroundResource(R.drawable.sylato_item_selector);
            }
        }
    }

    /**
     * Setting the adapter to null makes later broadcasts and skin changes skip the rebind. The
     * isRegistered check lets this run even if setRecommendList never registered the view.
     */
    public void destory() {
        mChannelClickManager = null;
        mRecommandList = null;
        mArticleListOfflineRecommendAdapter = null;
        if (mBlockListReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBlockListReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binds each ChannelModel to a row and tags the row and its add icon with the position, so the
     * shared listener can look up the model. getViewTypeCount satisfies the interface that
     * HeaderViewRecyclerView requires before it wraps an adapter.
     */
    private class ArticleListOfflineRecommendAdapter extends RecyclerView.Adapter<ArticleListOfflineRecommendAdapter.ArticleListOfflineRecommendHolder> implements BaseHeaderViewRecyclerViewAdapterInterface {

        private List<ChannelModel> mArticleListOfflineRecommands;  //数据源
        public ArticleListOfflineRecommendAdapter(List<ChannelModel> recommands) {
            mArticleListOfflineRecommands = recommands;
        }
        @Override
        public ArticleListOfflineRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.channellist_find_item, null);
            ArticleListOfflineRecommendHolder mArticleListOfflineRecommendHolder = new ArticleListOfflineRecommendHolder(itemView);
            // Listeners are attached once per holder; only the position tags change when a holder
            // is reused.
            mArticleListOfflineRecommendHolder.itemView.setOnClickListener(recommendClick);
            mArticleListOfflineRecommendHolder.mSubAddIcon.setOnClickListener(recommendClick);
            return mArticleListOfflineRecommendHolder;
        }

        @Override
        public void onBindViewHolder(ArticleListOfflineRecommendHolder holder, int position) {
            ChannelModel mChannelModel = getItem(position);
            holder.setData(mChannelModel);
            // Recycled holders keep their listeners, so the tag is refreshed on each bind. For
            // example, a holder bound at 0 and rebound at 5 must report 5 when tapped.
            holder.itemView.setTag(Integer.valueOf(position));//作为监听接口的参数用的
            holder.mSubAddIcon.setTag(Integer.valueOf(position));//作为监听接口的参数用的
        }

        /**
         * Returns null instead of throwing for positions outside 0 to size minus one.
         */
        public ChannelModel getItem(int position) {
            if (position >= 0 && position < getItemCount()) {
                return mArticleListOfflineRecommands.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // A null source list counts as empty.
            return mArticleListOfflineRecommands == null ? 0 : mArticleListOfflineRecommands.size();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Looks up the row's child views once and forces the add icon visible on every row.
         */
        public class ArticleListOfflineRecommendHolder extends RecyclerView.ViewHolder {

            private final View list_divider;
            private final ImageView imageIcon;
            private final RoundBackgroundView roundbg;
            private final TextView mTitle;
            private final TextView mSubTitle;
            private final ImageView mSubAddIcon;

            public ArticleListOfflineRecommendHolder(View itemView) {
                super(itemView);
                list_divider = itemView.findViewById(R.id.channellist_divider);
                imageIcon = (ImageView) itemView.findViewById(R.id.channellist_icon);
                roundbg = (RoundBackgroundView) itemView.findViewById(R.id.channellist_round_bg);
                mTitle = (TextView) itemView.findViewById(R.id.channellist_Title);
                mSubTitle = (TextView) itemView.findViewById(R.id.channellist_Content);
                mSubAddIcon = (ImageView) itemView.findViewById(R.id.channellist_addicon);
                mSubAddIcon.setVisibility(View.VISIBLE);
            }

            /**
             * A null model leaves the views untouched, so a reused row keeps its previous content.
             */
            public void setData(ChannelModel mChannelModel) {
                if(mChannelModel==null){
                    return;
                }
                mTitle.setText(mChannelModel.getTitle());
                if (TextUtils.isEmpty(mChannelModel.getStitle()))
                    mSubTitle.setVisibility(View.GONE);
                else {
                    mSubTitle.setVisibility(View.VISIBLE);
                    mSubTitle.setText(mChannelModel.getStitle());
                }
                // color tints the round background and, for non-original icons, the round bitmap
                // processor.
                int color;
                if (ThemeManager.currentTheme.isBlackTheme()) { //夜间模式
                    itemView.setBackgroundResource(R.drawable.sylato_item_selector_night);
                    mTitle.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                    mSubTitle.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
                    list_divider.setBackgroundResource(R.color.sylato_list_divider_color_night);
                    color = getResources().getColor(R.color.channellist_find_circle_color_night);
                } else { //白天模式
                    itemView.setBackgroundResource(R.drawable.sylato_item_selector);
                    mSubTitle.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
                    mTitle.setTextColor(getResources().getColor(R.color.sylato_title_color));
                    list_divider.setBackgroundResource(R.color.sylato_list_divider_color);
                    // Day mode falls back to black when the model's color string cannot be parsed.
                    // parseColor throws for null or unknown strings; for example, "#FF8800" gives
                    // 0xFFFF8800.
                    color = Color.BLACK;
                    try {
                        color = Color.parseColor(mChannelModel.getBlock_color());
                    } catch (Exception hec) {
                    }
                }
                // Clears the bitmap from the row's previous binding before the new image is
                // requested.
                imageIcon.setImageBitmap(null);
                roundbg.setColor(color);
                // Because the builder is shared, both branches set the pre-processor. Original
                // icons clear it, and other icons get a round processor tinted with color.
                if (!mChannelModel.isUse_original_icon()) {
                    ChannelListRoundBitmapProcessor processor = new ChannelListRoundBitmapProcessor(getContext(), color);
                    mIconBuilder.preProcessor(processor);
                } else {
                    mIconBuilder.preProcessor(null);
                }
                DisplayImageOptions options = mIconBuilder.build();
                ImageLoaderHelper.displayImage(mChannelModel.getPic(), imageIcon, options, getContext());
                String mResultID = mChannelModel.getPk();
                // The add icon shows BlockManager's state for this channel's pk, so rebinding
                // after a subscription change updates it.
                boolean result = BlockManager.getInstance().isBlocked(mResultID);
                if (result) {
                    //已被订阅
                    mSubAddIcon.setImageResource(R.drawable.channellist_hasadd_icon);
                } else { //未订阅用加号
                    mSubAddIcon.setImageResource(R.drawable.channellist_noadd_icon);
                }
            }
        }
    }

    /**
     * Each subscription broadcast rebinds all rows so their add icons reread BlockManager; once
     * destory has run, the null adapter makes this do nothing.
     */
    class BlockListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("intent.block.add".equals(action)) {
                if (mArticleListOfflineRecommendAdapter != null) {
                    mArticleListOfflineRecommendAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
