/*
 * Keeps sort actions, each a pk with a count in string form, in a process-wide singleton with
 * server, local and pending lists. mergeLocalIntoServer folds the local list into the server list,
 * adding counts for equal pks, and then empties the local list. The server and local lists are
 * written as JSON to files in the app's files directory, either at once or on a ThreadPoolManager
 * thread through saveAsync. The syncing, enabled and changed flags are set from outside and read
 * by no method here.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SortActionModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SortActionStore {
    private static final String TAG = "i";
    /**
     * Created on the first getInstance call, which fixes the context for the life of the process.
     */
    private static SortActionStore instance = null;
    private Context context = null;
    private List<SortActionModel> serverActions = new ArrayList<>();//服务端
    private List<SortActionModel> localActions = new ArrayList<>();//本地
    private List<SortActionModel> pendingActions = new ArrayList<>();
    private Map<String, Integer> actionCounts = new HashMap<>();
    boolean syncEnabled = false;
    private boolean syncing = false;
    private boolean dirty = false;


    private SortActionStore(Context context){
        this.context = context;
        // Sync starts enabled only when the settings hold a login uid.
        syncEnabled = AppSettings.getInstance(this.context).hasLoginUid();
    }
    public void setSyncing(boolean syncing){
        this.syncing = syncing;
    }

    public void setSyncEnabled(boolean enabled){
        this.syncEnabled = enabled;
    }

    /**
     * Set when a sync found the server order different from the local one; saveAsync clears it.
     */
    public void setSortPositionChanged(boolean changed){
        this.dirty = changed;
    }

    /**
     * Replaces the server list with the merged local list and clears the local one; when local is
     * empty, server ends up empty.
     */
    public synchronized void mergeLocalIntoServer(){
        serverActions.clear();
        List<SortActionModel> merged = mergeActions(localActions);
        if(merged != null) {
            serverActions.addAll(merged);
        }
        localActions.clear();
    }

    /**
     * Example: A:2, B:1, A:3 becomes A:5, B:1. Entries are cloned so the result does not share
     * objects with the input, and an entry whose clone fails is dropped. A count that is not a
     * number throws NumberFormatException.
     */
    private List<SortActionModel> mergeActions(List<SortActionModel> origins){
        if(origins == null || origins.isEmpty()){
            return null;
        }

        List<SortActionModel> merged = new ArrayList<>();
        for(int i = 0; i < origins.size(); i++){
            SortActionModel sortActionModel = origins.get(i);

            String pk = sortActionModel.getPk();

            // 如果合并结果里还没有该pk的数据
            int count = countByPk(pk, merged);
            // -1 means the pk is not in the result yet; an empty pk also gives -1, so such entries
            // are never combined.
            if(count == -1){
                // 把数据拷贝进去
                SortActionModel cloneModel =null;
                try {
                    cloneModel =(SortActionModel)sortActionModel.cloneModel();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (cloneModel != null) {
                    merged.add(cloneModel);
                }
            }else{
                SortActionModel findActionModel = findByPk(pk, merged);
                if (findActionModel != null) {
                    findActionModel.setCount(String.valueOf(count + Integer.valueOf(sortActionModel.getCount())));
                }
            }

        }
        return merged;
    }

    public void saveAsync(){
        // The flag is cleared before the files are written on a pool thread.
        dirty = false;
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                writeServerFile();
                writeLocalFile();
            }
        });
    }

    /**
     * Empties the server list and writes that empty list to the server file.
     */
    public synchronized void saveServerActions(){
        if(serverActions != null){
            serverActions.clear();
        }
        writeServerFile();
    }

    private synchronized void writeServerFile(){
        if(serverActions != null){
            List<SortActionModel> copy = new ArrayList<>();
            copy.addAll(serverActions);
            String saveJson = GsonUtils.changeObjectArray2Json(copy);
            String filePaht = context.getFilesDir().getPath() + File.separator + "sort_server.zk";
            File file = new File(filePaht);
            // If the file does not exist yet, this call creates it and then writes the data.
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileStorage.getInstance().writeString(saveJson, file, false);
        }
    }
    private void writeLocalFile(){
        if(localActions != null){
            List<SortActionModel> copy = new ArrayList<>();
            copy.addAll(localActions);
            String saveJson = GsonUtils.changeObjectArray2Json(copy);
            String filePaht = context.getFilesDir().getPath() + File.separator + "sort_local.zk";
            File file = new File(filePaht);
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileStorage.getInstance().writeString(saveJson, file, false);
        }
    }





    public static synchronized SortActionStore getInstance(Context context){
        if (instance == null) {
            instance = new SortActionStore(context);
        }
        return instance;
    }

    /**
     * Returns -1 when no entry matches, so a missing pk can be told apart from entries whose
     * counts add up to zero.
     */
    private int countByPk(String pk, List<SortActionModel> actionModels){
        if(actionModels == null || TextUtils.isEmpty(pk)){
            return -1;
        }

        int count = -1;
        Iterator<SortActionModel> iterator = actionModels.iterator();
        while(iterator.hasNext()){
            SortActionModel sortActionModel = iterator.next();
            if(pk.equals(sortActionModel.getPk())){
                if(count == -1){
                    count = 0;
                }
                count += Integer.valueOf(sortActionModel.getCount());
            }
        }

        return count;
    }

    private SortActionModel findByPk(String pk, List<SortActionModel> actionModels){
        if(actionModels == null || TextUtils.isEmpty(pk)){
            return null;
        }

        SortActionModel find = null;
        Iterator<SortActionModel> iterator = actionModels.iterator();
        while(iterator.hasNext()){
            SortActionModel sortActionModel = iterator.next();
            if(pk.equals(sortActionModel.getPk())){
                find = sortActionModel;
                break;
            }
        }

        return find;
    }

    public synchronized void setServerActions(List<SortActionModel> actionModels){
        if(serverActions != null){
            serverActions.clear();
        }
        // With no input the list is left empty and the file is not written.
        if(actionModels == null || actionModels.isEmpty()){
            return;
        }
        // 拷贝进去
        serverActions = new ArrayList<>(Arrays.asList(new SortActionModel[actionModels.size()]));
        Collections.copy(serverActions, actionModels);
        writeServerFile();
    }

    /**
     * Clears the syncing flag and saves both lists in the background.
     */
    public void sync(){
        setSyncing(false);
        saveAsync();
    }
}
