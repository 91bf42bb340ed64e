/*
 * Buffers channel actions in memory and keeps a JSON file of ChannelActionModel records, together
 * with a boolean setting under "appblockactionstatkey" that marks whether that file holds entries.
 * The record methods append ids to one comma-separated string per action type. flushActions first
 * starts a ChannelSyncTask for the stored stats when the flag is set, then hands the in-memory map
 * to a second ChannelSyncTask. The static save and remove methods load the file, merge in or take
 * out records, write the whole list back and update the flag: true after a save, false whenever
 * the loaded or remaining list is empty.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelActionModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.ChannelSyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionStatStore{
    /**
     * Maps an action type ("pre_add", "sync_add", "sync_del" or any key given to addAction) to its
     * ids joined by commas.
     */
    private SimpleArrayMap<String, String> pendingActions = new SimpleArrayMap<>();

    /**
     * 将 value 以逗号分隔追加到同一 key 的已有值后
     * @param key 统计类型
     * @param value 待统计的 id
     */
    private void appendAction(String key, String value) {
        // Duplicates are not filtered out. For example, appending "a" and then "b" under
        // "sync_add" leaves "a,b", and appending "a" again gives "a,b,a".
        String oldValue = pendingActions.get(key);
        String newValue;

        // A null or empty old value counts as absent, so the first id is stored without a leading
        // comma.
        if (!TextUtils.isEmpty(oldValue)) {
            newValue = oldValue + "," + value;
        } else {
            newValue = value;
        }
        pendingActions.put(key, newValue);
    }

    /**
     * 记录预添加的频道 pk
     *
     * @param channels 待添加的频道
     */
    public void recordPreAdd(List<AppGetBlockResult> channels) {
        // A null or empty list records nothing. Otherwise each channel's pk is appended under
        // "pre_add" in list order.
        if (channels == null || channels.isEmpty()) {
            return;
        } else {
            for (AppGetBlockResult channel : channels) {
                appendAction("pre_add", channel.getmChannel().getPk());
            }
        }
    }

    /**
     * 记录同步添加行为
     *
     * @param pk_id 操作频道的 pk
     */
    public void recordSyncAdd(String pk_id) {
        appendAction("sync_add", pk_id);
    }

    /**
     * 记录用户删除行为
     *
     * @param pk_id 操作频道的 pkid
     */
    public void recordSyncDel(String pk_id) {
        appendAction("sync_del", pk_id);
    }

    /**
     * Same as the record methods, but the caller chooses the action type key.
     */
    public void addAction(String key, String value) {
        appendAction(key, value);
    }

    // 先处理本地存储的统计，再将 pendingActions 交给 ChannelSyncTask
    public void flushActions(Context mContext) {
        // Stored stats are handed to their own task before the in-memory map is handed off. The
        // map object itself is passed to the task, not a copy made here.
        uploadPendingStats(mContext);

        if (pendingActions != null && !pendingActions.isEmpty()) {
            ChannelSyncTask channelSyncAsyncTask = new ChannelSyncTask(mContext, pendingActions);
            channelSyncAsyncTask.execute(new Void[0]);
        }
    }

    /**
     * 本地存有统计标记时，启动 ChannelSyncTask 处理本地统计
     * @param mContext context
     */
    public static void uploadPendingStats(Context mContext){
        AppSettings appSettings = AppSettings.getInstance(mContext);
        final String key = "appblockactionstatkey";
        // The flag reads as false when it has never been saved, so no task starts until
        // saveActionStats has stored something.
        boolean isUpload = appSettings.getFlagWithDefault(key,false);
        if(isUpload){
            ChannelSyncTask channelSyncAsyncTask = new ChannelSyncTask(mContext);
            channelSyncAsyncTask.execute(new Void[0]);
        }
    }

    /**
     * 加载本地存储的统计
     *
     * @param context context
     * @return 本地存储的统计列表
     */
    public static List<ChannelActionModel> loadActionStats(Context context) {
        String storageDir = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, context);
        String blockResultString = FileStorage.getInstance().readFileAt(storageDir,"Appblockactionstat");

        // 解析 Json
        Gson gson = new Gson();
        // Parses the file contents as a JSON array of ChannelActionModel. The result can be null,
        // and callers check for that.
        List<ChannelActionModel> blockResult = gson.fromJson(blockResultString, new TypeToken<List<ChannelActionModel>>(){}.getType());

        // Resetting the flag here lets any caller that finds nothing stored also stop
        // uploadPendingStats from starting a task.
        if (blockResult == null || blockResult.isEmpty()) {
            AppSettings appSettings = AppSettings.getInstance(context);
            final String key = "appblockactionstatkey";
            appSettings.saveBoolean(key, false);
        }
        return blockResult;
    }

    /**
     * 将统计追加保存到本地
     *
     * @param context     context
     * @param blockresult 保存的对象
     */
    public static void saveActionStats(Context context, List<ChannelActionModel> blockresult) {
        // Null or empty input returns early, so the file and the flag stay as they were.
        if (blockresult == null || blockresult.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        List<ChannelActionModel> actionStatElementModels = loadActionStats(context);
        if ( actionStatElementModels == null) {
            actionStatElementModels = new ArrayList<>();
        }
        // New records go after the existing ones. For example, 2 stored records plus 3 new ones
        // are written back as 5, in that order.
        actionStatElementModels.addAll(blockresult);
        AppSettings appSettings = AppSettings.getInstance(context);
        final String key = "appblockactionstatkey";
        // The flag is set before the write, and the merged list is then serialized in full.
        appSettings.saveBoolean(key, true);

        String storageDir = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, context);
        FileStorage.getInstance().writeString(gson.toJson(actionStatElementModels), new File(storageDir, "Appblockactionstat"), false);
    }

    /**
     * 从本地存储中删除给定的统计
     * @param context context
     * @param actionStatElementModels actionStatElementModels
     */
    public static void removeActionStats(Context context, List<ChannelActionModel> actionStatElementModels) {
        if (actionStatElementModels == null || actionStatElementModels.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        List<ChannelActionModel> localBlockresult = loadActionStats(context);
        if (localBlockresult != null) {
            for (ChannelActionModel actionElement : actionStatElementModels) {
                // remove drops only the first stored record equal to each given one, using
                // ChannelActionModel's equality. For example, stored [A, B, C] with [B] removed
                // leaves [A, C].
                localBlockresult.remove(actionElement);
            }
        }

        // When nothing is left, the flag is cleared so uploadPendingStats no longer starts a task
        // for an empty store.
        if (localBlockresult == null || localBlockresult.isEmpty()) {
            AppSettings appSettings = AppSettings.getInstance(context);
            final String key = "appblockactionstatkey";
            appSettings.saveBoolean(key, false);
        }

        String storageDir = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, context);
        FileStorage.getInstance().writeString(gson.toJson(localBlockresult), new File(storageDir, "Appblockactionstat"), false);
    }

}
