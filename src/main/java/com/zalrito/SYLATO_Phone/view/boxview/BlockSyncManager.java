/*
 * Keeps the block list and its per-block messages in step with a server command feed and with a
 * locally cached copy of that feed. startSync and startRecordLoad each create a SyncTask that runs
 * syncFromServer or loadLocalMessages in the background and reports back through SyncCallback.
 * Server commands force-add or force-remove blocks through BlockManager. Messages are kept only
 * for blocks that BlockManager currently holds, and are written into the BoxAdapter's
 * block-message map. The syncTask field tracks the task in flight: startSync cancels it first,
 * startRecordLoad does nothing while it is set, and a finished or cancelled task clears it.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockCommandModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockMsgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockMsgCommandListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockUtils;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * BlockSyncManager
 * 管理 blocks 比对过程
 */
public class BlockSyncManager {
    /**
     * Used for settings, file storage and bubble managers; the application context is taken from
     * it where a long-lived instance is fetched.
     */
    private Context context;
    /**
     * Receives results on the task's post-execute step; once it is null, handleResult returns
     * without notifying anyone.
     */
    private SyncCallback callback;
    /**
     * The task currently running, or null when idle; cancelSync and the task's own completion and
     * cancel paths reset it.
     */
    private SyncTask syncTask;
    /**
     * Adapter whose block-message map is read by removeExpiredMessages and replaced by
     * saveBlockMessages; release sets it to null, which turns both into no-ops that return false.
     */
    private BoxAdapter subscribedChannels;

    /**
     * onSyncFinished answers a startSync run and onRecordLoaded answers a startRecordLoad run;
     * each is called from SyncTask.handleResult after the background work returns.
     */
    public interface SyncCallback {
        void onSyncFinished(boolean hasNewData);
        void onRecordLoaded();
    }

    public BlockSyncManager(Context context, BoxAdapter prevSubscribedChannels) {
        this.context = context;
        this.subscribedChannels = prevSubscribedChannels;
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    /**
     * Any earlier task is cancelled before the new one starts, so a later server sync always
     * replaces a pending sync or record load; the flag reaches syncFromServer as isForceRefresh.
     */
    public void startSync(boolean isAutoLoad) {
        cancelSync();
        syncTask = new SyncTask(new WeakReference<>(this), SyncTask.TYPE_SYNC_FROM_SERVER);
        syncTask.execute(new Boolean[]{isAutoLoad});
    }

    public void startRecordLoad() {
        // A record load never interrupts a running task; it is dropped rather than queued.
        if (syncTask != null) {
            return;
        }
        syncTask = new SyncTask(new WeakReference<>(this), SyncTask.TYPE_LOAD_RECORD);
        syncTask.execute(new Boolean[0]);
    }

    /**
     * 从API请求block命令与signal命令进行增量更新。
     * 先请求并保存command，再关联保存msg。
     *
     * @param isForceRefresh 是否强制刷新，循环通知API，有可能tag不变
     * @return true:更新数据 false:跟上一次执行后数据一致(tag未变化)
     */
    @WorkerThread
    private boolean syncFromServer(boolean isForceRefresh) {
        // A refresh tag of -1 with no forced refresh ends the sync before any network request, and
        // the method reports no new data.
        MessageRefreshInfoModel refreshInfoModel = MessageRefreshHelper.getRefreshInfo(MessageBubbleType.MS_BLOCK_MSGS_API, context.getApplicationContext());
        if (!isForceRefresh && refreshInfoModel.getRefreshTag() == -1) {
            return false;
        }
        MessageBubbleManager bubbleManager = new MessageBubbleManager(context);
        String refreshUrl = refreshInfoModel.getValidApiUrl();
        AppGetBlockMsgCommandListResult msgCommandListResult = bubbleManager.fetchBlockCommands(refreshUrl);

        boolean hasNewCommand = false;
        boolean hasNewMsg = false;
        // Commands and messages are applied only for a normal result; the bubble type is marked
        // read and shown only in that case too, so a failed fetch leaves it unread.
        if (AppBasicProResult.isNormal(msgCommandListResult)) {
            if (msgCommandListResult.getCommand_list() != null) {
                hasNewCommand = applyCommands(msgCommandListResult.getCommand_list());
            }
            if (msgCommandListResult.getMsg_list() != null) {
                hasNewMsg = matchSubscribedMessages(msgCommandListResult.getMsg_list());
            }
            MessageBubbleManager2.getInstance(context.getApplicationContext()).markReadAndShown(MessageBubbleType.MS_BLOCK_MSGS_API);
        }
        // True if either the command list or the message list caused a change, as reported by
        // applyCommands and matchSubscribedMessages.
        return hasNewCommand || hasNewMsg;
    }

    /**
     * 移除已过期的Block 动态
     */
    private boolean removeExpiredMessages() {
        // Reads the cached feed file that loadLocalMessages also reads, and drops from the
        // adapter's map every block message whose cached end time has passed.
        BoxAdapter channels = this.subscribedChannels;
        if (channels == null || channels.getBlockMsgs() == null || channels.getBlockMsgs().isEmpty()) {
            return false;
        }
        //从存文件中读取上次保存的msg
        File targetFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.BLOCK_MSG_COMMAND_LIST_RECORDER_DIR, "msg_command_list_recorder.zk", context);
        String cacheJson = FileStorage.getInstance().readFile(targetFile);
        if (TextUtils.isEmpty(cacheJson)) {
            return false;
        }
        AppGetBlockMsgCommandListResult cacheResult = AppBasicProResult.convertFromJsonString(new AppGetBlockMsgCommandListResult(), cacheJson);
        if (!AppBasicProResult.isNormal(cacheResult) || cacheResult.getMsg_list() == null) {
            return false;
        }
        // End times are compared in Unix seconds, so milliseconds are divided by 1000 first.
        long currentTimeMillis = System.currentTimeMillis() / 1000;

        for(BlockMsgModel msgModel : cacheResult.getMsg_list()){
            // Example: an end time of "1000" against a current time of 2000 removes the entry
            // keyed by that message's block pk; an end time that is not an integer makes parseInt
            // throw.
            if(Integer.parseInt(msgModel.getEndtime()) < currentTimeMillis){
                channels.getBlockMsgs().remove(msgModel.getBlock_pk());
            }
        }
        // Returns true whenever a normal cached message list was read, whether or not any entry
        // was removed.
        return true;
    }

