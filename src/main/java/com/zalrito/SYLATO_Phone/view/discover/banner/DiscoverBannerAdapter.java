/*
 * Feeds banner models into a horizontal RecyclerView with a single view type, sizing each item to
 * a fixed share of the screen width. setItems replaces the list contents, onBindViewHolder hands
 * each model to DiscoverBannerItemViewHolder with first and last flags for its edge margins, and
 * findModelByPk lets the exposure tracker map a view tag back to its model.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;

import java.util.ArrayList;

/**
 * des:  "发现" banner数据适配器
 */
public class DiscoverBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private Context context;

    private final float curBannerWidth = 0.827f; //当前设备屏幕宽比例

    @NonNull
    private final ArrayList<DiscoverBannerModel> items = new ArrayList<>();

    DiscoverBannerAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Always clears first, so null or an empty list leaves the adapter empty; the elements are
     * copied into the adapter's own list.
     */
    public void setItems(@Nullable ArrayList<DiscoverBannerModel> models) {
        this.items.clear();
        if (models == null || models.isEmpty()) {
            return;
        }
        this.items.addAll(models);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int[] widthHeight = SystemUtils2.getScreenInfo(context); //获取屏幕尺寸, 0 为宽
        View itemView = LayoutInflater.from(context).inflate(R.layout.discover_banner_item_view_layout,
                parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Width is the screen width times 0.827, truncated: on a 1080-pixel-wide screen (int)(1080
        // × 0.827) = 893.
        layoutParams.width = (int) (widthHeight[0] * curBannerWidth);
        itemView.setLayoutParams(layoutParams);
        return new DiscoverBannerItemViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DiscoverBannerModel DiscoverBannerModel = items.get(position);
        // With three items, position 0 gets isFirst and position 2 gets isRearmost; a single item
        // gets both.
        if (holder instanceof DiscoverBannerItemViewHolder) {
            ((DiscoverBannerItemViewHolder) holder).bind(context, DiscoverBannerModel, position == 0,
                    position == items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Linear scan returning the first model whose pk equals the tag; null for an empty pk or no
     * match.
     */
    public DiscoverBannerModel findModelByPk(String pk) {
        if (TextUtils.isEmpty(pk)) {
            return null;
        }
        for (DiscoverBannerModel model : items) {
            if (pk.equals(model.getPk())) {
                return model;
            }
        }
        return null;
    }
}
