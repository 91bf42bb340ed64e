/*
 * Builds, without creating on disk, a File in the public Downloads directory named after the
 * current time to the millisecond, ending in .gif or .jpg.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * Description:图片文件Create工具类
 * </p>
 */
public class ImageFileCreator {
    /**
     * 创建图片文件
     *
     * @param isGif   是否Gif格式
     */
    public static File createImageFile(@NonNull Context context, boolean isGif) {
        Context appContext = context.getApplicationContext();
        //确认Storage状态
        FileStorage.testExternalWritable();
        //取时间戳生成文件名
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA);
        String timestamp = sdf.format(new Date());
        String imageFileName = timestamp + (isGif ? ".gif" : ".jpg");
        //存入Download文件夹
        File fileStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String imagePath = fileStorageDir.getAbsolutePath();
        return new File(imagePath, imageFileName);
    }

    public static File createDefaultImageFile(@NonNull Context context) {
        return createImageFile(context, false);
    }

}
