/*
 * Stores two dialog show counts as ints in the "sylato_push_permission_dialog_sp_name" preferences
 * file, opened through PreferencesCache. A single lazily built instance serves the process.
 * Callers read a count, change it and write it back, and each read returns 0 until it is first
 * written.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;

public class PushPermissionDialogPrefs {

  /**
   * Backs the setChannelDialogCount and getChannelDialogCount pair.
   */
  private final static String showNumKey = "push_permission_dialog_show_num";
  /**
   * Backs the setChannelDialogShowNum and getChannelDialogShowNum pair.
   */
  private final static String channelShowNumKey = "push_notificationchannel_permission_dialog_show_num";
  private  static volatile PushPermissionDialogPrefs instance;
    @NonNull
    private final SharedPreferences preferences;

    /**
     * Built from the first caller's context; contexts passed on later calls are ignored.
     */
    public static PushPermissionDialogPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionPrefs.class) {
                if (instance == null) { // double check
                    instance = new PushPermissionDialogPrefs(context);
                }
            }
        }
        return instance;
    }

    private PushPermissionDialogPrefs(Context context){
        preferences = PreferencesCache.getPreferences(context, "sylato_push_permission_dialog_sp_name");
    }

    /**
     * 设置通知栏通道设置请求弹窗的展示次数
     */
  public void setChannelDialogShowNum(int num){
    preferences.edit().putInt(channelShowNumKey, num).apply();
  }

  /**
   * 获取通知栏通道设置请求弹窗的展示次数
   */
  public int getChannelDialogShowNum(){
    return preferences.getInt(channelShowNumKey,0);
  }

  /**
   * 设置推送权限弹窗的展示次数
   */
  public void setChannelDialogCount(int count){
    preferences.edit().putInt(showNumKey, count).apply();
  }

  /**
   * 获取保存的推送权限弹窗的展示次数
   */
  public int getChannelDialogCount(){
    return preferences.getInt(showNumKey, 0);
  }

}
