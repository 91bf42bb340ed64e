/*
 * Shows a full-width promotion banner in a RecyclerView row and rebuilds it only when the promoted
 * items actually change. The constructor sizes the banner once. bindPromote takes the result from
 * the row's data object and compares it with the last shown one through isPromoteChanged. Only on
 * a difference does it call showPromote, which installs a fresh adapter or hides the banner.
 * promoteResult is the shared state: showPromote sets or clears it, and isPromoteChanged reads it,
 * so rebinding the same promotions leaves the current adapter in place.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.List;

public class TopicPromoteViewHolder extends RecyclerView.ViewHolder{
    BannerPagerAdapter promoteAdapter;
    AutoLoopSwitchView promoteView;
    TopicActionListener promoteListener;
    AppPromoteResult promoteResult;
    Context context;

    public void showPromote(AppPromoteResult result) {
        // Only a non-null result that reports isNormal is shown. Anything else hides the banner
        // and clears promoteResult.
        if(result!=null&&result.isNormal()) {
            promoteResult = result;
            // A new adapter is built for every shown change rather than updating the old one, so
            // the banner always reflects exactly the list in result.
            promoteAdapter = new BannerPagerAdapter(context, result.getPromotions());
            promoteView.setAdapter(promoteAdapter);
            promoteAdapter.notifyDataSetChanged();
            if(promoteView.getVisibility()!=View.VISIBLE)
                promoteView.setVisibility(View.VISIBLE);
        }else{
            promoteResult = null;
            promoteView.setVisibility(View.GONE);
        }
    }

    public void setPromoteListener(TopicActionListener promoteListener) {
        this.promoteListener = promoteListener;
    }

    public TopicPromoteViewHolder(View itemView) {
        super(itemView);
        this.context=itemView.getContext();
        promoteView = (AutoLoopSwitchView) itemView.findViewById(R.id.discussion_promote);
        DisplayMetrics displayMetrics = itemView.getContext().getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) promoteView.getLayoutParams();
        // Height keeps a fixed 3.75:1 ratio to screen width; for example, a 1080 px wide screen
        // gives 1080 / 3.75 = 288 px, and the int cast drops any fraction.
        int height = (int) (displayMetrics.widthPixels / 3.75f);
        if (layoutParams != null) {
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = height;
        } else {
            // Without existing params, new RelativeLayout params are created with the same size,
            // so the banner is sized either way.
            layoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, height);
        }
        promoteView.setLayoutParams(layoutParams);
        promoteView.requestLayout();
        promoteView.setOnBannerRetryListener(new AutoLoopSwitchView.BannerRetryListener() {
            @Override
            public void onRetry(View view) {

            }

        });
    }

    /**
     * A null data object leaves the banner as it is.
     */
    public final void bindPromote(TopicDataObject topicDataObject){
        if(topicDataObject!=null){
            AppPromoteResult result = topicDataObject.getPromoteResult();
            if(isPromoteChanged(result)){
                showPromote(result);
            }
        }
    }



    /**
     * Reports a change when the old and new results differ in nullness, their promotion lists
     * differ in nullness or size, or any pair at the same index differs in nullness or in pk
     * ignoring case. For example, pks [A,B] against [a,B] count as equal, while [A,B] against
     * [B,A] differ at index 0. Two null results count as unchanged, so a hidden banner stays
     * hidden without work.
     */
    private boolean isPromoteChanged(AppPromoteResult promoteResult) {
        if(this.promoteResult==null&&promoteResult!=null) {
            return true;
        }
        if(this.promoteResult!=null&&promoteResult==null){
            return true;
        }
        if(this.promoteResult!=null&&promoteResult!=null) {
            List<RecommendItemModel> source = this.promoteResult.getPromotions();
            List<RecommendItemModel> newSource = promoteResult.getPromotions();
            if(source==null&&newSource!=null){
                return true;
            }
            if(source!=null&&newSource==null){
                return true;
            }
            if(source!=null&&newSource!=null) {
                if(source.size() != newSource.size()){
                    return true;
                }
                for(int i =0;i<source.size();i++){
                    RecommendItemModel sourceItem = source.get(i);
                    RecommendItemModel destItem = newSource.get(i);

                    if(sourceItem==null&&destItem!=null){
                        return true;
                    }
                    if(sourceItem!=null&&destItem==null){
                        return true;
                    }
                    if(sourceItem!=null&&destItem!=null){
                        if(!sourceItem.getPk().equalsIgnoreCase(destItem.getPk())){
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }
}
