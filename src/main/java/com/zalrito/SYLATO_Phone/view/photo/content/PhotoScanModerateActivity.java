/*
 * Shows a fixed list of PhotoScanBaseData items, passed in an Intent or restored from saved state,
 * in a swipeable pager. readArguments fills the fields first. onCreate then builds a
 * PhotoModerateAdapter and jumps to the start index. onPageSelected keeps index in step with the
 * pager, so getCurrentData and every share, like and toolbar hook built on it read the page on
 * screen. When needStatistics is set, each selected page is reported and the current one is closed
 * on finish. When opened from live, restarts and stops post LoadingHolder events on the default
 * EventBus.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.LoadingHolder;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoModerateAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PhotoScanModerateActivity extends PhotoScanBaseActivity<PhotoScanBaseData> {

    protected ArrayList<PhotoScanBaseData> dataList = null;
    private String title = null;
    private String webUrl = null;

    private int type = 0;
    private boolean needStatistics = false;
    private boolean isFromLive;

    /**
     * isStarted is false on the first onStart, so only later restarts post LoadingHolder(true);
     * finishActivity clears it so a stop after finishing posts nothing.
     */
    private boolean isStarted;

    /**
     * Only "index" and "listData" are set here, so type, title, webUrl and both flags read as
     * their defaults (0, null, false).
     */
    public static Intent createIntent(Context context, ArrayList<PhotoScanBaseData> data, int currentIndex) {
        Intent intent = new Intent(context, PhotoScanModerateActivity.class);
        intent.putExtra("index", currentIndex);
        intent.putParcelableArrayListExtra("listData", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins; readArguments falls back to the intent extras only when
        // savedInstanceState is null.
        readArguments(savedInstanceState);
        if (this.dataList != null && !this.dataList.isEmpty()) {
            // Page numbers are 1-based: index 0 in a list of 5 shows page 1 of 5.
            this.showPageNumber(index + 1, this.dataList.size());
            this.adapter = new PhotoModerateAdapter(this.dataList, this, imageLoader,this);
            this.adapter.setTouchListener(this);
            this.viewPager.setAdapter(this.adapter);
            this.setCurrentPage(index);
            sendStatistics();
        } else {
            // A missing or empty list closes the screen before any adapter is created.
            this.finishActivity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones readArguments reads, so a recreated activity gets the same
        // list, page and flags back.
        outState.putInt("type", this.type);
        outState.putInt("index", this.index);
        outState.putParcelableArrayList("listData", this.dataList);
        outState.putString("title", this.title);
        outState.putString("webUrl", this.webUrl);
        outState.putBoolean("isNeedSnsStatistics",this.needStatistics);
        outState.putBoolean("isFromLive", isFromLive);
    }

    protected void readArguments(Bundle args) {
        if (args == null) {
            args = this.getIntent().getExtras();
        }

        if (args != null) {
            this.type = args.getInt("type");
            this.index = args.getInt("index");
            this.dataList = args.getParcelableArrayList("listData");
            this.title = args.getString("title");
            this.webUrl = args.getString("webUrl");
            this.needStatistics = args.getBoolean("isNeedSnsStatistics",false);
            this.isFromLive = args.getBoolean("isFromLive", false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFromLive && isStarted) {
            LoadingHolder loadingHolder = new LoadingHolder(true);
            EventBus.getDefault().post(loadingHolder);
        }
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFromLive && isStarted) {
            LoadingHolder loadingHolder = new LoadingHolder(false);
            EventBus.getDefault().post(loadingHolder);
        }
    }

    void sendStatistics() {
        if (!needStatistics) return;

        // size() > index keeps get() in range for a nonnegative index.
        if (dataList != null && dataList.size() > index) {
            PhotoScanBaseData data = dataList.get(index);
            // Only items carrying a non-empty read-stat value are reported.
            if (data != null && !TextUtils.isEmpty(data.getReadStat())) {
                ReadStatReporter.reportPageView(data.getAppId(), data.getPk(), data.getTitle(), data.getWebUrl(), data.getAppIds(), data.getReadStat(), null, this);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.showPageNumber(position + 1, this.dataList.size());
        // index must change before sendStatistics, setupLikeAction and refreshToolbar, because all
        // three read the item through index.
        this.index = position;
        pageHelper.reset();
        sendStatistics();
        setupLikeAction();
        refreshToolbar();
    }

    @Override
    protected String getPageTitle() {
        return this.title;
    }

    @Override
    protected String getWebUrl() {
        return this.webUrl;
    }

    @Override
    protected String getCurrentUrl() {
        PhotoScanBaseData data = getCurrentData();
        if (data != null) {
            // A non-empty caption takes priority over the url; the same condition makes isGif
            // return true.
            return TextUtils.isEmpty(data.getCaption()) ? data.getUrl() : data.getCaption();
        }
        return null;
    }

    @Override
    protected boolean isGif() {
        PhotoScanBaseData data = getCurrentData();
        return data != null && !TextUtils.isEmpty(data.getCaption());
    }

    @Override
    protected String getShareDesc() {
        PhotoScanBaseData data = getCurrentData();
        if (data != null) {
            return TextUtils.isEmpty(data.getCaption()) ? data.getOriginal() : data.getCaption();
        }
        return null;
    }

    @Override
    protected void finishActivity() {
        isStarted = false;
        // Closes the read session of the page on screen. Callers that set type 2 get result code
        // 777.
        if (this.needStatistics && dataList != null && dataList.size() > index) {
            PhotoScanBaseData data = dataList.get(index);
            ReadStatReporter.finishPage(this, data.getReadStat());
        }
        if (this.type == 2) {
            this.setResult(777);
        }
        super.finishActivity();
    }

    PhotoScanBaseData getCurrentData() {
        PhotoScanBaseData scanBaseData = null;
        // An out-of-range or negative index gives null after a stack trace is printed. Every
        // getter below treats null as "no current item".
        if (dataList != null && !dataList.isEmpty() && dataList.size() > index && index>-1) {
            return dataList.get(index);
        }else{
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return scanBaseData;
    }


    @Override
    protected void setupLikeAction() {
        super.setupLikeAction();
        PhotoScanBaseData data = getCurrentData();
        // likeAction is replaced only for items with likes enabled; otherwise whatever
        // super.setupLikeAction left stays.
        if (data != null && data.isLikeEnabled()) {
            likeAction = new LikeAction(data.getAppId(),data.getPk());
            likeAction.setMedia_pk(data.getMediaId());
            likeAction.setLike_count_url(data.getLikeCountUrl());
        }
    }

    @Override
    protected String getMediaPk() {
        PhotoScanBaseData data = getCurrentData();
        if (data != null) {
            return data.getMediaId();
        }
        return null;
    }

    @Override
    protected String getItemPk() {
        PhotoScanBaseData data = getCurrentData();
        if (data != null) {
            return data.getPk();
        }
        return null;
    }

    @Override
    protected boolean isToolbarHidden() {
        Intent intent =  getIntent();
        // This is read from the launching intent on each call and is not part of the saved state.
        return intent.getBooleanExtra("is_hide_all_toolbar_v", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The memory cache is cleared only if the loader was initialised.
        if (imageLoader != null && imageLoader.isInited()){
            imageLoader.clearMemoryCache();
        }
        if (pageHelper != null) {
            // The helper is reset, released and destroyed in that order.
            pageHelper.reset();
            pageHelper.release();
            pageHelper.destroy();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