    /**
     * 从api结果中获取commands并依序应用
     *
     * @return 命令列表非空时返回 true
     */
    private synchronized boolean applyCommands(List<BlockCommandModel> commandModels) {
        // Collects all force-add and force-remove commands first and applies them together at the
        // end, so a single persist covers the whole batch.
        if (commandModels == null || commandModels.isEmpty()) {
            return false;
        }
        // 1. 遍历汇总需要force add和remove的block
        // 需要force add的图标汇总到Map中
        HashMap<Integer, ChannelModel> forceAddChannels = new HashMap<>();
        // 需要force remove 的block汇总到list中
        List<AppGetBlockResult> forceRemovedChannels = new ArrayList<>();

        // Commands with no model or no type are skipped; the rest are matched by pk against the
        // blocks BlockManager currently holds.
        for (BlockCommandModel commandModel : commandModels) {
            BlockInfoModel infoModel = commandModel.getModel();
            if (infoModel == null || commandModel.getType() == null) {
                continue;
            }
            AppGetBlockResult delChannel = null;
            List<AppGetBlockResult> channels = BlockManager.getInstance().getBlockResults();
            for (AppGetBlockResult result : channels) {
                if (result.getmChannel() != null && infoModel.getPk().equals(result.getmChannel().getPk())) {
                    delChannel = result;
                    break;
                }
            }
            if (commandModel.isForceAdd()) {
                // 新block的强制添加命令
                // 有原icon在、或者原先用户手动删除了，则跳过
                if (delChannel != null || BlockUtils.isBlockDeleted(context, infoModel.getPk())) {
                    continue;
                }
                // Force-adds are keyed by grid index, so two commands for the same cell keep only
                // the last one, and commands without a position share index -1.
                int position = positionToIndex(commandModel.getPosition());
                ChannelModel addingChannel = AdLinkRouter.toChannelModel(infoModel);
                // 手动排序时间存为当前时间
                AppSettings2.getInstance(context).saveManualSortTime(DateUtils.getUnixTimeSeconds());

                // The manual sort time is saved for every accepted force-add, even if a later
                // command at the same index replaces this channel.
                forceAddChannels.put(position, addingChannel);
            } else if (commandModel.isForceRemove()) {
                // 频道的强制删除命令
                if (delChannel != null) {
                    // A force-remove for a pk that is not currently present is ignored.
                    forceRemovedChannels.add(delChannel);
                }
            }
        }
        // Returns true even when every command was skipped, because only an empty list returns
        // false.
        applyChanges(forceAddChannels, forceRemovedChannels);
        return true;
    }

