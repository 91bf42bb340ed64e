/*
 * Panel that shows channel search results: either a list of matches or a "no data" message over a
 * day or night background. initViews must run after inflation and before showResults or
 * hideResults, because it looks up the result and no-data views those methods use. The result
 * ListView and its adapter are created on the first non-empty result and reused after that. Item
 * clicks, child clicks and subscription toggles from the adapter each go to a new
 * ChannelActionHandler tagged as opened from search.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelActionHandler;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelItemListener;

import java.util.List;

/**
 * 频道搜索结果展示view
 */
public class ChannellistSearchContainer extends RelativeLayout  implements ChannelItemListener {


    public ChannellistSearchContainer(Context context){
        super(context);
    }

    public ChannellistSearchContainer(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ChannellistSearchContainer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    View anchorView = null;
    public ListView resultList = null;
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
    private View lastClickedView = null;
    /**
     * Returns false on every call, and reset does nothing.
     */
    public boolean isSearching() {
        return false;
    }
    public void reset() {
    }
    LinearLayout resultLayout;
    TextView noDataView;
    public void initViews(){
        resultLayout=(LinearLayout)findViewById(R.id.search_result);
        noDataView= (TextView) findViewById(R.id.search_nodata);
        // Both the list and the message start hidden, and the background matches the current
        // night-mode setting.
        hideResults();
        updateBackground();
    }

    public void hideResults(){
        resultLayout.setVisibility(GONE);
        noDataView.setVisibility(GONE);
    }

    private void showNoData(String searchKey){
        // Only this branch makes the container itself visible. The results branch changes only the
        // child views.
        setVisibility(VISIBLE);
        noDataView.setVisibility(VISIBLE);
        // The no-data string resource is formatted with the search key as its only argument.
        String format = String.format(getContext().getResources().getString(R.string.channellist_search_nodata),searchKey);
        noDataView.setText(format);
        resultLayout.setVisibility(GONE);
    }
    public void showResults(String searchKey, @Nullable List<ChannelListModel> results){
        // A null list and an empty list both count as no matches.
        if (results==null||results.isEmpty()){
            showNoData(searchKey);
        }else{
            noDataView.setVisibility(GONE);
            resultLayout.setVisibility(VISIBLE);
            setListData(results);
        }
    }

    public void refreshAdapter() {
        ChannelSearchAdapter adapter=resultList==null?null:(ChannelSearchAdapter)resultList.getAdapter();
        if(adapter!=null){
            // The adapter reloads its style before redrawing, so the rows pick up a theme change
            // along with the background.
            adapter.reloadStyle();
            adapter.notifyDataSetChanged();
        }
        updateBackground();
    }
    private void updateBackground() {
        if(PersonalizeSettings.isNightMode(getContext())){
            setBackgroundResource(R.color.sylato_main_background_night);
        }else{
            setBackgroundResource(R.color.sylato_main_background);
        }
    }

    private void setListData(List<ChannelListModel> list){

        // resultList is looked up on the first non-empty result. Until then refreshAdapter
        // only updates the background.
        if(resultList==null) {
            resultList = (ListView)findViewById(R.id.search_result_list);
            ViewUtils.disableOverScroll(resultList);
           }
        ChannelSearchAdapter adapter=(ChannelSearchAdapter)resultList.getAdapter();
        // The adapter is created only once. Later calls reuse it and swap in the new list at the
        // lines below.
        if(adapter==null){
            adapter = new ChannelSearchAdapter(getContext());
            adapter.setChannelList(list);
            adapter.setItemClickListener(this);
            resultList.setAdapter(adapter);
        }
        adapter.setChannelList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChildChannelClick(ChannelListModel channelListModel,View view) {
        // A child click opens the model's channel list. A parent item click routes its channel
        // model instead.
        new ChannelActionHandler(getContext(), OpenBlockType.OpenFromSearch).openChannelList(channelListModel);
    }

    @Override
    public void onItemClick(ChannelListModel channelListModel,View view) {
        if(channelListModel==null){
            return;
        }
        this.lastClickedView = view;
        new ChannelActionHandler(getContext(), OpenBlockType.OpenFromSearch).routeChannelClick(channelListModel.getChannelModel());
    }
    @Override
    public int onSubscriptionToggle(ChannelListModel channelListModel,View view) {
        this.lastClickedView = view;
        if(channelListModel==null){
            // Returns 0 for a null model. Otherwise it returns whatever ChannelActionHandler
            // reports for the subscription change.
            return 0;
        }
        return new ChannelActionHandler(getContext(), OpenBlockType.OpenFromSearch).handleChannelSubscription(channelListModel.getChannelModel());
    }
}
