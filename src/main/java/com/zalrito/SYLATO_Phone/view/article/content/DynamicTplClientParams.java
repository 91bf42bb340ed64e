/*
 * Reads the reader's display settings (font, font size, night mode and the traffic-saving flag)
 * from app-wide helpers in ensureParams and serializes them with Gson under keys font_size,
 * font_src, font_type, is_night and savable_traffic. ensureParams must run before the getters or
 * toJson; otherwise they report 0, null or false.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 动态模板显示需要的客户端环境数据对象
 */

public class DynamicTplClientParams implements INeverProguard {
    //模板字号值
    @SerializedName("font_size")
    private int mFontSize;
    //字体src值
    @SerializedName("font_src")
    private String mFontSrc;
    /*字体模式
    * app-app字体
    * system-系統字体
    * */
    @SerializedName("font_type")
    private String mFontType;
    //夜间模式
    @SerializedName("is_night")
    private boolean isNight;
    //省流量模式
    @SerializedName("savable_traffic")
    private boolean savableTraffic;

    /**
     * Reads everything through the application context, so the passed context is not held.
     */
    public void ensureParams(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        //判断此时为app字体or系统字体
        FontManager fontManager = FontManager.getInstance(appContext);
        String fontSwitch = fontManager.getFontSwitch();
        // Only switch values "0" and "2" set the font; any other value leaves mFontSrc and
        // mFontType as they were, which is null on a new object.
        switch (fontSwitch) {
            case "0":
                mFontSrc = "Georgia, serif";
                mFontType = "system";
                break;
            case "2":
                // Points the template at a downloaded font file, font/downFont.ttf, inside the
                // app's internal files folder.
                mFontSrc = "file:///" + appContext.getFilesDir().getAbsolutePath() + File.separator + "font" +
                        File.separator + "downFont.ttf";
                mFontType = "app";
                break;
        }
        //字号
        mFontSize = ArticleContentSettings.getContentFontSize(appContext);
        //夜间模式
        isNight = PersonalizeSettings.isNightMode(appContext);
        //省流量模式
        savableTraffic = ArticleImageHelper.getInstance(appContext).isSnsAccountLinked();
    }

    public int getFontSize() {
        return mFontSize;
    }

    public String getFontType() {
        return mFontType;
    }

    public String getFontSrc() {
        return mFontSrc;
    }

    public boolean isNight() {
        return isNight;
    }

    public boolean isSavableTraffic() {
        return savableTraffic;
    }

    public String toJson() {
        Gson gson =new Gson();
        // Serializes all five fields under their SerializedName keys.
        Type type = new TypeToken<DynamicTplClientParams>() {}.getType();
        return gson.toJson(this, type);
    }
}
