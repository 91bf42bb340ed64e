/*
 * Shows a channel of image articles through the NoAddBaseHandleView machinery, with an
 * OlympicFinalHeaderView as its header. The three-argument constructor creates an
 * ImageArticleModel in image mode, makes it the inherited model with this view as its callback,
 * and stores it in the application under "iData". A first load or a refresh builds a new adapter
 * over the model's data. Loading more appends to the model and notifies the existing adapter.
 * Header background images come from a block's diy settings until one has been loaded. selectItem
 * turns an image number into a list row.
 */
package com.zalrito.SYLATO_Phone.view.old.image;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.view.old.image.model.ImageArticleModel;
import com.zalrito.SYLATO_Phone.view.old.image.adapter.ImageArticleAdapter;
import com.zalrito.SYLATO_Phone.view.olympic.OlympicFinalHeaderView;
import com.zalrito.SYLATO_Phone.view.olympic.callback.OlympicHeaderCallback;
import com.zalrito.SYLATO_Phone.view.olympic.callback.OlympicHeaderData;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.NoAddBaseHandleView;

import java.util.List;

public class ImageArcicleHomeView extends NoAddBaseHandleView implements OlympicHeaderCallback
{
    private ImageArticleModel articleModel = null;
    private ImageArticleAdapter articleAdapter = null;
    private SYLATOApplication app = null;
    public ImageArcicleHomeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Stores only the context; app and articleModel stay null because only the three-argument
        // constructor creates them.
        this.context = context;
    }
    public ImageArcicleHomeView(Context context,ChannelModel channelModel,ChannelStyle info)
    {
        super(context, channelModel, info);
        this.context = context;
        // context must be an Activity, or this cast throws ClassCastException.
        app = (SYLATOApplication) ((Activity)context).getApplication();
        this.channelModel = channelModel;
        articleModel = new ImageArticleModel(channelModel, context);
        // The inherited model field and articleModel refer to the same object, so base-class calls
        // and this class act on one model.
        model = articleModel;
        model.setCallback(this);
        articleModel.setImageMode(true);
        this.itemInfo = info;
        // Puts the model into application-wide data under the key "iData".
        app.putData("iData", articleModel);
    }
    @Override
    protected final View createHeaderView() {
        headerView = new OlympicFinalHeaderView(context);
        // The header takes its background from the channel style given at construction;
        // resetChannel reapplies it.
        headerView.setBackgroundColor(itemInfo.headerBgColor);
        return headerView;
    }
    @Override
    protected final void updateHeaderTitle() {
        headerView.setTitle(channelModel.getTitle());
        
    }
    @Override
    public final void release() {
        if(articleAdapter != null){
            // clearCache is static, and it runs only if an adapter was created; the list's adapter
            // is removed in either case.
            ImageArticleAdapter.clearCache();
            articleAdapter = null;
        }
        listView.setAdapter(null);
    }
    @Override
    protected final void showErrorMessage(String msg) {
        DisplayUtils.showToast(msg, context);
        // After the toast, the tip text is cleared.
        this.setTipText("");
        
    }
    @Override
    protected final void showTipMessage(String msg) {
        // The generic "no more data" message is swapped for the picture-specific one, compared
        // after trimming both strings.
        if(msg != null && msg.trim().equals(context.getString(R.string.weibo_no_more_data).trim())){
            msg = context.getString(R.string.weibo_no_more_pic);
        }
        this.setTipText(msg);
        
    }
    @Override
    protected final void onFirstDataLoaded(List<BasicModel> list) {
        articleModel.setData(list);
        // First load and refresh each replace the whole dataset and build a new adapter.
        articleAdapter = new ImageArticleAdapter(context, articleModel, channelModel, itemInfo);
        setListAdapter(articleAdapter);
    }
    @Override
    protected final void onDataRefreshed(List<BasicModel> list) {
        articleModel.setData(list);
        articleAdapter = new ImageArticleAdapter(context, articleModel, channelModel, itemInfo);
        this.setListAdapter(articleAdapter);
    }
    @Override
    protected final void onMoreDataLoaded(List<BasicModel> list) {
        // Requires an earlier first load or refresh, since articleAdapter is only created there;
        // the model is told the append finished after the list is notified.
        articleModel.appendData(list);
        articleAdapter.notifyDataSetChanged();
        articleModel.onAppendFinished();
    }
    @Override
    public final void onBlockLoaded(List<?> newList,BlockInfoModel blockInfoModel) {
        super.onBlockLoaded(newList, blockInfoModel);
        if(blockInfoModel!= null){
            // A block's diy background image is loaded only while the header has no image URL yet,
            // so the first one loaded stays until the header changes.
            if(((OlympicFinalHeaderView)headerView).getImageUrl() == null || ((OlympicFinalHeaderView)headerView).getImageUrl().length()<=0){
                IpadConfigDiyModel diyModel = blockInfoModel.getDiy();
                if(diyModel != null){
                    ((OlympicFinalHeaderView)headerView).loadImage(diyModel.getBgimage_url());
                }
            }
            
        }
    }
    @Override
    public final void onBlockRefreshed(List<?> newList,BlockInfoModel blockInfoModel) {
        super.onBlockRefreshed(newList, blockInfoModel);
        if(blockInfoModel!= null){
            if(((OlympicFinalHeaderView)headerView).getImageUrl() == null || ((OlympicFinalHeaderView)headerView).getImageUrl().length()<=0){
                IpadConfigDiyModel diyModel = blockInfoModel.getDiy();
                if(diyModel != null){
                    ((OlympicFinalHeaderView)headerView).loadImage(diyModel.getBgimage_url());
                }
            }
            
        }
    }
    @Override
    public final void resetChannel(ChannelModel channelModel,boolean indexBarVisible) {
        super.resetChannel(channelModel, indexBarVisible);
        // The style is rebuilt from the context before the header colour is reapplied and the
        // views refreshed.
        this.itemInfo = new ChannelStyle(getContext());
        headerView.setBackgroundColor(itemInfo.headerBgColor);
        refreshViews();
    }
    @Override
    public final void onViewShown() {
        super.onViewShown();
    }
    /**
     * The header must already be created by createHeaderView, since it is cast and used without a
     * null check.
     */
    public final void bindOlympicHeader(OlympicHeaderData data){
        ((OlympicFinalHeaderView)headerView).setListener(data);
    }
    
    @Override
    public final void showRefreshButton() {
        if(headerView != null){
            // The button image is set through the header type, then the mode through the Olympic
            // header cast.
            headerView.setButtonImage(R.drawable.selector_refresh_button);
            ((OlympicFinalHeaderView)headerView).setHeaderMode(3);
        }
    }
    
    /**
     * 将图片序号换算为列表行号后定位（每7张图占4行）
     */
    @Override
    public final void selectItem(int i) {
        // Each group of 7 images spans 4 rows holding 1, 2, 2 and 2 images; e.g. i = 10 gives 10 %
        // 7 = 3 and 10 / 7 = 1, so the row is 1 * 4 + 2 = 6.
        int index = 0;
        if( i % 7 == 0 ){
            index = i/7 * 4;
        }else if( i % 7 == 1 || i % 7 == 2){
            index = i/7 * 4 + 1;
        }else if(i % 7 == 3 || i % 7 == 4){
            index = i/7 * 4 + 2;
        }else if(i % 7 == 5 || i % 7 == 6){
            index = i/7 * 4 + 3;
        }
        listView.setSelection(index);
       
    }
    
    /**
     * Channel updates are ignored by this view.
     */
    @Override
    public final void onChannelUpdated(ChannelModel channelModel) {
        
    }

}
