/*
 * Feeds a RecyclerView row of emoticon-set tabs. Each tab shows its set's cover image through
 * ImageLoaderHelper, with a fallback drawable for loading, empty URL and failure. It highlights
 * the tab when the set reports itself selected and hides the divider after the last tab. Clicks
 * and long clicks go to the OnTabItemClickListener together with the whole tab list, and each
 * click also logs an analytics event carrying the set's pk. Handlers are attached only when a
 * listener is present at bind time.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class EmotionTabViewAdapter extends RecyclerView.Adapter {
    @NonNull
    private Context context;
    @NonNull
    private List<EmoticonSetModel> tabs;
    /**
     * Created once from the constructor's context and reused for every tab.
     */
    private LayoutInflater inflater;
    private OnTabItemClickListener tabClickListener;
    private boolean nightMode;

    public EmotionTabViewAdapter(@NonNull Context context, @NonNull List<EmoticonSetModel> tabs, boolean nightMode) {
        this.tabs = tabs;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.nightMode = nightMode;
    }

    public TabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View v = inflater.inflate(R.layout.emotion_tab_item, parent, false);
        return new TabViewHolder(v);
    }

    public void bindTabViewHolder(final TabViewHolder holder, int position) {
        if (position >= getItemCount()) {
            return;
        }
        final EmoticonSetModel tabItem = tabs.get(position);
        // A null set in the list leaves the holder as it was bound before.
        if (tabItem == null || holder == null) {
            return;
        }
        // Holders bound while the listener is null get no click handlers.
        if (tabClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current layout position at click time instead of the
                    // bind-time position, which can be stale after the list changes; the local
                    // name shadows the parameter.
                    final int position = holder.getLayoutPosition();
                    tabClickListener.onItemClick(holder.itemView, position, tabs);
                    AnalyticsManager.getInstance().trackEvent(context,"EmojiTabClickInComment",tabItem.getPk());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final int position = holder.getLayoutPosition();
                    tabClickListener.onItemLongClick(holder.itemView, position, tabs);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        String url = EmoticonUtils.getCoverUrl(tabItem, context);
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageOnLoading(R.drawable.emotion_cover_default) //加载中的图片
                .showImageForEmptyUri(R.drawable.emotion_cover_default) //空链接
                .showImageOnFail(R.drawable.emotion_cover_default) //加载失败时的图片
                .displayer(new SimpleBitmapDisplayer())
                .build();
        ImageLoaderHelper.displayImage(url, holder.icon, options,context);

        // Resetting to transparent first clears the highlight a recycled holder may carry from a
        // selected tab.
        holder.tabView.setBackgroundColor(Color.TRANSPARENT);
        boolean selected = tabItem.isSelected();

        // Night colours apply only when both the app's night-mode setting and this adapter's
        // nightMode flag are on; otherwise day colours are used.
        if (PersonalizeSettings.isNightMode(context) && nightMode) {// 夜间模式
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_tab_line_color_night));
            if (selected) {
                holder.tabView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_emotion_night));
            }
        } else {// 日间模式
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_tab_line_color));
            if (selected) {
                holder.tabView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_tab_selected));
            }
        }

        //屏蔽最后一个Divider
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void setTabClickListener(OnTabItemClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TabViewHolder.
        bindTabViewHolder((TabViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent,viewType);
    }

    /**
     * Receives the tapped view, its layout position and the full tab list.
     */
    public interface OnTabItemClickListener {
        void onItemClick(View v, int position, List<EmoticonSetModel> tabItems);

        void onItemLongClick(View v, int position, List<EmoticonSetModel> tabItems);
    }

    /**
     * Holds the cover image, the tab background view and the divider found by id in
     * emotion_tab_item.
     */
    class TabViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private ImageView icon;
        @NonNull
        private View tabView;
        @NonNull
        private View divider;

        public TabViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image_btn);
            tabView = itemView.findViewById(R.id.tab_view);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
