/*
 * Gets message bubble data from a server, reconciles it with a JSON copy cached on disk, and
 * writes the result back to that cache. getBubbles picks push or favorite parameters, queries the
 * server only when connected, and passes the reply to resolveBubbles, which loads the cache,
 * merges or picks the valid side and saves it; loadLocalBubbles feeds a bundled asset through the
 * same path. It also fetches a block-message command list, keeping its msg_key in settings and the
 * list in a file, and loads and saves a repetition recorder. Cache and recorder access
 * synchronizes on the manager instance.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import android.content.Context;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockMsgCommandListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRecorder;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLog;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLogWriter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MessageBubbleManager extends BaseService {
    public MessageBubbleManager(Context context) {
        super(context);
    }

    //从网络获取消息盒子信息
    private AppMessageBubbleResult requestBubbles(String url, HashMap<String, String> params) {
        AppMessageBubbleResult bubbleResult = new AppMessageBubbleResult();
        ApiResult webServiceResult = ApiClient.getInstance().fetchWithParams(url, params);
        // Only URLs containing "personal" get their raw response data written to the feed log, and
        // this happens before any parsing.
        if (url.contains("personal")) {
            FeedLog feedLog = new FeedLog.FeedLogBuilder(FeedLog.FeedLogType.isArrived, context).setMessage(webServiceResult.getData()).build();
            FeedLogWriter.getInstance(context).write(feedLog);
        }
        bubbleResult.fillWithWebServiceResult(webServiceResult);
        // The JSON body is parsed only when the web result was judged normal; otherwise the result
        // carries just the status filled in from the web result.
        if (bubbleResult.isNormal()) {
            JSONObject jsonObject = webServiceResult.getDataJson();
            bubbleResult.fillWithJSONObject(jsonObject);
        }
        return bubbleResult;
    }

    /**
     * Sends the msg_key saved from the previous normal reply under the "BlockDolist" setting; a
     * normal reply replaces that key and its JSON overwrites the command list file.
     */
    public AppGetBlockMsgCommandListResult fetchBlockCommands(String url) {
        AppGetBlockMsgCommandListResult blockMsgResult = new AppGetBlockMsgCommandListResult();
        HashMap<String, String> storeAppParams = ApiParamsUtils.getDefaultParams(context);
        // Falls back to an empty map so msg_key can still be added.
        if(storeAppParams == null){
            storeAppParams = new HashMap<String, String>();
        }
        String dolistKey = AppSettings.getInstance(context).getStringValue("BlockDolist");
        storeAppParams.put("msg_key", dolistKey);
        ApiResult webServiceResult = ApiClient.getInstance().fetchWithParams(url, storeAppParams);
        // A null or unsuccessful API result returns the empty result built above instead of
        // throwing.
        if (webServiceResult == null) {
            return blockMsgResult;
        }
        if (webServiceResult.isSuccess()) {
            blockMsgResult = AppBasicProResult.convertFromWebResult(blockMsgResult, webServiceResult);
            if (AppBasicProResult.isNormal(blockMsgResult)) {
                AppSettings.getInstance(context).saveString("BlockDolist", blockMsgResult.getMsg_key());
                File file = FileStorage.getInstance().getOrCreateFile(StoragePaths.BLOCK_MSG_COMMAND_LIST_RECORDER_DIR, "msg_command_list_recorder.zk", context);
                FileStorage.getInstance().writeString(blockMsgResult.toJson(), file, false);
            }
        }
        return blockMsgResult;
    }

    public AppMessageBubbleResult getBubbles(String url, boolean isFromPush) {
        HashMap<String, String> params = new HashMap<>();
        // The empty map created above is always replaced by one of these two parameter sets.
        if (isFromPush) {
            params = ApiParamsUtils.getPushParams(context);
        } else {
            params = ApiParamsUtils.getFavoriteParams(context);
        }
        // When offline, netResult stays null and resolveBubbles falls back to the cache alone.
        boolean isConnect = NetworkUtils.isNetworkConnected(context);
        AppMessageBubbleResult netResult = null;
        if (isConnect) {
            netResult = requestBubbles(url, params);
        }
        return resolveBubbles(netResult);
    }

    //将网络的数据与缓存的数据进行比对后得到最新的数据
    private AppMessageBubbleResult resolveBubbles(AppMessageBubbleResult netResult) {
        // Both valid gives a merge, only the cache valid gives the cache, only the net valid gives
        // the net result, and neither gives null; valid means non-null and isNormal().
        AppMessageBubbleResult localResult = loadCachedBubbles();
        AppMessageBubbleResult result;
        if (isValidResult(netResult) && isValidResult(localResult)) {
            // The cached result goes in as the merge's second argument, which is the one extended
            // and returned.
            result = mergeBubbleResults(netResult, localResult);
        } else if (isValidResult(localResult) && !isValidResult(netResult)) {
            result = localResult;
        } else if (!isValidResult(localResult) && isValidResult(netResult)) {
            result = netResult;
        } else {
            result = null;
        }
        // Invalid or null results are not written, so the cache is only ever replaced by a valid
        // result.
        saveBubbleResult(result);
        return result;
    }

    //读取本地保存的model
    public AppMessageBubbleResult loadLocalBubbles() {
        // The parsed asset goes through resolveBubbles like a network reply, so it is merged with
        // the cache and saved to it.
        String filePath = "localMessage" + File.separator + "localmessage.txt";
        return loadAssetBubbles(filePath);
    }

    private AppMessageBubbleResult loadAssetBubbles(String filePath) {
        AppMessageBubbleResult infoResult;
        infoResult = resolveBubbles(parseAssetBubbles(filePath));
        return infoResult;
    }

    /**
     * The parameter first holds the asset path, then is reused for the file text. Any failure
     * before the result object exists returns null; a failure inside fillWithJSONObject returns a
     * partly filled result without state 1.
     */
    private AppMessageBubbleResult parseAssetBubbles(String jsonString) {
        JSONObject jsonObject;
        AppMessageBubbleResult infoResult = null;
        try {
            InputStream inputStream = context.getAssets().open(jsonString);
            jsonString = FileStorage.getInstance().readAll(inputStream);
            jsonObject = new JSONObject(jsonString);
            infoResult = new AppMessageBubbleResult();
            infoResult.fillWithJSONObject(jsonObject.getJSONObject("data"));
            // State 1 is the same state loadCachedBubbles sets, so both sources are treated alike
            // by isValidResult.
            infoResult.setState(1);
        } catch (Exception e) {
            return infoResult;
        }
        return infoResult;
    }

    public synchronized AppMessageBubbleResult loadCachedBubbles() {
        String filePath = StoragePaths.DATA_STR_DIR;
        // Same file name that saveBubbleResult writes to; a null parse from GsonUtils is returned
        // as null without setting state.
        File file = FileStorage.getInstance().findFile(filePath, "message_bunbble_result", context);
        String json = FileStorage.getInstance().readFile(file);
        AppMessageBubbleResult infoResult = GsonUtils.change2MessageBubbleResult(json);
        if (infoResult != null) {
            infoResult.setState(1);
        }
        return infoResult;
    }

    synchronized boolean saveBubbleResult(AppMessageBubbleResult infoResult) {
        String filePath;
        String json;
        if (isValidResult(infoResult)) {
            json = GsonUtils.chage2Json(infoResult);
            filePath = StoragePaths.DATA_STR_DIR;
            File file = FileStorage.getInstance().getOrCreateFile(filePath, "message_bunbble_result", context);
            return FileStorage.getInstance().writeString(json, file, false);
        } else {
            return false;
        }
    }

    /**
     * For each bubble of the first list, scans the second list for the first entry with the same
     * pk or the same type; unmatched bubbles are appended to the second list. Example: first [A
     * pk1 type x time 200], second [B pk2 type x time 100]: keys differ, types match, 200 > 100,
     * so B.copy(A) runs and A is not appended, leaving [B].
     */
    private AppMessageBubbleResult mergeBubbleResults(AppMessageBubbleResult localResult, AppMessageBubbleResult netResult) {
        ArrayList<MessageBubbleModel> localBubbles = localResult.getMessages();
        ArrayList<MessageBubbleModel> netBubbles = netResult.getMessages();
        if (netBubbles == null) {
            netBubbles = new ArrayList<>();
        }
        ArrayList<MessageBubbleModel> deleteBubbles = new ArrayList<>();
        boolean isNet;
        for (int i = 0; localBubbles != null && i < localBubbles.size(); i++) {
            MessageBubbleModel theLocalBubble = localBubbles.get(i);
            isNet = true;
            for (int index = 0; netBubbles != null && index < netBubbles.size(); index++) {
                MessageBubbleModel theNetBubble = netBubbles.get(index);
                // A null pk on either side counts as a match, so that local bubble is never
                // carried over.
                if (isSameKey(theNetBubble.getPk(), theLocalBubble.getPk())) {
                    isNet = false;
                    break;
                }
                // A type match ends the scan whether or not the times trigger the copy.
                String localType = theLocalBubble.getType();
                String netType = theNetBubble.getType();
                if (netType.equals(localType)) {
                    String localSendTime = theLocalBubble.getSend_time();
                    String netSendTime = theNetBubble.getSend_time();
                    // Arguments are (net, local): true when the local send time is strictly
                    // greater.
                    boolean isLaterTime = isLaterTime(netSendTime, localSendTime);
                    if (isLaterTime) {
                        theNetBubble.copy(theLocalBubble);
                    }
                    isNet = false;
                    break;
                }
            }
            // deleteBubbles holds the first-list bubbles that matched nothing, and these are kept.
            if (isNet) {
                deleteBubbles.add(theLocalBubble);
            }
        }
        netBubbles.addAll(deleteBubbles);
        // The second result is changed in place and returned as the merged result.
        netResult.setMessages(netBubbles);
        return netResult;
    }

    // an unparsable localTime counts as not later, an unparsable netTime as later
    private boolean isLaterTime(String netTime, String localTime) {
        long localTimestamp;
        try {
            // A null localTime throws inside Long.valueOf and is caught, so it returns false.
            localTimestamp = Long.valueOf(localTime);
        } catch (Exception e) {
            return false;
        }
        try {
            // Equal times give false; local "200" against net "100" gives true.
            return localTimestamp > Long.valueOf(netTime);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * One or two null keys count as equal; otherwise plain string equality decides.
     */
    boolean isSameKey(String netKey, String localKey) {
        if (netKey == null || localKey == null) {
            return true;
        }
        return netKey.equals(localKey);
    }

    boolean isValidResult(AppMessageBubbleResult infoResult) {
        return (infoResult != null) && infoResult.isNormal();
    }


    /**
     * Reads the same file name that saveRecorder writes; the result is whatever GsonUtils parses
     * from its content.
     */
    public synchronized MessageRecorder loadRecorder() {
        String filePath = StoragePaths.DATA_STR_DIR;
        File file = FileStorage.getInstance().findFile(filePath, "message_avoid_repetition_recorder", context);
        String json = FileStorage.getInstance().readFile(file);
        return GsonUtils.change2MessageRecorder(json);
    }

    public synchronized boolean saveRecorder(MessageRecorder recorder) {
        String filePath;
        String json;
        // getItems() is called without a null check, so the items list must be non-null; an empty
        // recorder is never written, leaving any saved one in place.
        if ((recorder != null) && !recorder.getItems().isEmpty()) {
            json = GsonUtils.change2Json(recorder);
            filePath = StoragePaths.DATA_STR_DIR;
            File file = FileStorage.getInstance().getOrCreateFile(filePath, "message_avoid_repetition_recorder", context);
            return FileStorage.getInstance().writeString(json, file, false);
        }
        return false;
    }

}
