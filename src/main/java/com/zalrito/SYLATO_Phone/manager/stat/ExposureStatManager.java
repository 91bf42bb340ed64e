/*
 * Collects which items in one block were shown and clicked, and uploads them in batches as JSON
 * lists through PostActionTask to the URL given by setUrl. recordShow and recordClick append items
 * and trigger an upload once the two lists together hold 98 entries. flush uploads and clears
 * everything; it also runs when a CancelEvent arrives through EventBus, which the constructor
 * registers for. Nothing is recorded until a URL is set, and nothing is uploaded until both a
 * block key and a URL are present.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.event.CancelEvent;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

import java.util.ArrayList;

/**
 * 文章列表用户模块级行为监测
 */
public class ExposureStatManager {
    /**
     * Items waiting for the next upload; both lists are cleared after every upload attempt.
     */
    private ArrayList<ExposureItem> shows = new ArrayList<>();
    private ArrayList<ExposureItem> clicks = new ArrayList<>();

    /**
     * Keys already recorded since the last flush. They let repeats be skipped even after a batch
     * upload has cleared shows and clicks.
     */
    private ArrayList<String> shownIds = new ArrayList<>();
    private ArrayList<String> clickedIds = new ArrayList<>();

    //本次行为所属模块pk，在setBlockPk时候提供；
    private String blockPk;
    //本次统计行为上传地址，在setUrl时候提供；
    private String url;

    private Context context;

    public ExposureStatManager(Context context) {
        this.context = context;
        register();
    }

    public void setBlockPk(String blockPk) {
        // Empty keys are ignored, so the block key can be changed but never cleared.
        if(TextUtils.isEmpty(blockPk) || (!TextUtils.isEmpty(this.blockPk) && this.blockPk.equals(blockPk))){
            return;
        }
        this.blockPk = blockPk;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void recordShow(String pk, String style) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(shownIds.contains(pk)){
            return;
        }
        // When more than 1000 keys are held, the oldest 500 are dropped, so a key that old can be
        // recorded again.
        if(shownIds.size()>1000){
            for(int i=0;i<500;i++){
                if(shownIds.size()>0){
                    shownIds.remove(0);
                }
            }
        }
        // containsPk also guards against a pk that is already waiting in the current batch.
        if (!TextUtils.isEmpty(pk) && !containsPk(pk, shows)) {
            ExposureItem item = new ExposureItem();
            item.blockPk = pk;
            item.timeSec = System.currentTimeMillis() / 1000;
            item.style = style;
            //存
            shows.add(item);
            shownIds.add(pk);
            flushIfFull();
        }
    }

