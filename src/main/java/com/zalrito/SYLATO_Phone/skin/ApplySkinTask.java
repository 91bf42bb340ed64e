/*
 * Applies a skin in the background. It records the skin type in ThemeSettings and, for types 2 and
 * 3, reads skin_define.json from the skin's folder and applies that config. When notifyMode is 0
 * it then rebuilds the themes and posts a ThemeLabel event. For types 2 and 3, setSkin must run
 * before execute, because it builds the folder path from pk and skey.
 */
package com.zalrito.SYLATO_Phone.skin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeConfigModel;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.image.ThemePaths;
import com.zalrito.SYLATO_Phone.image.ThemeSettings;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 *
 * Description :应用皮肤配置的后台任务
 */
public class ApplySkinTask extends BaseAsyncTask {
    private WeakReference<Context> contextRef;
    private int skinType=0;
    private String skey;
    private String pk;
    private String skinDir;
    private int notifyMode = 0;

    public ApplySkinTask(@NonNull Context context){
        // Only the application context is kept, and only weakly, so the task does not hold the
        // caller's Activity.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public void setSkinType(int skinType){
        this.skinType = skinType;
    }

    public void setNotifyMode(int mode){
        this.notifyMode = mode;
    }

    public void setSkin(String pk, String skey){
        this.pk = pk;
        this.skey = skey;
        // Example: pk "a" and skey "b" give themeDir + "a" + separator + "b" + separator; an empty
        // part is left out of the path.
        skinDir = ThemePaths.themeDir;
        if(!TextUtils.isEmpty(pk)){
            skinDir = skinDir+pk+ File.separator;
        }
        if(!TextUtils.isEmpty(skey)){
            skinDir = skinDir+skey+ File.separator;
        }
    }

    @Override
    protected Object doInBackground(Object[] os) {
        return applySkin(java.util.Arrays.copyOf(os, os.length, String[].class));
    }

    protected Void applySkin(String... params){
        Context context = contextRef.get();
        if(context == null){
            return null;
        }
        ThemeManager themeManager = ThemeManager.getInstance(context);
        int preSkinType = themeManager.getThemeState();
        //若当前的皮肤类型和将要应用的皮肤类型相同且都为默认皮肤，则无需进行后续处理。
        if(skinType == preSkinType && skinType==0){
            return null;
        }
        ThemeSettings themeSettings = new ThemeSettings(context);
        themeSettings.setThemeState(skinType);
        // Only types 2 and 3 load a config file from disk; other types just save the new state.
        if(skinType==2 || skinType==3){
            File skinSettingFile = FileStorage.getInstance().findFile(skinDir,"skin_define.json",context);
            String skinSettingData = FileStorage.getInstance().readFile(skinSettingFile);
            ThemeConfigModel themeConfigModel = BasicProObject.convertFromJson(new ThemeConfigModel(),skinSettingData);
            themeSettings.applyTheme(themeConfigModel,pk,skey);
        }
        // Any notifyMode other than 0 saves the settings but skips both the rebuild and the event.
        if(notifyMode == 0){
            themeManager.rebuildAll();
            EventBus.getDefault().post(new ThemeLabel(skinType,notifyMode,pk,skey));
        }
        return null;
    }

}
