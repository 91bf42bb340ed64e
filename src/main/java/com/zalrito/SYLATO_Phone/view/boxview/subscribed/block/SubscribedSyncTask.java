/*
 * Synchronizes the user's blocked-channel list and its ordering with the server. doInBackground
 * calls requestSyncInfo, which uploads pending local block actions together with the current sort
 * settings. On a normal reply it stores timestamps and flags, merges the server's block actions
 * into the cached block list, and, unless the sync type is "8", applies the server's block order.
 * onPostExecute then has BlockManager sync blocks and, when a message is wanted or the list
 * changed, shows a notification or an error toast. The reply and the shouldNotify flag carry state
 * from the background step to the final one.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockSubscribeTask;
import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncSortModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSyncInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAccount;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAction;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SortActionModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.SortActionStore;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribedSyncTask extends BaseBlockTask {
    private Gson gson;
    /**
     * uid, token and syncType go unchanged into the server request; a syncType of "8" makes
     * requestSyncInfo save the store's server actions instead of applying the block order.
     */
    private String uid, token, syncType;

    /**
     * Written by doInBackground and read by onPostExecute, so the background step must run first;
     * it is null when the context was gone or the request returned nothing.
     */
    private AppSyncInfoResult syncResult;
    /**
     * Controls both the progress tip and the final message; syncActions can raise it when the
     * merge changed the local list, and onPostExecute clears it after one message.
     */
    private boolean shouldNotify = false;
    /**
     * Held weakly so the task does not keep the context alive; each step returns early once it has
     * been collected.
     */
    private WeakReference<Context> contextRef;


    public SubscribedSyncTask(Context context, String uid, String token, String syncType, boolean shouldNotify) {
        this.contextRef = new WeakReference<>(context);
        this.uid = uid;
        this.token = token;
        this.syncType = syncType;
        this.shouldNotify = shouldNotify;
        this.gson = new GsonBuilder().create();
    }

    @Override
    public void onPreExecute() {
        if (contextRef == null || null == contextRef.get()) {
            return;
        }

        // The tip appears only when shouldNotify is true, because showNotification ignores the
        // call otherwise.
        showSyncTipById(contextRef.get(), R.string.dlosedid_syncing_tip, shouldNotify);
    }

    @Override
    public void doInBackground() {
        if (contextRef == null || null == contextRef.get()) {
            return;
        }
        this.syncResult = requestSyncInfo(contextRef.get(), this.uid, this.token, this.syncType);
    }

    @Override
    public void onPostExecute() {
        if (contextRef == null || null == contextRef.get()) {
            return;
        }

        Context context = contextRef.get();
        // A null result, from a lost context or no reply, is handled like an abnormal reply.
        boolean isResultNormal = syncResult != null && syncResult.isNormal();
        if (isResultNormal) {
            BlockManager.getInstance().syncBlocks(context);
        }

        if (shouldNotify) {
            if (isResultNormal) {
                showNotification(context, syncResult.getMsg(), true);
            } else {
                // On failure the attempt time is saved, and the server's message is toasted,
                // falling back to a generic network message when the reply carries none.
                AppSettings.getInstance(context).saveLastTrySyncTime();
                if ((syncResult != null) && !TextUtils.isEmpty(syncResult.getMsg())) {
                    showToast(syncResult.getMsg(), Gravity.BOTTOM, context);
                } else {
                    showToastResId(R.string.dlosedid_network_handle_exception, Gravity.BOTTOM, context);
                }
            }

            // Cleared after one message so a flag raised by syncActions does not stay set.
            shouldNotify = false;
        }
    }

    @Override
    public void onComplete() {
    }


    /*查找屏蔽的账户信息(用于同步更新上传操作)*/
    private synchronized DlosedidAccount findAccount(String uidInfo) {
        // Reads the whole account list from the block file and returns the first entry whose uid
        // equals uidInfo. Returns null when the context is gone, the file cannot be opened, the
        // list is empty or unparsable, or nothing matches, since every exception is caught and
        // logged.
        if (contextRef == null || null == contextRef.get()) {
            return null;
        }

        try (FileInputStream fis = BlockUtils.openBlockFile(contextRef.get())) {
            // The TypeToken subclass captures the generic List<DlosedidAccount> type that Gson
            // needs to build typed elements.
            Type listType = new TypeToken<List<DlosedidAccount>>() {
            }.getType();
            if (fis != null) {
                JsonReader jsonReader = new JsonReader(new InputStreamReader(fis));
                List<DlosedidAccount> allAccounts = gson.fromJson(jsonReader, listType);
                DlosedidAccount dAccount = null;
                if (allAccounts != null) {
                    for (DlosedidAccount account : allAccounts) {
                        // Entries with a null uid are skipped rather than compared.
                        if (account.getUid() != null && account.getUid().equals(uidInfo)) {
                            dAccount = account;
                            break;
                        }
                    }
                }
                fis.close();
                jsonReader.close();
                return dAccount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 准备同步数据
     */
    private Map<String, String> buildSyncParams(DlosedidAccount account) {
        // Serializes the account's pending actions to a JSON array under "actions" and copies its
        // last_time; requestSyncInfo reads only "actions" from this map.
        Map<String, String> paramsMap = new HashMap<>();
        List<DlosedidAction> actions = account.getActions();
        Type dlosedidActionType = new TypeToken<List<DlosedidAction>>() {
        }.getType();
        paramsMap.put("actions", gson.toJson(actions, dlosedidActionType));
        paramsMap.put("last_time", account.getLast_time());
        return paramsMap;
    }

    /*同步信息请求*/
    private AppSyncInfoResult requestSyncInfo(Context context, String uid, String token, String syncType) {
        // Builds the request from the stored account and sort settings, sends it, and on a normal
        // reply applies what came back; the reply is returned either way, so onPostExecute also
        // sees failures.
        DlosedidAccount dlogAccount = findAccount(uid);
        SortActionStore sortActionStore = SortActionStore.getInstance(context.getApplicationContext());

        String last_sort_time = Long.toString(AppSettings2.getInstance(context).getManualSortTime());
        String last_sort_change_time = Long.toString(AppSettings2.getInstance(context).getAutoSortChangeTime());
        // The sort type is sent as "0" when automatic sorting is on and "1" when it is off, the
        // same code the reply handling below reads.
        String sort_type = Integer.toString(AppSettings2.getInstance(context).isAutoSort() ? 0 : 1);

        // Without a stored account both values stay empty strings, so no pending actions are
        // uploaded.
        String actions = "";
        String last_time = "";
        if (dlogAccount != null) {
            Map<String, String> paramsMap = buildSyncParams(dlogAccount);
            // last_time comes from the server time saved by an earlier successful sync, not from
            // the account's own last_time.
            last_time = String.valueOf(AppSettings.getInstance(context).getLastSyncServerTime());
            actions = paramsMap.get("actions");
        }

        AppSyncInfoResult getResult = AppService.getInstance().getSyncInfo_OL(uid, syncType, last_time,
                actions, token, null, last_sort_time,
                last_sort_change_time, sort_type);
        // Every state change below happens only on a normal reply; a failed request leaves
        // settings, block list and account untouched.
        if (getResult != null && getResult.isNormal()) {
            // 按服务端返回的排序方式设置自动排序开关
            AppSettings2.getInstance(context).setAutoSortToggleChange(false);
            String sort_type_result = getResult.getSort_type();
            if (!TextUtils.isEmpty(sort_type_result)) {
                // A server sort type of 1 turns automatic sorting off and any other number turns
                // it on; for example "0" leads to setAutoSort(true).
                AppSettings2.getInstance(context).setAutoSort(1 == Integer.parseInt(sort_type_result) ? false : true);
            }
            //本地同步成功时间
            String syncTime = DateUtils.getUnixTimeSecondsString();
            long syncSuccessTime = Long.valueOf(syncTime);
            // Local success time and server time are stored separately; the server time is what
            // the next request sends as last_time.
            AppSettings.getInstance(context).saveLastSyncSuccessTime(syncSuccessTime);
            String serverTime = getResult.getTime();
            if (!TextUtils.isEmpty(serverTime)) {
                AppSettings.getInstance(context).saveLastSyncServerTime(Long.valueOf(serverTime));// 记录服务器时间
            }
            AppSettings.getInstance(context).saveBoolean("dlosedid_change_action_key", false);
            AppSettings.getInstance(context).saveMoreThanOnceSync(true); //保存已经同步过一次成功了


            AppSettings.getInstance(context).saveNeedSyncFromReload(false);
            // The return value is ignored; false only means there were no actions to merge or no
            // channel list could be obtained.
            syncActions(getResult, uid, context);    //屏蔽更新

            // For sync type "8" the server order is not applied here; the store saves its server
            // actions and its sync is switched off instead.
            if ("8".equals(syncType)) {
                sortActionStore.saveServerActions();
                sortActionStore.setSyncEnabled(false);
            } else {
                //同步服务器视图排序数据到本地
                syncBlockOrder(getResult, context);
            }
        }
        return getResult;
    }


    private void showSyncTipById(Context context, int id, boolean shouldNotify) {
        String tip = context.getString(id);
        showNotification(context, tip, shouldNotify);
    }

    private void showNotification(Context context, String tip, boolean shouldShow) {
        if (shouldShow) {
            PendingIntent newIntent = PendingIntent.getBroadcast(context, 76177, new Intent(""), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper.showNotification(context, 1000, tip, context.getResources().getString(R.string.sylato_notification_default_title), tip, newIntent, true);
        }
    }


    //更新自动排序和手动排序的改变时间
    private void updateSortOrder(AppSyncInfoResult result, Context context) {
        // Keeps the later of the stored and server change times for both the auto-sort switch and
        // the manual order, so a server value only moves a stored time forward. Example: stored
        // manual time 100 with app_order_update "150" saves 150, while "90" keeps 100.
        String last_sort_time = Long.toString(AppSettings2.getInstance(context).getManualSortTime());
        String last_sort_change_time = Long.toString(AppSettings2.getInstance(context).getAutoSortChangeTime());

        // 更新手动排序的变化时间和自动排序的切换时间
        String sort_type_update_result = result.getSort_type_update();
        String app_order_update_result = result.getApp_order_update();

        // An empty server field leaves the stored time as it is.
        if (!TextUtils.isEmpty(sort_type_update_result)) {
            if (TextUtils.isEmpty(last_sort_change_time)) {
                AppSettings2.getInstance(context).saveAutoSortChangeTime(Long.valueOf(sort_type_update_result));
            } else {
                long autoSortChangeTime = Long.valueOf(sort_type_update_result);
                if (Long.valueOf(last_sort_change_time) < autoSortChangeTime) {
                    AppSettings2.getInstance(context).saveAutoSortChangeTime(autoSortChangeTime);
                }
            }
        }

        if (!TextUtils.isEmpty(app_order_update_result)) {
            if (TextUtils.isEmpty(last_sort_time)) {
                AppSettings2.getInstance(context).saveManualSortTime(Long.valueOf(app_order_update_result));
            } else {
                long manualSortTime = Long.valueOf(app_order_update_result);
                if (Long.valueOf(last_sort_time) < manualSortTime) {
                    AppSettings2.getInstance(context).saveManualSortTime(manualSortTime);
                }
            }
        }
    }

    /**
     * 屏蔽列表不为空时才处理
     *
     * @return 服务端返回了排序数据时为 true
     */
    private boolean syncBlockOrder(AppSyncInfoResult result,
                                   Context context) {
        // Sort timestamps are updated even when the server sends no block order.
        updateSortOrder(result, context);// 更新排序时间

        String sort_type = result.getSort_type(); // 当前服务端排序方式.
        // In this method sort type "1" is what causes the reordered list to be saved.
        boolean isAutoSort = "1".equals(sort_type) ? true : false;

        //同步服务器按屏蔽列表单独存储排序数据到本地
        List<SyncSortModel> blockOrder = result.getBlockOrder();
        // Returns false without touching the sort store when the server order is missing or empty.
        if (blockOrder != null && blockOrder.size() != 0) {
            ChannelService channelService = new ChannelService(context);
            List<AppGetBlockResult> localBlockList = channelService.getCachedBlocks();
            List<AppGetBlockResult> resultList = new ArrayList<>();
            if (localBlockList != null) {
                Map<String, AppGetBlockResult> localMap = new HashMap<>();
                Map<String, AppGetBlockResult> mapForSync = new HashMap<>();
                for (AppGetBlockResult appGetBlockResult : localBlockList) {
                    // Keyed by channel pk, so a pk duplicated in the cached list keeps only its
                    // last entry.
                    localMap.put(appGetBlockResult.getmChannel().getPk(), appGetBlockResult);
                }
                List<SyncSortModel> willRemoveList = new ArrayList<>();
                // Walks the server order, collecting local blocks in that order and marking server
                // pks with no local block. Example: server c,a,x against local a,b,c gives c,a and
                // marks x.
                for (SyncSortModel syncSortModel : blockOrder) {
                    if (localMap.get(syncSortModel.getPk()) == null) {
                        willRemoveList.add(syncSortModel);
                    } else {
                        resultList.add(localMap.get(syncSortModel.getPk()));
                        mapForSync.put(syncSortModel.getPk(), localMap.get(syncSortModel.getPk())); //记录已匹配到服务端排序的本地数据
                    }
                }
                for (SyncSortModel syncSortModel : willRemoveList) {
                    // Removal happens after the loop so the iteration over blockOrder is not
                    // disturbed; it also shortens the list held by result, so the following steps
                    // only see pks that exist locally.
                    blockOrder.remove(syncSortModel);
                }
                //保存到本地
                if (isAutoSort) {
                    // Local blocks the server order does not mention are appended after the
                    // ordered ones; in the example above b is added, giving c,a,b. Their relative
                    // order follows HashMap iteration, not the local list.
                    if (resultList.size() != localMap.size()) {
                        //有新增数据服务端尚未更新,将本地新增数据补到result后面;
                        for (String key : localMap.keySet()) {
                            if (!mapForSync.containsKey(key)) {
                                resultList.add(localMap.get(key));
                            }
                        }
                    }
                    String result_str = AppService.getInstance().toJsonArrayStr(resultList);
                    FileStorage.getInstance().saveAllAddedBlock(result_str, context);
                }
                resultList.clear();
                mapForSync.clear();
            }

            //动作排序
            SortActionStore sortActionStore = SortActionStore.getInstance(context);
            // Wraps each remaining pk in a SortActionModel so the order can be compared with the
            // cached list and stored.
            List<SortActionModel> serverActions = new ArrayList<>();
            for (SyncSortModel syncSortModel : blockOrder) {
                SortActionModel sortActionModel = new SortActionModel();
                sortActionModel.setPk(syncSortModel.getPk());
                serverActions.add(sortActionModel);
            }
            // needToSort marks the store as syncing and requests a sort at launch; it can set the
            // added-block-changed flag but never clears it.
            boolean needToSort = hasOrderChanged(context, serverActions);
            sortActionStore.setSyncing(needToSort);
            if (needToSort && !AppSettings.getInstance(context).isAddedBlockChanged()) {
                AppSettings.getInstance(context).saveAddedBlockChanged(needToSort);
            }
            AppSettings.getInstance(context).saveLaunchNeedSort(needToSort);

            sortActionStore.setServerActions(serverActions);
            return true;
        }
        return false;
    }

    /**
     * 判断服务端排序与本地屏蔽列表顺序是否不同
     *
     * @param serverActions 服务器动作
     * @param context       上下文
     * @return 动作为空、本地列表为空或顺序有变化时为 true
     */
    private boolean hasOrderChanged(Context context, List<SortActionModel> serverActions) {
        // An empty server order, or a missing cached list, counts as changed.
        if (serverActions == null || serverActions.size() == 0) {
            return true;
        }
        ChannelService channelService = new ChannelService(context);
        List<AppGetBlockResult> localBlockList = channelService.getCachedBlocks();
        if (localBlockList != null) {
            Map<String, Integer> localMap = new HashMap<>();
            // Maps each cached block pk to its position, so each server entry is checked with one
            // lookup.
            for (int i = 0; i < localBlockList.size(); i++) {
                AppGetBlockResult appGetBlockResult = localBlockList.get(i);
                localMap.put(appGetBlockResult.getmChannel().getPk(), i);
            }

            // Compares positions pk by pk and ignores pks absent from the cached list. Example:
            // server a,b against local b,a returns true at a, index 0 versus 1.
            for (int j = 0; j < serverActions.size(); j++) {
                SortActionModel sortActionModel = serverActions.get(j);
                String pk = sortActionModel.getPk();
                if (localMap.get(pk) != null) {
                    int localIndex = localMap.get(pk);
                    if (j != localIndex) { // 顺序有变化
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    //修改屏蔽和全部频道的数据
    private boolean syncActions(AppSyncInfoResult result, String uid, Context context) {
        // Merges server block actions with pending local ones, applies the merged list to the
        // cached block list, then saves the list and the account. Returns false when the server
        // sent no actions or no channel list could be obtained, otherwise true.
        if (result.getActions() == null || result.getActions().isEmpty()) {
            return false;
        }

        List<SyncActionModel> actions = new ArrayList<>();
        // An empty server time counts as local time. Otherwise it must be a numeric string here,
        // because nothing in this method catches a parse failure.
        long localTime = DateUtils.getUnixTimeSeconds();
        long serverTime = TextUtils.isEmpty(result.getTime()) ? localTime : Long.valueOf(result.getTime());
        // timeDif shifts local action times onto the server clock; a local time of 1000 against a
        // server time of 990 gives 10.
        long timeDif = localTime - serverTime;
        DlosedidAccount dlogAccount = findAccount(uid);

        if (dlogAccount != null) {
            for (SyncActionModel action : result.getActions()) {
                // The result is used as an index into the account's actions, with -1 meaning no
                // local action for this pk.
                int findIndex = dlogAccount.isExistAction(action.getPk());
                if (findIndex != -1) {
                    long actionTime = Long.valueOf(action.getTime());
                    long localActionTime = Long.valueOf(dlogAccount.getActions().get(findIndex).getTime());
                    // The later action wins. With timeDif 10, a local action at 995 maps to 985,
                    // so a server action at 990 is kept, while a server action at 980 loses to the
                    // local one.
                    if ((localActionTime - timeDif) < actionTime) {
                        actions.add(action);
                        // Matched local actions are removed from the account, so only unmatched
                        // pending actions remain when it is saved at the end.
                        dlogAccount.getActions().remove(findIndex);
                    } else {
                        DlosedidAction localAction = dlogAccount.getActions().remove(findIndex);
                        SyncActionModel localSyncAction = new SyncActionModel();
                        localSyncAction.setPk(localAction.getPk());
                        localSyncAction.setType(localAction.getType());
                        localSyncAction.setTime(localAction.getTime());
                        actions.add(localSyncAction);
                    }
                } else {
                    actions.add(action);
                }
            }
        } else {
            // Without a stored account the server actions are taken unchanged.
            actions.addAll(result.getActions());
        }//合并屏蔽
        //1、获得屏蔽列表
        ChannelService channelService = new ChannelService(context);
        List<AppGetBlockResult> localBlockList = channelService.getCachedBlocks();
        //2、获得全部频道列表
        AppGetChannelListResult getChannelListResult = channelService.getCachedAllChannels();
        // Falls back to fetching the channel list when the cached one is missing or abnormal; a
        // null result ends the merge before anything changes.
        if (getChannelListResult == null || !getChannelListResult.isNormal()) {
            //请求失败、网络异常时
            getChannelListResult = channelService.fetchChannelList(context, "");
        }
        if (getChannelListResult == null) {
            return false;
        }

        boolean isListChanged = false;
        com.zalrito.SYLATO_Phone.view.boxview.ActionStatStore statStore = new com.zalrito.SYLATO_Phone.view.boxview.ActionStatStore();

        for (int k = 0; k < actions.size(); k++) {
            SyncActionModel action = actions.get(k);
            SyncActionModel.SyncActionType ayncAcionType = action.getAyncAcionType();
            //在本地屏蔽列表中查找结果
            int indexForRemove = -1;

            // Linear search by pk; indexForRemove stays -1 when the block is not in the cached
            // list.
            for (int j = 0; (localBlockList != null) && (j < localBlockList.size()); j++) {
                String blockId = localBlockList.get(j).getmChannel().getPk();
                String actionId = action.getPk();
                if ((blockId != null) && blockId.equals(actionId)) {
                    indexForRemove = j;
                    break;
                }
            }
            if (ayncAcionType == SyncActionModel.SyncActionType.isAdded) {
                //不在本地屏蔽列表中再添加
                if (indexForRemove == -1) {
                    AppGetBlockResult block = new AppGetBlockResult();
                    ChannelModel channel = action.getBlock_info();
                    if (channel == null || TextUtils.isEmpty(channel.getPk())) {
                        // When the action carries no channel info with a pk, the channel is looked
                        // up by pk in the full channel list.
                        channel = getChannelListResult.getModelByPk(action.getPk());
                    }
                    // The add is skipped for an unknown channel, a channel for which isUnEnd is
                    // true, or when there is no cached list to add to.
                    if (channel == null || channel.isUnEnd() || localBlockList == null) {
                        continue;
                    }
                    block.setmChannel(channel);
                    localBlockList.add(block);
                    //记录屏蔽
                    statStore.recordSyncAdd(channel.getPk());
                    isListChanged = true;
                }
            } else {
                //在本地屏蔽列表中删除
                if ((ayncAcionType == SyncActionModel.SyncActionType.isRemove) && (indexForRemove != -1)) {
                    boolean shouldRemove = localBlockList.get(indexForRemove).getmChannel().isDeletable();
                    if (shouldRemove) {
                        AppGetBlockResult removeBlock = localBlockList.remove(indexForRemove);
                        //记录移除动作
                        statStore.recordSyncDel(removeBlock.getmChannel().getPk());
                        if (removeBlock.getmChannel().isFlock()) {
                            // 如果是flock频道，发送一个解绑event
                            sendSyncEvent(context, "sync_del", removeBlock.getmChannel().getPk());
                        }
                        isListChanged = true;
                    }
                }
            }
        }
        // Recorded adds and removals are flushed once, after the whole loop.
        statStore.flushActions(context);
        //列表有变化时需要提示
        shouldNotify = isListChanged || shouldNotify;
        //保存结果
        if (isListChanged) {
            // The block list is written back and marked changed only when something was added or
            // removed.
            String result_str = AppService.getInstance().toJsonArrayStr(localBlockList);
            FileStorage.getInstance().saveAllAddedBlock(result_str, context);
            AppSettings.getInstance(context).saveAddedBlockChanged(isListChanged);
        }

        if (dlogAccount != null) {
            // The account's last_time becomes the server time, and the account is saved with its
            // remaining pending actions.
            dlogAccount.setLast_time(result.getTime());
            saveAccount(dlogAccount, context);
        }
        return true;
    }

    private void sendSyncEvent(@NonNull Context context, String eventType, String channelPk) {
        // Does nothing when either argument is empty; otherwise the FlockSubscribeTask is handed
        // to the ThreadPoolManager pool instead of running on the caller's thread.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(channelPk)) {
            return;
        }
        FlockSubscribeTask task = new FlockSubscribeTask(context, channelPk, eventType, null);
        ThreadPoolManager.getInstance().postTask(task);
    }


    /*保存屏蔽账号信息*/
    private boolean saveAccount(DlosedidAccount account, @NonNull Context context) {
        // Rewrites the "synchronized" file in StoragePaths.DATA_STR_DIR: reads the stored list,
        // drops the entry with the same uid and appends this account, so each uid appears once.
        // Returns true only when the output stream opened and the write call returned; JSON and
        // I/O errors are logged and give false.
        if (account == null) {
            return false;
        }
        InputStream dlosedidStream = null;
        OutputStream os = null;
        try {
            List<DlosedidAccount> allAccounts = new ArrayList<>();
            String directory = StoragePaths.DATA_STR_DIR;
            String filename = "synchronized";
            Type listType = new TypeToken<List<DlosedidAccount>>() {
            }.getType();
            dlosedidStream = FileStorage.getInstance().openInputStream(filename, directory, context);
            if (dlosedidStream != null) {
                JsonReader jsonReader = new JsonReader(new InputStreamReader(dlosedidStream));
                allAccounts = gson.fromJson(jsonReader, listType);
                if (allAccounts == null) {
                    allAccounts = new ArrayList<>();
                }
                if (allAccounts != null) {
                    int index = -1;
                    for (DlosedidAccount savedAccount : allAccounts) {
                        if (savedAccount.getUid().equals(account.getUid())) {
                            index = allAccounts.indexOf(savedAccount);
                            break;
                        }
                    }
                    if (index != -1) {
                        // The entry is removed after the search loop ends, so the list is not
                        // changed while it is being iterated.
                        allAccounts.remove(index);
                    }
                }
                dlosedidStream.close();
                jsonReader.close();
                allAccounts.add(account);
            }

            os = FileStorage.getInstance().openOutputStream(filename, directory, context);
            if (os != null) {
                FileStorage.getInstance().writeToFile(directory, filename, gson.toJson(allAccounts, listType), false, context);
                os.flush();
                os.close();
                return true;
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed quietly here, so an exception above does not leave them
            // open.
            FileStorage.closeQuietly(dlosedidStream);
            FileStorage.closeQuietly(os);
        }
        return false;
    }

    protected void showToast(String textStr, int gravity, Context context) {
        final ToastBuilder toast = new ToastBuilder(context, textStr);
        toast.setGravity(gravity);
        toast.show();
    }

    protected void showToastResId(int textResId, int gravity, Context context) {
        // Resolves the string resource first, then shows it the same way showToast does.
        String textStr = context.getString(textResId);
        final ToastBuilder toast = new ToastBuilder(context, textStr);
        toast.setGravity(gravity);
        toast.show();
    }
}