    public void recordClick(String blockPk,String pk, String style) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(clickedIds.contains(pk)){
            return;
        }
        if(clickedIds.size()>1000){
            for(int i=0;i<500;i++){
                if(clickedIds.size()>0){
                    clickedIds.remove(0);
                }
            }
        }
        // A click counts only when its block key equals the one set through setBlockPk; clicks
        // from other blocks are ignored.
        if ((!TextUtils.isEmpty(pk))&&(!TextUtils.isEmpty(blockPk)&&blockPk.equals(this.blockPk))) {
            if(containsPk(pk,clicks)){
                return;
            }
            ExposureItem item = new ExposureItem();
            // The item's own pk goes into the field serialized as "pk", not the block key.
            item.blockPk = pk;
            item.style = style;
            item.timeSec = System.currentTimeMillis() / 1000;
            //存
            clicks.add(item);
            clickedIds.add(pk);
            flushIfFull();
        }
    }

    private boolean containsPk(String pk, ArrayList<ExposureItem> items) {
        if ((items == null) || TextUtils.isEmpty(pk)) {
            return false;
        }
        for (ExposureItem item : items) {
            if (item != null && pk.equals(item.blockPk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当记录达到一定数量之后自动上传
     */
    private void flushIfFull() {
        if (clicks == null || shows == null) {
            return;
        }
        // Example: 60 shows and 38 clicks make 98, so the batch is uploaded and both lists are
        // cleared, while the seen-key lists are kept.
        if (clicks.size() + shows.size() >= 98) {
            upload();
            if (shows != null) {
                shows.clear();
            }
            if (clicks != null) {
                clicks.clear();
            }
        }
    }

    /**
     * 上传数据
     */
    public void flush() {
        // Unlike the batch upload, this also clears the seen-key lists, so the same items can be
        // recorded again afterwards.
        upload();
        if (shows != null) {
            shows.clear();
        }
        if (clicks != null) {
            clicks.clear();
        }
        if(clickedIds!=null){
            clickedIds.clear();
        }

        if(shownIds!=null){
            shownIds.clear();
        }
    }

    /**
     * 重置状态
     * 先上传数据，再注销事件监听
     */
    public void reset(String blockPk) {
        // Uploading before unregistering lets pending data go out. After this, a CancelEvent no
        // longer triggers a flush.
        flush();
        unregister();
    }

    /**
     *向服务器发送消息
     */
    private void upload() {
        // If the block key or URL is missing, nothing is sent, yet callers still clear the lists
        // afterwards, so the pending items are lost.
        if (TextUtils.isEmpty(blockPk) || TextUtils.isEmpty(url) || context == null) {
            return;
        }
        if (shows != null && shows.size() == 0) {
            if (this.clicks != null && this.clicks.size() == 0) {
                return;
            }
        }
        Gson gson = new Gson();
        String showsJsonStr = "";
        // An empty list is sent as an empty string rather than as an empty JSON array.
        if (shows != null && shows.size() > 0) {
            showsJsonStr = gson.toJson(shows);
        }
        String clicksJsonStr = "";
        if (clicks != null && clicks.size() > 0) {
            clicksJsonStr = gson.toJson(clicks);
        }

        Bundle bundle = new ExposureStatBuilder()
                .withUrl(url)
                .withBlockPk(blockPk)
                .withShows(showsJsonStr)
                .withClicks(clicksJsonStr)
                .build();
        try {
            // Runtime failures when starting the task are logged and swallowed, so the recording
            // code is not interrupted.
            PostActionTask.start(context, bundle);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }



    /**
     * Gson writes each item as pk, time in seconds, and style.
     */
    class ExposureItem {
        @SerializedName("pk")
        public String blockPk;

        @SerializedName("time")
        public long timeSec;

        @SerializedName("style")
        public String style;
    }

    /**
     * Carries the upload fields in a Bundle. build and parse use the same four keys, so a Bundle
     * produced by build can be read back by parse.
     */
    public static class ExposureStatBuilder extends ShareParamsBase {
        private String url;
        private String blockPk;
        private String shows;
        private String clicks;

        public ExposureStatBuilder() {
            super(BuilderType.isSendArticleExposureStatisticsBuilder);
        }

        public final ExposureStatBuilder withUrl(String value) {
            url = value;
            return this;
        }

        public final ExposureStatBuilder withBlockPk(String value) {
            blockPk = value;
            return this;
        }

        public final ExposureStatBuilder withShows(String value) {
            shows = value;
            return this;
        }

        public final ExposureStatBuilder withClicks(String value) {
            clicks = value;
            return this;
        }

        @Override
        public void parse(Bundle data) {
            if (data == null) {
                return;
            }
            url = data.getString("url");
            blockPk = data.getString("block_pk");
            shows = data.getString("shows");
            clicks = data.getString("clicks");
        }

        @Override
        public Bundle build() {
            Bundle data = super.build();
            data.putString("url", url);
            data.putString("block_pk", blockPk);
            data.putString("shows", shows);
            data.putString("clicks", clicks);
            return data;
        }
    }

    /**
     * The isRegistered check means repeated calls register only once.
     */
    public void register() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    /*
     * 收到事件后上传数据
     */
    public void onEventMainThread(CancelEvent event) {
        // EventBus calls methods named onEventMainThread on the main thread, so this flush runs
        // there.
        if (event == null) return;
        flush();//强送一次数据
    }
}
