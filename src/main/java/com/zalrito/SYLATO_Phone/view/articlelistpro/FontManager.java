/*
 * Singleton that chooses between two bundled asset typefaces and the system default, controlled by
 * a font switch string. The switch is read from AppSettings2 at construction and can be changed
 * with setFontSwitch. The value "0" clears both typefaces and makes every getter return null; any
 * other value loads both fonts from assets. It also records the screen size class in the static
 * screenFlag and can check whether a downloaded font file exists on external storage.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;

/**
 * 字体管理器
 * 管理自定义字体的加载和使用
 */
public class FontManager {
    // 屏幕较长边小于 1080 像素时为 "0"，否则为 "1"
    public static String screenFlag = "1";

    private static volatile FontManager instance;
    private final Context context;
    
    // 当前使用的字体
    private Typeface regularTypeface;
    private Typeface traditionalTypeface;
    private boolean customFontReady = false;
    
    // 字体开关设置："0" 表示不使用自定义字体，其它值加载自定义字体
    private String fontSwitch = screenFlag;

    
    private FontManager(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The longer side is used, so the result doesn't depend on orientation: 720x1280 gives "1"
        // and 600x1024 gives "0".
        if (Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) < 1080) {
            screenFlag = "0";
        } else {
            screenFlag = "1";
        }
        this.context = context;
        // 初始化时读取字体设置
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        // The saved font name replaces the value fontSwitch was initialised with.
        this.fontSwitch = appSettings.getFontName();

              // 当字体开关为开启时，加载自定义字体
            if (!TextUtils.equals(fontSwitch, "0")) {
                // A load failure is swallowed and leaves the failed typeface, and any after it,
                // null; the getters then return null, as if the switch were off.
                try {
                    regularTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTHK.ttf");
                    traditionalTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTZHK.ttf");
                } catch (Exception e) {
                }
            } else {
                // 字体开关为关闭时，使用系统默认字体
                traditionalTypeface = null;
                regularTypeface = null;
            }
    }

    
    /**
     * 获取 FontManager 单例实例
     */
    public static FontManager getInstance(Context context) {
        // Double-checked locking on the volatile field. The application context is stored, so the
        // singleton doesn't hold an Activity, and a context passed on later calls is ignored.
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private boolean hasFontFile() {
        if (context == null) return false;
        FileStorage fs = FileStorage.getInstance();
        // Returns true only when external storage is available and the font directory holds a
        // regular file with exactly this name.
        if (FileStorage.isExternalAvailable(context)) {
            String dirPath = fs.storagePath(StoragePaths.FONT_DIR, context);
            File file = new File(dirPath, "fangzhenglantinghei.ttf");
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    public boolean checkFontDownloaded() {
        // The result is cached in customFontReady, which setFontDownloaded can also set directly.
        customFontReady = hasFontFile();
        return customFontReady;
    }

    public void setFontDownloaded(boolean downloaded) {
        customFontReady = downloaded;
    }
    /**
     * 设置字体开关
     * @param fontSwitch "0" 表示使用系统默认字体，其它值加载自定义字体
     */
    public void setFontSwitch(String fontSwitch) {
        this.fontSwitch = fontSwitch;
        // The assets are reloaded on every call with a value other than "0", even if the switch is
        // unchanged.
        if (TextUtils.equals(this.fontSwitch, "0")) {
            // 字体开关为关闭时，使用系统默认字体
            regularTypeface = null;
            traditionalTypeface = null;
        } else {
            // 字体开关为开启时，加载自定义字体
            try {
                regularTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTHK.ttf");
                traditionalTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTZHK.ttf");
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * 获取当前字体开关设置
     */
    public String getFontSwitch() {
        return fontSwitch;
    }
    
    /**
     * 根据字体开关设置获取对应的 Typeface
     * @param fontSwitch "0" 表示使用系统默认字体，其它值使用自定义字体
     * @return Typeface，如果fontSwitch为"0"则返回null（使用系统默认字体），否则返回自定义字体
     */
    public Typeface getTypefaceForSwitch(String fontSwitch) {
        // Tests the argument, not the stored switch. Because regularTypeface is null whenever the
        // stored switch is "0", an argument other than "0" still returns null in that case.
        if (TextUtils.equals(fontSwitch, "0")) {
            // 字体开关为关闭时，使用系统默认字体
            return null;
        } else {
            // 字体开关为开启时，使用自定义字体
            return regularTypeface;
        }
    }
    /**
     * 获取常规字体
     */
    public Typeface getRegularTypeface() {
        // 当字体开关为关闭时，使用系统默认字体
        if (TextUtils.equals(this.fontSwitch, "0")) {
            return null;
        }
        return regularTypeface;
    }
    
    /**
     * 获取第二种自定义字体
     */
    public Typeface getTraditionalTypeface() {
        // 当字体开关为关闭时，使用系统默认字体
        if (TextUtils.equals(this.fontSwitch, "0")) {
            return null;
        }
        return traditionalTypeface;
    }
}
