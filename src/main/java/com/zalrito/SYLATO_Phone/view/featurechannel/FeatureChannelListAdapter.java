/*
 * Feeds a sticky-header list in which each row is a card holding a non-scrolling RecyclerView, and
 * each model fills one card. Callers fill models through addModel and clearModels. getView builds
 * the nested adapter and its click handling once per recycled view, then rebuilds its data in
 * place as gallery banner first, articles next and entrance last. Rows are grouped under headers
 * by the hash of each model's group key, and a header shows the model's date text. release nulls
 * the list, inflater and context, so no adapter method may run after it.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题频道列表
 */
public class FeatureChannelListAdapter extends BaseAdapter implements StickyHeaderAdapter {
    /**
     * View cache for a header view, stored in the view's tag.
     */
    class HeaderHolder {
        TextView titleView;
    }

    /**
     * View cache for a row: the card whose background follows the theme and the nested list of
     * group items.
     */
    class ItemHolder {
        CardView cardView;
        RecyclerView recyclerView;
    }

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FeatureChannelListModel> models;

    FeatureChannelListAdapter(Context context) {
        super();
        this.context = context;
        this.models = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 添加模型
     */
    public void addModel(FeatureChannelListModel model) {
        this.models.add(model);
    }

    /**
     * 清除模型
     */
    public void clearModels() {
        this.models.clear();
    }

    @Override
    public int getCount() {
        return this.models.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getModelAt(position);
    }

    /**
     * This returns null for a position at or past the end, so getItem never throws there.
     */
    public FeatureChannelListModel getModelAt(int position) {
        return this.getCount() > position ? this.models.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across clearModels and addModel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.feature_channel_list_item_layout, parent, false);

            // A freshly inflated view has no holder yet, so the setup block below runs for it.
            itemHolder = null;
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Setup runs once per inflated view, so the nested adapter, layout manager and click
        // listener are not recreated on recycling.
        if (itemHolder == null) {
            itemHolder = new ItemHolder();

            itemHolder.cardView = convertView.findViewById(R.id.item_root);

            itemHolder.recyclerView = convertView.findViewById(R.id.feature_channel_list_item_v);
            FeatureChannelItemAdapter recyclerViewAdapter = new FeatureChannelItemAdapter(new ArrayList());
            itemHolder.recyclerView.setAdapter(recyclerViewAdapter);
            // Vertical scrolling is disabled so vertical drags go to the outer list.
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(this.context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            itemHolder.recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes the combined data, so index 0 is the gallery banner
                    // when one is present, not the first article.
                    RecommendItemModel itemModel = (RecommendItemModel) adapter.getData().get(position);
                    if (itemModel == null) {
                        return;
                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    // A row with a topic logs the view-all event and has its topic marked as
                    // coming from this channel before routing; any other row logs a news click.
                    if (itemModel.getTopic() != null) {
                        itemModel.getTopic().setC_cComefrom("topic_channel");
                        hashMap.put("event_id", "TopicDetailViewAllClick");
                    } else {
                        hashMap.put("event_id", "TopicDetailNewsClick");
                    }
                    hashMap.put("id", itemModel.getPk());
                    EventStatManager.getInstance(FeatureChannelListAdapter.this.context).sendEventStat(hashMap);

                    ((FeatureChannelItemAdapter) adapter).applyReadStyle((TextView)view.findViewById(R.id.feature_channel_article1_tv));

                    RecommendItemRouter.openItem(
                            itemModel,
                            FeatureChannelListAdapter.this.context,
                            (ChannelUrlModel) null);
                }
            });

            convertView.setTag(itemHolder);
        }

        // This indexes models directly and does not go through getModelAt's bounds check.
        FeatureChannelListModel listModel = this.models.get(position);
        //draw list item view
        BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) itemHolder.recyclerView.getAdapter();
        if (baseQuickAdapter != null) {
            List data = baseQuickAdapter.getData();
            // The adapter's own list is cleared and refilled rather than replaced, so recycled
            // cards drop the previous group's rows. Example: three articles plus a gallery and an
            // entrance give five rows, with index 0 as type 2, indexes 1 to 3 as articles and
            // index 4 as type 1.
            data.clear();
            data.addAll(listModel.getArticle());

            List<RecommendItemModel> galleryModels = listModel.getGallery();
            if (galleryModels != null && galleryModels.size() > 0) {
                // Only the first gallery entry is shown, and its type is changed on the shared
                // model object itself.
                RecommendItemModel itemModel = galleryModels.get(0);
                // gallery item type
                itemModel.setItemType(2);
                data.add(0, itemModel);
            }

            List<RecommendItemModel> entranceModels = listModel.getEntrance();
            if (entranceModels != null && entranceModels.size() > 0) {
                // Only the first entrance entry is shown, and it is appended after the articles.
                RecommendItemModel itemModel = entranceModels.get(0);
                // entrance layout item type
                itemModel.setItemType(1);
                data.add(itemModel);
            }

            // notifyDataSetChanged is needed because the list was changed directly, bypassing the
            // adapter's own update methods.
            baseQuickAdapter.notifyDataSetChanged();
        }

        // The card color is reapplied on every bind so that recycled cards follow the current
        // theme.
        this.updateCardColor(itemHolder);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose group keys have equal hashes share one sticky header, so the models must be
        // added in group order for the headers to stay together.
        return this.models.get(position).getGroupKey().hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder = null;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.feature_channel_list_header_layout, parent, false);

            headerHolder = null;
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }

        if (headerHolder == null) {
            headerHolder = new HeaderHolder();

            headerHolder.titleView = (TextView) convertView.findViewById(R.id.feature_channel_header_tv);

            convertView.setTag(headerHolder);
        }

        // The header shows the date text of the model at that position; the other rows of the
        // group are expected to carry the same text.
        headerHolder.titleView.setText(this.models.get(position).getDateDescription());
        if (PersonalizeSettings.isNightMode(this.context)) {
            headerHolder.titleView.setTextColor(this.resolveColor(R.color.feature_channel_list_header_text_color_night));
        } else {
            headerHolder.titleView.setTextColor(this.resolveColor(R.color.feature_channel_list_header_text_color));
        }

        return convertView;
    }

    /**
     * 更新夜间、日间模式
     */
    private void updateCardColor(ItemHolder itemHolder) {
        // The card color comes from ThemeManager.NightModeHelper, while the header and item colors
        // come from PersonalizeSettings.
        if (ThemeManager.NightModeHelper.isNightMode()) {
            if (itemHolder != null) {
                itemHolder.cardView.setCardBackgroundColor(this.resolveColor(R.color.cardview_night_background));
            }
        } else {
            if (itemHolder != null) {
                itemHolder.cardView.setCardBackgroundColor(this.resolveColor(R.color.cardview_light_background));
            }
        }


    }

    /**
     * 颜色解析
     */
    protected int resolveColor(int colorResourceId) {
        // There is no null check on context, so calling this after release throws.
        return this.context.getResources().getColor(colorResourceId);
    }

    /**
     * This drops the models, inflater and context; any getView, getCount or color call made
     * afterwards fails on the null fields.
     */
    public void release() {
        if (this.models != null) {
            this.models.clear();
            this.models = null;
        }

        this.inflater = null;

        this.context = null;
    }
}
