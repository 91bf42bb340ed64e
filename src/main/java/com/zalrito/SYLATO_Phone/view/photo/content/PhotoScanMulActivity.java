/*
 * Pages through one channel's photo list, which is held by a PhotoScanDataManager that
 * initFromIntent binds to the channel and that loads more pages as the user nears the end.
 * currentData tracks the item on screen. onPageSelected updates it along with index and
 * lastPosition, then refreshes the indicator, like action and toolbar, and each getter reads
 * currentData. When the pager settles within two items of the end after a forward move, loadNext
 * is requested. onDataLoadingComplete then reloads and redraws, or shows the manager's tip if the
 * user did not drag. On finish, a changed page number goes back to the caller and the manager is
 * unbound.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.data.OnDataChangeListener;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoMulAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.TextPhotoMulAdapter;
import com.zalrito.SYLATO_Phone.view.photo.list.PhotoScanDataManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoScanMulActivity extends PhotoScanBaseActivity<PhotoScanBaseData> implements OnDataChangeListener {
    private PhotoScanDataManager listManager = null;
    private List<PhotoScanBaseData> dataList;
    private PhotoScanBaseData currentData;
    /**
     * Page number the caller opened with; finishActivity compares it with the current item's page
     * to decide whether to return result 1.
     */
    private int tempPage = 0;
    /**
     * Previous index, compared with index so more data is loaded only after a forward move.
     */
    private int lastPosition = 1;
    /**
     * Set by any drag with a non-zero pixel offset and cleared after every loading completion;
     * while set, a loading tip is not shown.
     */
    private boolean userScrolled = false;
    private String channelPk;
    /**
     * Lets sendPageStat report the opening item once, even though it equals currentData.
     */
    boolean firstSubmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dataList != null) {
            // Saved only when a list exists. The keys match the ones initFromIntent reads back on
            // recreation.
            outState.putParcelableArrayList("dataSource", (ArrayList) dataList);
            outState.putInt("tempPage", tempPage);
            outState.putInt("curPosition", this.index);
            outState.putParcelable("curItemData",currentData);
            outState.putBoolean("firstSubmit",firstSubmit);
        }
    }

    void initFromIntent(Bundle args) {
        //获取到当前的频道以及item点
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is dereferenced directly, so this screen needs launch extras.
        this.channelPk = bundle.getString("channelPk");
        String pk = bundle.getString("pk");
        this.tempPage = bundle.getInt("page");
        this.listManager = new PhotoScanDataManager();
        this.listManager.bind(channelPk, this);
        this.dataList = listManager.getScanData();
        currentData = listManager.findByKey(pk);
        // Starts at the found item's position, or 0 when the pk is not found.
        this.index = currentData == null ? 0 : currentData.getPosition();
        if (this.dataList == null) {
            this.finishActivity();
        }
        // Restored values override the ones just taken from the manager, while the manager stays
        // bound for later loadNext calls.
        if (args != null) {
            firstSubmit = args.getBoolean("firstSubmit");
            this.dataList = args.getParcelableArrayList("dataSource");
            tempPage = args.getInt("tempPage");
            this.index = args.getInt("curPosition");
            currentData = args.getParcelable("curItemData");
        }
        // channel "656" is shown in portrait with text-and-photo pages
        if ("656".equals(this.channelPk)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            adapter = new TextPhotoMulAdapter(this.dataList,this,imageLoader,this);
            viewPager.setPageMargin(0);
        }else {
            adapter = new PhotoMulAdapter(this.dataList,this,imageLoader,this);
        }
        adapter.setTouchListener(this);
        viewPager.setAdapter(adapter);
        // The adapter must be attached before setCurrentPage. sendPageStat with currentData itself
        // reports only because firstSubmit is still true at this point.
        setCurrentPage(this.index);
        updatePageIndicator(currentData);
        sendPageStat(currentData);
    }

    protected void updatePageIndicator(PhotoScanBaseData photoScanBaseData) {
        if (photoScanBaseData != null) {
            // In channel 656 the indicator appears only for items with more than one image.
            // Elsewhere it always appears, falling back to 1/1 when there is no item.
            if (!"656".equals(this.channelPk) || photoScanBaseData.getSize() > 1) {
                showPageNumber(photoScanBaseData.getIndex(), photoScanBaseData.getSize());
            }
        } else if (!"656".equals(this.channelPk)) {
            showPageNumber(1, 1);
        }
    }

    @Override
    protected void configureOffscreenLimit() {
        // Keeps one page on each side of the visible one.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (!userScrolled) {
            // Once true, it stays true until onDataLoadingComplete resets it.
            userScrolled = positionOffsetPixels != 0;
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    	if(this.dataList != null) {
            PhotoScanBaseData data = this.dataList.get(position);
        	// sendPageStat compares against the previous currentData, so it must run before
        	// currentData is reassigned.
        	sendPageStat(data);
            this.currentData = data;
            //获取到currentData后，才往下走
            this.lastPosition = this.index;
            this.index = position;
            updatePageIndicator(currentData);
            pageHelper.reset();
            setupLikeAction();
            refreshToolbar();
    	}
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // state 0: the pager is idle; load the next page when close to the end
        if (this.index != -1 && this.listManager != null && this.dataList != null && state == 0 && this.index + 2 >= this.dataList.size() && this.currentData != null && this.lastPosition < this.index) {
            this.listManager.loadNext(this.currentData.getPage() - 1);
        }
    }

    void sendPageStat(PhotoScanBaseData data) {
        if (currentData != null) {
            // A different pk is reported each time, and the same pk only on the first submission.
            // If currentData is null, nothing is reported and firstSubmit stays true.
            if (!data.getPk().equals(currentData.getPk())) {
                this.sendStatistics(data);
            } else if (firstSubmit) {
                this.sendStatistics(currentData);
            }
            firstSubmit = false;
        }
    }

    private void sendStatistics(PhotoScanBaseData data) {
        String apiUrl = data.getReadStat();
        // Only a null read-stat falls back to the default address; an empty string is sent as is.
        if (apiUrl == null) {
            // default stat address
            apiUrl = "http://stat.example/stat.php";
        }
        ReadStatReporter.reportPageView(data.getAppId(),data.getPk(),data.getTitle(),data.getWebUrl(),data.getAppIds(),apiUrl,statExtra,this);
    }

    @Override
    public void onBackPressed() {
        // In text-and-photo mode the current page view gets the back press first and stops it when
        // closeTouchImage returns true.
        if (adapter instanceof TextPhotoMulAdapter) {
            TextImagePageView pageView = ((TextPhotoMulAdapter) adapter).getPageView(viewPager.getCurrentItem());
            if (pageView != null && pageView.closeTouchImage()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void finishActivity() {
        // Result 1 with curPage and isReflush is returned only when the page changed since
        // opening; otherwise no result is set here.
        if (this.currentData != null && this.tempPage != this.currentData.getPage()) {
            Intent intent = new Intent();
            intent.putExtra("curPage", this.currentData.getPage());
            intent.putExtra("isReflush", true);
            this.setResult(1, intent);
        }
        if(this.listManager != null){
            this.listManager.unbind();
        }
        // The default stat is sent on every finish, whatever the result.
        ReadStatReporter.sendDefault(this);
        super.finishActivity();
    }

    @Override
    protected String getCurrentUrl() {
        return currentData != null ? currentData.getUrl() : null;
    }

    @Override
    protected String getShareDesc() {
        return currentData != null ? currentData.getOriginal() : null;
    }

    @Override
    protected String getPageTitle() {
        return currentData != null ? currentData.getTitle() : null;
    }

    @Override
    protected String getWebUrl() {
        return currentData != null ? currentData.getWebUrl() : null;
    }

    @Override
    protected void setupLikeAction() {
        super.setupLikeAction();
        if (currentData != null && currentData.isLikeEnabled()) {
            likeAction = new LikeAction(currentData.getAppId(),currentData.getPk());
            likeAction.setImgType();
            likeAction.setMedia_pk(currentData.getMediaId());
            likeAction.setLike_count_url(currentData.getLikeCountUrl());
        }
    }

    @Override
    protected String getMediaPk() {
        if (currentData != null) {
            return currentData.getMediaId();
        }
        return null;
    }

    @Override
    protected String getItemPk() {
        if (currentData != null) {
            return currentData.getPk();
        }
        return null;
    }

    @Override
    public void onDataLoadingStart() {
    }

    @Override
    public void onDataLoadingEnd() {
    }

    @Override
    public void onDataLoadingComplete(boolean isDataChanged, String tips) {
        if (isDataChanged) {
            if(this.adapter != null) {
                // reloadLast runs before notifyDataSetChanged, so the adapter redraws after the
                // manager has updated its data.
                listManager.reloadLast();
                this.adapter.notifyDataSetChanged();
            }
        }else if(tips != null && !"".equals(tips.trim()) && !this.userScrolled){
            showToastTip(tips, Gravity.BOTTOM);
        }
        // Reset on every completion, so each load cycle judges dragging afresh.
        this.userScrolled = false;
    }


    @Override
    public void onDataRefreshStart() {

    }

    @Override
    public void onDataRefreshEnd() {

    }

    @Override
    public void onDataRefreshComplete(boolean isDataChanged, String tips) {

    }

    @Override
    public void onNetWorkError(int errorType) {

    }

}
