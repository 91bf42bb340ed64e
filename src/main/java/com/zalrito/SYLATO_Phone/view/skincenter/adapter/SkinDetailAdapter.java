/*
 * Feeds preview images to a RecyclerView as an endlessly repeating strip. With more than one model
 * the item count is Integer.MAX_VALUE, and each position wraps back onto the model list by modulo.
 * Each row is a SkinDetailItemHolder inflated from one layout.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;

import java.util.List;

public class SkinDetailAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    private LayoutInflater inflater;
    private Context context;
    private List<SkinPrevImageModel> models;

    public SkinDetailAdapter(Context context, List<SkinPrevImageModel> models) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.models = models;
    }

    /**
     * Does not notify the adapter; callers must call a notify method themselves for the new list
     * to appear.
     */
    public void setModels(List<SkinPrevImageModel> models) {
        this.models = models;
    }

    public SkinDetailItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View content = inflater.inflate(R.layout.skin_detail_item_layout, parent, false);
        return new SkinDetailItemHolder(content, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without this return, models.get would fail on an empty list.
        if (models == null || models.size() == 0) {
            return;
        }
        SkinPrevImageModel model = models.get(getModelIndex(position));
        SkinDetailItemHolder detailItemHolder = (SkinDetailItemHolder) holder;
        detailItemHolder.bind(model);
    }


    @Override
    public int getItemCount() {
        // A single model is shown once rather than repeated, and an empty or null list gives 0
        // rows.
        if(getModelCount() > 1){
            return Integer.MAX_VALUE;
        }
        return getModelCount();
    }


    public int getModelCount(){
        return models == null ? 0 : models.size();
    }

    private int getModelIndex(int position){
        if(models == null || models.size() == 0){
            return 0;
        }
        // With 3 models, position 7 maps to 7 % 3 = 1.
        return position%models.size();
    }

}
