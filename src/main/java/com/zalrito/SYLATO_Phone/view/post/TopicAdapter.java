/*
 * Maps each TopicDataObject's integer view type through TopicViewType to a layout and a holder,
 * then binds the row's data and colors from the current TopicColorScheme. The single
 * TopicActionListener is shared with the header, footer, content, message and promote rows, so
 * setCallback must run before binding for clicks to be reported. checkedPks marks content rows
 * whose topic pk is a key as sending. refreshTheme rebuilds the color scheme; release drops every
 * reference and empties the shared list and map.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

/**
 * function :帖子列表适配器
 */

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 调色板配置
     */
    private TopicColorScheme themeConfig = null;
    /**
     * 头像显示配置
     */
    private DisplayImageOptions imageOptions;
    /**
     * Only the presence of a topic pk as a key matters; the values are never read here.
     */
    private Map<String, String> checkedPks;
    /**
     * Kept as the reference the caller passed, so outside changes show up on the next bind and
     * release empties the caller's list.
     */
    private ArrayList<TopicDataObject> items;
    private Context context;
    private TopicActionListener callback;
    private AppSettings userManager;

    public TopicAdapter(Context context, ArrayList<TopicDataObject> items) {
        this.context = context;
        this.items = items;
        this.themeConfig = new TopicColorScheme(context);
        DisplayImageOptions.Builder builder = ImageOptionsFactory.createDefaultOptionsBuilder();
        //加载中及无头像地址时显示默认头像
        this.imageOptions = builder.showImageOnLoading(R.drawable.ic_topic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_topic_default_avatar)
                .build();
        userManager = AppSettings.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // fromValue maps unknown ints to isRecommendContent, and every constant has a case, so
        // holder is never left null.
        TopicViewType topicViewType = TopicViewType.fromValue(viewType);
        switch (topicViewType) {
            case isSection:
                View sectionView = inflater.inflate(R.layout.topic_section_layout, parent, false);
                holder = new TopicSectionViewHolder(sectionView);
                break;
            case isFooter:
                View footerView = inflater.inflate(R.layout.topic_footer_layout, parent, false);
                footerView.setBackgroundResource(R.drawable.sylato_item_selector);
                holder = new TopicFooterViewHolder(footerView);
                break;
            case isHeader:
                View headerView = inflater.inflate(R.layout.topic_header_layout, parent, false);
                holder = new TopicHeaderViewHolder(headerView);
                break;
            case isUserContent:
            case isRecommendContent:
                View itemView = inflater.inflate(R.layout.topic_item_layout, parent, false);
                holder = new TopicContentViewHolder(itemView);
                break;
            case isLoadingFooter:
                //列表底部加载更多
                final View moreView = inflater.inflate(R.layout.list_footer, parent, false);
                // Uses the themed selector drawable rather than a fixed one, so this footer
                // follows day and night colors.
                moreView.setBackgroundResource(themeConfig.itemSelectorDrawable);
                //隐藏分割线
                moreView.findViewById(R.id.divider_linev).setVisibility(View.GONE);
                holder = new TopicMoreFooterViewHolder(moreView);
                break;
            case isMessageTip:
            case isUnlogin:
            case isEmpty:
                View messageTipView = inflater.inflate(R.layout.topic_message_layout, parent, false);
                holder = new TopicMessageHolder(messageTipView);
                break;
            case isTopicPromote:
                // 运营推广
                View promotionItemView = inflater.inflate(R.layout.topic_promote_item, parent, false);
                holder = new TopicPromoteViewHolder(promotionItemView);
                break;
        }
        return holder;
    }

    /**
     * 更新ui配置和style
     */
    public void refreshTheme() {
        // Only replaces the scheme; rows already on screen keep their old colors until they are
        // bound again.
        this.themeConfig = new TopicColorScheme(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // position must be within items; unlike getItemViewType, this line has no bounds check.
        TopicDataObject dataObject = items.get(position);
        TopicViewType viewType = TopicViewType.fromValue(getItemViewType(position));
        String pk;
        switch (viewType) {
            case isSection:
                TopicSectionViewHolder sectionViewHolder = (TopicSectionViewHolder) holder;
                sectionViewHolder.sectionTextView.setText(dataObject.getSectionTitle());

                //主题色
                sectionViewHolder.itemView.setBackgroundResource(themeConfig.sectionBgColor);
                sectionViewHolder.sectionTextView.setTextColor(themeConfig.sectionTextColor);
                break;
            case isFooter:
                TopicFooterViewHolder footerViewHolder = (TopicFooterViewHolder) holder;
                // Click listeners are set again on every bind because holders are recycled across
                // positions.
                footerViewHolder.footerTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.isTopicSubscribed();
                        }
                    }
                });
                footerViewHolder.footerTextView.setTextColor(themeConfig.subtitleColor);
                footerViewHolder.itemView.setBackgroundColor(themeConfig.mainBackgroundColor);
                break;
            case isHeader:
                TopicHeaderViewHolder headerViewHolder = (TopicHeaderViewHolder) holder;
                headerViewHolder.itemView.setBackgroundResource(ThemeManager.themeColor);
                headerViewHolder.titleView.setTextColor(themeConfig.highlightTextColor);
                // The message entry is shown only to a logged-in user.
                if (userManager.hasLoginUid()) {
                    headerViewHolder.messageView.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.messageView.setVisibility(View.GONE);
                }
                headerViewHolder.messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.canSubscribe();
                        }
                    }
                });
                headerViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager.getInstance().trackEvent(context, "DiscussionMoreHeaderClick", "DiscussionMoreHeaderClick");
                        if (callback != null) {
                            callback.isTopicSubscribed();
                        }
                    }
                });
                break;
            case isUserContent:
            case isRecommendContent:
                TopicContentViewHolder contentViewHolder = (TopicContentViewHolder) holder;
                contentViewHolder.setListener(callback);
                contentViewHolder.setImageOptions(imageOptions);
                // The login state is passed into bind so the holder can vary its content by
                // whether a user is logged in.
                contentViewHolder.bind(dataObject, userManager.hasLoginUid());

                //主题色
                contentViewHolder.itemView.setBackgroundResource(themeConfig.itemSelectorDrawable);
                contentViewHolder.titleView.setTextColor(themeConfig.titleColor);
                // In night mode the subtitle uses the title color instead of the subtitle color.
                if (PersonalizeSettings.isNightMode(context)) {
                    contentViewHolder.subtitleView.setTextColor(themeConfig.titleColor);
                } else {
                    contentViewHolder.subtitleView.setTextColor(themeConfig.subtitleColor);
                }
                contentViewHolder.dividerView.setBackgroundResource(themeConfig.dividerDrawable);

                //pk在映射中的帖子标记为发送中
                contentViewHolder.setSending(false);
                if (dataObject != null) {
                    TopicModel topicModel = dataObject.getTopicModel();
                    if (topicModel != null) {
                        pk = topicModel.getPk();
                        // Example: with checkedPks holding key "123", a row whose topic pk is
                        // "123" is shown as sending and all other rows are not.
                        if (checkedPks != null && checkedPks.containsKey(pk)) {
                            contentViewHolder.setSending(true);
                        }
                    }
                }
                break;
            case isLoadingFooter:
                TopicMoreFooterViewHolder moreFooterViewHolder = (TopicMoreFooterViewHolder) holder;
                if (moreFooterViewHolder != null) {
                    moreFooterViewHolder.itemView.setBackgroundResource(themeConfig.itemSelectorDrawable);
                    moreFooterViewHolder.loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case isMessageTip:
            case isUnlogin:
            case isEmpty:
                TopicMessageHolder messageHolder = (TopicMessageHolder) holder;
                messageHolder.setListener(callback);
                messageHolder.bindItem(dataObject);
                messageHolder.itemView.setBackgroundResource(themeConfig.itemSelectorDrawable);
                messageHolder.contentView.setTextColor(themeConfig.subtitleColor);
                break;
            case isTopicPromote:
                TopicPromoteViewHolder promoteViewHolder = (TopicPromoteViewHolder) holder;
                if (promoteViewHolder != null) {
                    promoteViewHolder.setPromoteListener(callback);
                    promoteViewHolder.bindPromote(dataObject);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is what release leaves behind.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Past the end of items this falls back to the RecyclerView default of 0, which fromValue
        // turns into isRecommendContent.
        if (items != null && items.size() > position) {
            return items.get(position).getViewType();
        }
        return super.getItemViewType(position);
    }

    public void setCallback(TopicActionListener listener) {
        this.callback = listener;
    }

    public void setCheckedPks(Map<String, String> map) {
        this.checkedPks = map;
    }

    /**
     * Clears the map and list in place, so any other owner of those objects sees them emptied;
     * afterwards getItemCount returns 0.
     */
    public void release() {
        this.imageOptions = null;
        if (checkedPks != null) {
            checkedPks.clear();
            this.checkedPks = null;
        }
        this.userManager = null;
        this.themeConfig = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        this.callback = null;
        this.context = null;
    }

    /**
     * Each constant's value is the int that TopicDataObject.getViewType returns and that the
     * RecyclerView uses as its view type.
     */
    public enum TopicViewType {
        //分组标题
        isSection(1),
        //底部
        isFooter(2),
        //头部
        isHeader(3),
        //推荐帖子
        isRecommendContent(4),
        //用户帖子
        isUserContent(5),
        //加载更多
        isLoadingFooter(6),
        //消息提示
        isMessageTip(7),
        //未登录提示
        isUnlogin(8),
        //空布局
        isEmpty(9),
        // 运营推广
        isTopicPromote(10);


        public final int value;

        TopicViewType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; an unmatched value such as 0 or 11 gives
         * isRecommendContent.
         */
        public static TopicViewType fromValue(int type) {
            for (int i = 0; i < TopicViewType.values().length; i++) {
                if (TopicViewType.values()[i].value == type) {
                    return TopicViewType.values()[i];
                }
            }
            return TopicViewType.isRecommendContent;
        }
    }
}