    /**
     * 应用command的改变：更新block的显示和隐藏
     */
    private void applyChanges(HashMap<Integer, ChannelModel> forceAddChannels, List<AppGetBlockResult> forceRemovedChannels){
        // Inserts run before removals; persistBlocks is called only if at least one of the two
        // steps had work to do.
        boolean hasNewInsert = forceAddChannels(forceAddChannels);
        boolean hasNewDelete = forceRemoveChannels(forceRemovedChannels);
        if(hasNewInsert || hasNewDelete){
            BlockManager.getInstance().persistBlocks();
        }
    }

    /**
     * Returns true if the map had entries; each entry becomes an AppGetBlockResult inserted at its
     * index.
     */
    private boolean forceAddChannels(HashMap<Integer, ChannelModel> forceAddChannels) {
        if (forceAddChannels != null && !forceAddChannels.isEmpty()) {
            // 按位置从小到大插入block
            Object[] keys = forceAddChannels.keySet().toArray();
            // Keys are inserted in ascending order, so each target index refers to the list after
            // the smaller indexes are filled. Example: keys 5 and 2 insert at 2 first, then at 5.
            Arrays.sort(keys);
            for(Object key : keys){
                if(key instanceof Integer){
                    int postion = (Integer) key;
                    ChannelModel blockItem = forceAddChannels.get(postion);
                    AppGetBlockResult blockResult = new AppGetBlockResult(blockItem);
                    BlockManager.getInstance().addBlockAt(context, "force_add", blockResult, postion);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 移除要强制剔除的block
     */
    private boolean forceRemoveChannels(List<AppGetBlockResult> forceRemovedChannels){
        // Removes the whole list in one BlockManager call and returns true only if there was
        // something to remove.
        if (forceRemovedChannels != null && !forceRemovedChannels.isEmpty()) {
            BlockManager.getInstance().removeBlocks(this.context, "force_del", forceRemovedChannels);
            return true;
        }
        return false;
    }

    /**
     * Turns a 1-based row and column on a three-column grid into a 0-based index; any missing part
     * gives -1.
     */
    private int positionToIndex(BlockCommandModel.Position position) {
        if (position == null || position.getRow() == null || position.getCol() == null) {
            return -1;
        }
        // Example: row "2", column "3" gives (2 - 1) * 3 + 3 - 1 = 5; a non-numeric value makes
        // parseInt throw.
        return (Integer.parseInt(position.getRow()) - 1) * 3 + Integer.parseInt(position.getCol()) - 1;
    }

    /**
     * 将消息与当前订阅的block进行比对，保存属于已订阅block的消息
     *
     * @param remoteMessages 从Api获取到的Message
     * @return 是否保存了消息
     */
    public boolean matchSubscribedMessages(List<BlockMsgModel> remoteMessages) {
        // Used for both fresh server messages and cached ones; a message is kept if its block pk
        // equals the pk of any block BlockManager holds.
        if (remoteMessages == null || remoteMessages.isEmpty()) {
            return false;
        }
        // 属于已订阅block的消息
        List<BlockMsgModel> subMsgList = new ArrayList<>();
        // 比对消息所属block是否在订阅的block中
        for (BlockMsgModel msgModel : remoteMessages) {
            for (AppGetBlockResult blockResult : BlockManager.getInstance().getBlockResults()) {
                // The inner loop stops at the first matching block, so each message is added at
                // most once.
                if (msgModel.getBlock_pk().equals(blockResult.getmChannel().getPk())) {
                    subMsgList.add(msgModel);
                    break;
                }
            }
        }
        // The filtered list may be empty, in which case saveBlockMessages leaves the adapter's map
        // unchanged and returns false.
        return saveBlockMessages(subMsgList);
    }

    /*
     * 保存BlockMsg 信息，并替换掉原信息
     */
    private boolean saveBlockMessages(List<BlockMsgModel> msgList) {
        // Builds a new map keyed by block pk and replaces the adapter's map with it, so messages
        // saved earlier are discarded.
        BoxAdapter channels = this.subscribedChannels;
        if (msgList == null || msgList.isEmpty() || channels == null) {
            return false;
        }
        HashMap<String, BlockMsgModel> map = new HashMap<>();
        for (BlockMsgModel msg : msgList) {
            // Messages already clicked, checked by the message pk, are left out; if every message
            // was clicked, the adapter receives an empty map.
            if (!BlockUtils.isBlockClicked(msg.getPk(), context.getApplicationContext())) {
                // A later message for the same block pk overwrites an earlier one, so each block
                // keeps only its last message in list order.
                map.put(msg.getBlock_pk(), msg);
            }
        }
        channels.setBlockMsgs(map);
        return true;
    }

    /**
     * Replays the cached feed file's message list through matchSubscribedMessages; an empty file
     * leaves a blank result whose null message list ends the method.
     */
    private void loadLocalMessages() {
        //从存文件中读取上次保存的msg
        File targetFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.BLOCK_MSG_COMMAND_LIST_RECORDER_DIR, "msg_command_list_recorder.zk", context);
        String cacheJson = FileStorage.getInstance().readFile(targetFile);
        AppGetBlockMsgCommandListResult cacheResult = new AppGetBlockMsgCommandListResult();
        if (!TextUtils.isEmpty(cacheJson)) {
            cacheResult = AppBasicProResult.convertFromJsonString(cacheResult, cacheJson);
        }
        if (cacheResult.getMsg_list() == null) {
            return;
        }
        // Messages are matched only when the cached list is non-empty and the parsed result is
        // normal.
        if(cacheResult.getMsg_list().size()!= 0 && AppBasicProResult.isNormal(cacheResult)){
            matchSubscribedMessages(cacheResult.getMsg_list());
        }
    }

    /**
     * Cancels only a task that is not already cancelled, but always clears the field so a new task
     * can start.
     */
    private void cancelSync() {
        if (syncTask != null && !syncTask.isCancelled()) {
            syncTask.cancel(true);
        }
        syncTask = null;
    }

    /**
     * After release, later task results reach no callback, and work against the adapter returns
     * early because the adapter is null.
     */
    public void release() {
        callback = null;
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
        subscribedChannels = null;
    }

    /**
     * Runs one of two modes in the background; it holds its owner only weakly, so a pending task
     * does not keep the manager alive.
     */
    private static class SyncTask extends BaseAsyncTask {
        private int mode;
        public static final int TYPE_SYNC_FROM_SERVER = 1;
        public static final int TYPE_LOAD_RECORD = 2;
        private WeakReference<BlockSyncManager> ownerRef;

        public SyncTask(WeakReference<BlockSyncManager> owner, int mode) {
            this.ownerRef = owner;
            this.mode = mode;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The execute arguments arrive as Object[] and are cast to Boolean[]; the record-load
            // mode passes an empty array.
            return runInBackground((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        /**
         * Returns false without work if the owner has been collected.
         */
        protected Boolean runInBackground(Boolean... isAutoLoad) {
            if (ownerRef == null) {
                return false;
            }
            BlockSyncManager owner = ownerRef.get();
            if (owner == null) {
                return false;
            }
            boolean updated = false;
            if (mode == TYPE_SYNC_FROM_SERVER) {
                boolean isForceRefresh = false;
                // The first argument, when present, is the isAutoLoad flag from startSync and is
                // used as the force-refresh flag.
                if (isAutoLoad != null && isAutoLoad.length > 0) {
                    isForceRefresh = isAutoLoad[0];
                }
                // Because of the short-circuit OR on the next line, expired messages are removed
                // only when the server sync reported no change.
                updated = owner.syncFromServer(isForceRefresh);
                // 未有更新时，再滤掉过期的message
                updated = updated || owner.removeExpiredMessages();
            } else if (mode == TYPE_LOAD_RECORD) {
                // Record loading always reports false; its completion is signalled through
                // onRecordLoaded instead.
                owner.loadLocalMessages();
            }
            return updated;
        }

        protected void handleResult(Boolean hasNewData) {
            super.onPostExecute(hasNewData);
            // With no owner or no callback, nothing is notified and the owner's syncTask field is
            // left as it is.
            if (ownerRef == null || ownerRef.get() == null || ownerRef.get().callback == null) {
                return;
            }
            BlockSyncManager owner = ownerRef.get();
            // Clears the owner's syncTask so that startRecordLoad is accepted again.
            owner.cancelSync();
            if (mode == TYPE_SYNC_FROM_SERVER) {
                owner.callback.onSyncFinished(hasNewData);
            } else if (mode == TYPE_LOAD_RECORD) {
                owner.callback.onRecordLoaded();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The owner's field is cleared only if it still points at this task, so cancelling an
            // old task never drops a newer one started by startSync.
            BlockSyncManager owner = ownerRef.get();
            if (owner != null && owner.syncTask == this) {
                owner.cancelSync();
            }
        }
    }
}
