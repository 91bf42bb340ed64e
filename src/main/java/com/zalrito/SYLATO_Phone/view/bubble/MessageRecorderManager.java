/*
 * Keeps the per-type refresh and show keys of message bubbles in one in-memory MessageRecorder,
 * whose items map a root bubble type's key to its latest entry. The map is loaded lazily from
 * MessageBubbleManager on the first getRecorder call, merged by recordMessage and written back
 * whole after each successful merge. isRefreshKeyMatch compares a candidate key with the stored
 * one. Types are resolved to their root type before any lookup or store, so subtypes share one
 * entry, and reset discards both the data and the singleton.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageItemRecorder;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRecorder;

import java.util.HashMap;

/**
 * 根据业务类型进行记录
 */

public class MessageRecorderManager {

    private volatile static MessageRecorderManager instance;
    private MessageRecorder recorder;

    /**
     * Set after the first load even when loadRecorder returns null, so a missing store is not
     * retried until reset.
     */
    private boolean initialized = false;

    private MessageRecorderManager() {
    }

    public static MessageRecorderManager getInstance() {

        if (MessageRecorderManager.instance == null) {
            synchronized (MessageBubbleManager2.class) {
                if (MessageRecorderManager.instance == null) {
                    MessageRecorderManager.instance = new MessageRecorderManager();
                }
            }
        }
        return MessageRecorderManager.instance;

    }

    /**
     * 保存记录
     */
    public boolean recordMessage(MessageBubbleType type2, String refresh_key, String show_key, Context context) {
        // UNKNOWN is rejected outright; any other type is stored under its root type's key.
        if (type2 == MessageBubbleType.UNKNOWN) { //  无效的类型
            return false;
        }
        MessageBubbleType rootType = MessageBubbleType.resolveRoot(type2);
        //  创建MessageItemRecorder对象
        MessageItemRecorder item = new MessageItemRecorder();
        item.setType(rootType.getKey());
        item.setRefresh_key(refresh_key);
        item.setShow_key(show_key);
        // Called for its side effect of loading stored records before the merge, so an existing
        // entry is merged rather than replaced by a fresh map; its return value is not needed.
        getRecorder(rootType, context);
        if (saveRecorder(item)) {
            // The whole recorder is persisted, and the result reflects that save.
            return new MessageBubbleManager(context).saveRecorder(recorder);
        }
        return false;
    }

    /**
     * 合并保存记录
     */
    private boolean saveRecorder(MessageItemRecorder itemRecorder) {
        // Merge rule: a null or whitespace-only key never overwrites a stored one. For example,
        // stored refresh "a" and show "b" merged with refresh "c" and show "  " gives refresh "c"
        // and show "b". A type seen for the first time is stored as given, blanks included.
        if (isInvalidRecorder(itemRecorder)) {
            return false;
        }

        String refresh_key = itemRecorder.getRefresh_key();
        String show_key = itemRecorder.getShow_key();

        if (recorder == null) {
            recorder = new MessageRecorder();
        }
        HashMap<String, MessageItemRecorder> maps = recorder.getItems();
        MessageItemRecorder item = maps.get(itemRecorder.getType());
        if (item == null) { //  没有记录过这个type，则直接保存
            item = itemRecorder;
            maps.put(itemRecorder.getType(), item);
        } else { //  合并记录条目
            if(refresh_key != null && !"".equals(refresh_key.trim())) {
                //  只对非空字段进行更新
                item.setRefresh_key(refresh_key);
            }

            if(show_key != null && !"".equals(show_key.trim())) {
                item.setShow_key(show_key);
            }

            maps.put(itemRecorder.getType(), item);
        }

        recorder.setItems(maps);

        return true;
    }

    /**
     * An entry with one key blank and the other null still passes; only a null entry, an empty
     * type or both keys null fail.
     */
    boolean isInvalidRecorder(MessageItemRecorder itemRecorder) {
        return itemRecorder == null
                || "".equals(itemRecorder.getType())
                || (itemRecorder.getRefresh_key() == null && itemRecorder.getShow_key() == null);
    }

    public boolean isRefreshKeyMatch(String refreshKey, MessageBubbleType type, Context context) {
        // A null or empty candidate never matches, even if the stored key is also empty.
        if (refreshKey == null || "".equals(refreshKey)) {
            return false;
        }
        MessageItemRecorder itemRecorder = getRecorder(type, context);
        return itemRecorder != null && refreshKey.equals(itemRecorder.getRefresh_key());
    }

    /**
     * @param type2   消息类型
     * @param context 上下文
     * @return 本地存储的记录
     */
    public MessageItemRecorder getRecorder(MessageBubbleType type2, Context context) {
        if (!initialized) {
            MessageBubbleManager bubbleManager = new MessageBubbleManager(context);
            recorder = bubbleManager.loadRecorder();
            initialized = true;
        }

        //  从记录中获取相同类型type的记录
        MessageBubbleType rootTYpe = MessageBubbleType.resolveRoot(type2);
        return recorder != null ? recorder.getItems().get(rootTYpe.getKey()) : null;
    }

    /**
     * After this, getInstance creates a new manager; an old reference still held would reload from
     * storage on its next getRecorder.
     */
    public void reset(){
        if (recorder!= null) {
            recorder = null;
        }
        if (MessageRecorderManager.instance!= null) {
            MessageRecorderManager.instance= null;
        }
        initialized = false;
    }
}
