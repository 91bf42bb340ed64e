/*
 * Keeps the block list and its side records on disk and offers the list edits and broadcasts that
 * BlockManager builds on. writeBlockFile turns each block into a JSON object with "channel" and an
 * optional "block_info" and saves the whole array in one write. insertBlock, removeBlockResults,
 * indexOfBlock and removeBlockAt edit a caller's block list together with its map of blocked pks,
 * so both must be passed in together to stay aligned. recordBlockAction appends a per-account
 * action to the "synchronized" file through openBlockFile and writeBlockActions. Delete and click
 * records are JSON lists in separate files, and their pk matches ignore case.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed.block;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBlockMsgClickedRecord;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockDeleteRecordResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAccount;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAction;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.JsonSerializer;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockUtils {

    /**
     * 无操作，直接生成AppGetBlockResult列表复本，并将新的复本存于本地
     */
    public static synchronized boolean saveBlockListCopy(List<AppGetBlockResult> singleBlockList) {
        if (singleBlockList != null) {
            // Collections.copy needs a destination at least as long as the source, so the list is
            // first filled with as many nulls as the source has elements. The copy holds the same
            // element references, so the save sees a fixed list even if the source list changes
            // meanwhile.
            List<AppGetBlockResult> modelList = new ArrayList<AppGetBlockResult>(Arrays.asList(new AppGetBlockResult[singleBlockList.size()]));

            Collections.copy(modelList, singleBlockList);
            // Both methods are static synchronized, so they share the class lock and a save
            // started here cannot interleave with a direct writeBlockFile call.
            return writeBlockFile(modelList);

        }
        // A null list is never written, so the file keeps its last saved content.
        return false;
    }

    /**
     * pk和channelName都非空时，标记需要同步并记录该操作；
     * 记录成功后再保存dlosedid_change_action_key标志
     */
    public static void recordBlockAction(Context context, @NonNull String pk, @NonNull String channelName, String status) {
        // Either value empty means nothing is recorded and neither flag is touched.
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(channelName)) {
            return;
        }

        //标志需要发送新列表数据
        AppSettings settings = AppSettings.getInstance(context);
        // The need-sync flag is set before the write and stays set even when writeBlockActions
        // fails.
        settings.saveNeedSyncFromReloadFlag(true);
        //开始记录绑定信息
        if (writeBlockActions(context, pk, channelName, status)) {
            //刷新使用 语句要放在加存储之后
            settings.saveBoolean("dlosedid_change_action_key", true);
        }
    }

    /**
     * Returns true only when FileStorage reports the whole JSON array as saved; a null list or a
     * JSON error gives false.
     */
    public static synchronized boolean writeBlockFile(List<AppGetBlockResult> modelList) {
        boolean result = false;
        if (modelList == null) {
            return result;
        }

        // An empty list is still written as "[]", so removing the last block clears the file
        // instead of leaving older content.
        if (modelList.isEmpty()) {
            return FileStorage.getInstance().saveAllAddedBlock("[]", SYLATOApplication.getInstance());
        }

        //将列表数据转到JSON中存储
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (AppGetBlockResult appGetBlockResult : modelList) {
                JSONObject jsonObject = new JSONObject();
                // "block_info" is left out when the block is null or the result is marked as
                // excluding its block, so such entries carry only "channel".
                if (appGetBlockResult.getmBlock() != null && !appGetBlockResult.isExcludingBlock()) {
                    String blockModelString = JsonSerializer.toJson(appGetBlockResult.getmBlock());
                    jsonObject.put("block_info", new JSONObject(blockModelString));
                }

                String channelModelString = JsonSerializer.toJson(appGetBlockResult.getmChannel());
                // The serialized channel must parse as a JSON object; otherwise the JSONException
                // below aborts the whole save and nothing is written.
                jsonObject.put("channel", new JSONObject(channelModelString));

                jsonArray.put(jsonObject);
            }

            result = FileStorage.getInstance().saveAllAddedBlock(jsonArray.toString(), SYLATOApplication.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays false if JSON building failed, since the save call is then never reached.
        return result;
    }

    /**
     * 将block加入列表，该pk已存在则不操作
     */
    public static synchronized void insertBlock(List<AppGetBlockResult> modelList, ArrayMap<String, Boolean> blockedPks, AppGetBlockResult rResult, int pos) {
        // A result without a channel cannot be keyed by pk, so it is ignored along with null
        // inputs.
        if (modelList == null || rResult == null || rResult.getmChannel() == null) {
            return;
        }
        ChannelModel channel = rResult.getmChannel();
        //已存在,不操作
        if (blockedPks.keySet().contains(channel.getPk())) {
            return;
        }
        blockedPks.put(channel.getPk(), true);
        // Position equal to the size is a valid append through add(pos). With 3 items, pos 3
        // inserts at the end via add(3, ...), while pos 5 or -1 falls to add(rResult); pos 1 puts
        // the new block second and shifts the rest.
        if (pos < 0 || pos > modelList.size()) {
            //位置无效时，新加的数据写在后面
            modelList.add(rResult);
        } else {
            modelList.add(pos, rResult);
        }
    }

    /**
     * Remove one or more AppGetBlockResult by its channel pk if both exist.
     *
     * @param results        a collection holder of AppGetBlockResult,  will be change.
     * @param blockedChannel a ArrayMap holder of pks, will be removed the pk.
     * @param result         the AppGetBlockResults you want to remove.
     * @return Returns the results "AppGetBlockResult" was removed.
     */
    @Nullable
    public static synchronized List<AppGetBlockResult> removeBlockResults(List<AppGetBlockResult> results, ArrayMap<String, Boolean> blockedChannel, List<AppGetBlockResult> result) {
        // Null is returned only for null or empty inputs; otherwise the result is a list, possibly
        // empty when no pk matched.
        if (results == null || results.isEmpty() || result == null || result.isEmpty()) {
            return null;
        }
        List<AppGetBlockResult> removed = new ArrayList<>();
        for (AppGetBlockResult ret : result) {
            // Entries without a channel have no pk and are skipped, so they are never reported as
            // removed.
            if (ret.getmChannel() == null) {
                continue;
            }
            String pk = ret.getmChannel().getPk();
            if (blockedChannel != null) {
                // The pk leaves the map even when it is not found in the list, so the map can lose
                // a key whose result stays listed.
                blockedChannel.remove(pk);
            }
            // Only the first list entry with this pk is removed per requested result; insertBlock
            // normally keeps one entry per pk.
            int indexOf = indexOfBlock(results, pk);
            AppGetBlockResult removedResult = removeBlockAt(results, indexOf);
            if (removedResult != null) {
                removed.add(removedResult);
            }
        }
        return removed;
    }

    /**
     * Returns the removed element, or null for a null or empty list or an index outside 0 to size
     * - 1, including the -1 from indexOfBlock.
     */
    @Nullable
    public static AppGetBlockResult removeBlockAt(List<AppGetBlockResult> results, int pos) {
        if (results == null || results.isEmpty() || pos < 0 || pos >= results.size()) {
            return null;
        }
        return results.remove(pos);
    }

    public static int indexOfBlock(List<AppGetBlockResult> results, @NonNull String pk) {
        if (results == null || results.isEmpty() || TextUtils.isEmpty(pk)) {
            return -1;
        }

        // The index starts at -1 and is raised before the null-channel skip, so it stays equal to
        // the element's position. For a list [null channel, pk "a", pk "b"], looking up "b"
        // returns 2.
        int index = -1;
        for (AppGetBlockResult result : results) {
            index++;//从0开始
            if (result.getmChannel() == null) {
                continue;
            }
            if (TextUtils.equals(result.getmChannel().getPk(), pk)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 将记录存入文件
     *
     * @return 存储成功返回true，否则返回false
     */
    private static boolean writeBlockActions(Context context, String pk, String channelName, String status) {
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        //取出现在已用行为文件以加入新行为
        String uid = AppSettings.getInstance(context).getUid();
        // Actions are filed per account, so without a uid nothing is written and false is
        // returned.
        if (uid == null || uid.trim().equals("")) {
            return false;
        }

        try {
            List<DlosedidAccount> modelList = new ArrayList<DlosedidAccount>();
            DlosedidAccount myAccount = new DlosedidAccount();
            //取出当前现在已用行为账号文件里面的内容并进行修改后，以更新该账号的历史行为记录
            Type DlosedidAccountType = new TypeToken<List<DlosedidAccount>>() {
            }.getType();
            Gson mGson = new GsonBuilder().create();
            // A missing file gives a null stream, and the method then starts from an empty account
            // list.
            fileInputStream = openBlockFile(context);
            if (fileInputStream != null) {
                JsonReader jsonReader = new JsonReader(new InputStreamReader(fileInputStream));
                // An empty file parses to null, which the else branch below turns into an empty
                // list.
                modelList = mGson.fromJson(jsonReader, DlosedidAccountType);
                int index = -1;
                if (modelList != null) {
                    for (DlosedidAccount account : modelList) {
                        if (account.getUid().equals(uid)) {
                            index = modelList.indexOf(account);
                            break;
                        }
                    }

                    //将已记录该用户内容删除并复制其中操作记录作为新记录的基础
                    if (index != -1) {
                        // The matching account is removed and later added back at the end, so the
                        // account written last is always last in the file.
                        DlosedidAccount sourceAccount = modelList.remove(index);
                        myAccount.setActions(sourceAccount.getActions());
                        myAccount.setUid(sourceAccount.getUid());
                    }
                } else {
                    modelList = new ArrayList<>();
                }
                fileInputStream.close();
                jsonReader.close();
            }

            //更新该账号的历史行为记录
            DlosedidAction action = new DlosedidAction();
            action.setPk(pk);
            action.setTitle(channelName);
            action.setType(status);
            String time = DateUtils.getUnixTimeSecondsString();
            action.setTime(time);
            // Each call adds one action stamped with the current Unix time in seconds, and the
            // same time becomes the account's last_time.
            myAccount.addAction(action);

            myAccount.setUid(uid);
            myAccount.setLast_time(time);

            //更新后的历史行为记录放回列表中
            modelList.add(myAccount);

            //重新写入该数据
            String dirPath = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, context);
            // This path is the same "synchronized" file that openBlockFile reads, so the whole
            // account list read above is rewritten here.
            File file = new File(dirPath, "synchronized");

            //打开存有所有历史行为消息的本地文件
            fileOutputStream = new FileOutputStream(file, false);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);//将输出流和数据输出缓冲类（写类）链接起来。通过该缓冲写类输出的数据并不会直接到达输出流，而是先到达缓冲区内，当超过一定数量后该数据输出缓冲才会真正的输出数据至输出流

            //将操作历史写入输出缓存流
            String modelListString = mGson.toJson(modelList, DlosedidAccountType);
            if (modelListString != null) {
                // The file was opened with append set to false, so these bytes replace its earlier
                // content.
                bufferedOutputStream.write(modelListString.getBytes());
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
            return false;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Streams are closed here on both paths; the buffered stream is flushed and closed
            // before the underlying file stream it wraps.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // True means the write finished without a JSON or I/O exception; it is also reached when
        // modelListString is null and nothing was written.
        return true;
    }

    /**
     * 返回open私有目录文件synchronized的流，打开失败返回null
     */
    public static FileInputStream openBlockFile(@NonNull Context context) {
        String cacheDir = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, context);
        File blockDir = new File(cacheDir);
        // A non-directory at the data path is deleted first so that mkdirs can create the
        // directory in its place.
        if (!blockDir.exists() || !blockDir.isDirectory()) {
            blockDir.delete();
            blockDir.mkdirs();
        }

        File blockFile = new File(blockDir, "synchronized");
        // Anything at the file path that is not a regular file is deleted, so the stream below
        // opens only a real file or fails.
        if (!blockFile.isFile()) {
            blockFile.delete();
        }

        FileInputStream fin = null;
        try {
            // A missing file makes FileInputStream throw FileNotFoundException, which is caught so
            // that callers get null instead.
            fin = new FileInputStream(blockFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fin;
    }

    /**
     * The intent always goes to local receivers in this process, and sendBlockBroadcast may send a
     * second copy system-wide.
     */
    public static void broadcastBlock(Context context, String action, ChannelModel target) {
        Intent intent = new Intent(action);
        if (target != null) {
            // The cast needs ChannelModel to implement Parcelable, or it throws ClassCastException
            // before anything is sent.
            intent.putExtra("intent.block.data", (Parcelable) target);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        sendBlockBroadcast(context, action, target);
    }

    private static void sendBlockBroadcast(Context context, String action, ChannelModel target) {
        // The system-wide copy is sent only while SystemUtils2 reports the download service
        // running.
        if (!SystemUtils2.isDownloadServiceRunning(context)) {
            return;
        }

        Intent intent = new Intent(action);
        if (target != null) {
            intent.putExtra("intent.block.data", (Parcelable) target);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Reads the delete record file on every call; an empty or unreadable file means no pk is
     * treated as deleted.
     */
    public static boolean isBlockDeleted(Context context, String pk) {
        List<AppGetBlockDeleteRecordResult> app_get_block_delete_record_resultList = loadDeleteRecords(context);
        if (app_get_block_delete_record_resultList == null || app_get_block_delete_record_resultList.isEmpty()) {
            return false;
        }

        for (AppGetBlockDeleteRecordResult result : app_get_block_delete_record_resultList) {
            // Pks match ignoring case, so "AB" and "ab" count as the same channel.
            if (result.getPk().equalsIgnoreCase(pk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * type为1时删除该pk的记录，为2时加入该记录，然后写回文件
     */
    public static boolean updateDeleteRecord(AppGetBlockDeleteRecordResult result, int type, Context context) {
        FileStorage fileHelper = FileStorage.getInstance();
        List<AppGetBlockDeleteRecordResult> app_get_block_delete_record_resultList = loadDeleteRecords(context);
        // Type 1 drops every record whose pk matches ignoring case; type 2 adds the record unless
        // such a pk is already there; any other type only rewrites the loaded list unchanged.
        switch (type) {
            case 1:
                if (app_get_block_delete_record_resultList != null && app_get_block_delete_record_resultList.size() != 0) {
                    // Matches are collected first and removed after the loop, since removing
                    // during the for-each would throw ConcurrentModificationException.
                    List<AppGetBlockDeleteRecordResult> resultList = new ArrayList<>();
                    for (AppGetBlockDeleteRecordResult record : app_get_block_delete_record_resultList) {
                        if (result.getPk().equalsIgnoreCase(record.getPk())) {
                            resultList.add(record);
                        }
                    }
                    app_get_block_delete_record_resultList.removeAll(resultList);
                }
                break;
            case 2:
                if (app_get_block_delete_record_resultList == null) {
                    app_get_block_delete_record_resultList = new ArrayList<AppGetBlockDeleteRecordResult>();
                }

                if (app_get_block_delete_record_resultList.size() == 0) {
                    app_get_block_delete_record_resultList.add(result);
                } else {
                    boolean hasDeleted = false;
                    for (AppGetBlockDeleteRecordResult appGetBlockDeleteRecordResult : app_get_block_delete_record_resultList) {
                        if (result.getPk().equalsIgnoreCase(appGetBlockDeleteRecordResult.getPk())) {
                            hasDeleted = true;
                            break;
                        }
                    }

                    if (!hasDeleted) {
                        app_get_block_delete_record_resultList.add(result);
                    }

                }
                break;
            default:
                break;
        }
        // The whole list is serialized and written back each time rather than appended.
        String deleteRecordJson = new GsonBuilder().create().toJson(app_get_block_delete_record_resultList, new TypeToken<List<AppGetBlockDeleteRecordResult>>() {
        }.getType());
        // Returns true once the JSON string is non-empty and handed to FileStorage.
        if (!TextUtils.isEmpty(deleteRecordJson)) {
            fileHelper.writeString(deleteRecordJson, fileHelper.getOrCreateFile(StoragePaths.CHANNEL_DELETE_RECORD_DIR, "delete_record.zk", context), false);
            return true;
        } else {
            return false;
        }

    }

    /**
     * 读取数据
     */
    public static List<AppGetBlockDeleteRecordResult> loadDeleteRecords(Context context) {
        FileStorage fileHelper = FileStorage.getInstance();
        // The list starts empty, so an empty file or a parse error returns an empty list instead
        // of failing.
        List<AppGetBlockDeleteRecordResult> resultList = new ArrayList<>();
        String recordFileStr = fileHelper.readFile(fileHelper.getOrCreateFile(StoragePaths.CHANNEL_DELETE_RECORD_DIR, "delete_record.zk", context));
        try {
            if (!TextUtils.isEmpty(recordFileStr)) {
                resultList = new Gson().fromJson(recordFileStr, new TypeToken<ArrayList<AppGetBlockDeleteRecordResult>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public static boolean isBlockClicked(String pk, Context context) {
        List<AppBlockMsgClickedRecord> appBlockMsgClickedRecordList = new ArrayList<>();
        // The click file is looked up with findFile instead of getOrCreateFile like the delete
        // file, and its content is parsed the same way.
        File clickRecordFile = FileStorage.getInstance().findFile(StoragePaths.CHANNEL_CLICK_RECORD_DIR, "click_record.zk", context);
        String readStr = FileStorage.getInstance().readFile(clickRecordFile);
        if (!TextUtils.isEmpty(readStr)) {
            try {
                appBlockMsgClickedRecordList = new Gson().fromJson(readStr, new TypeToken<ArrayList<AppBlockMsgClickedRecord>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // A failed parse keeps the empty list, and an explicit null from Gson is handled here,
        // both leading to false.
        if (appBlockMsgClickedRecordList == null) {
            return false;
        }

        for (AppBlockMsgClickedRecord result : appBlockMsgClickedRecordList) {
            if (result.getPk().equalsIgnoreCase(pk)) {
                return true;
            }
        }
        return false;
    }

}
