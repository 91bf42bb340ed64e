/*
 * Static helpers for the rich editor, which share no state. They serialise article entries into a
 * Gson object with a status and a data array, build a succeeded send-menu item from a flock item,
 * and read a typed view tag. They also delete the stored temporary article file and rotate an
 * image by its EXIF angle into a temporary JPEG. Of these helpers, only compressImage relies on
 * closeQuietly.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.chooser.ExifUtils;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.richeditor.RichEditorDirs;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class RichEditUtils {

    /**
     * 转为JSONObject，
     * 错误信息：...Unable convert List<RichEditText.EditData> to JSONArray;
     *
     * @param articleData ArticleData list
     * @return JSONObject
     * @throws JSONException JSONException
     */
    @Nullable
    public static JsonObject toJsonObject(@NonNull List<RichEditArticleData> articleData) throws JSONException {
        // The result holds two keys: "statue", fixed to "succeed", and "datas", holding the
        // serialised list.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("statue", "succeed");

        // The TypeToken keeps the element type, so Gson serialises each entry as
        // RichEditArticleData, and an empty list becomes an empty array.
        JsonElement jsonElement = new Gson().toJsonTree(articleData, new TypeToken<List<RichEditArticleData>>() {
        }.getType());
        if (jsonElement.isJsonArray()) {
            jsonMap.put("datas", jsonElement.getAsJsonArray());
        } else {
            throw new JSONException("Unable convert List<RichEditText.EditData> to JSONArray");
        }
        return new Gson().toJsonTree(jsonMap).getAsJsonObject();
    }

    @NonNull
    public static PostSendMenuHelper.PostSendItem buildFlockResult(@NonNull FlockItemModel flockItemModel, @NonNull Context context) {
        PostSendMenuHelper.PostSendItem postSendItem = new PostSendMenuHelper.PostSendItem();
        // Share-link items come out disabled; every other field is set the same way either way.
        if (flockItemModel.isShareLink()) {
            postSendItem.setEnabled(false);
        }
        postSendItem.setFlockItem(flockItemModel);
        postSendItem.setErrorMessage(context.getString(R.string.flock_rich_submit_tips_success));
        postSendItem.setKey(flockItemModel.getPk());
        // The item is always marked successful, with the success tip as its message.
        postSendItem.setState(PostUploadTask.TaskState.STATE_SUCCESS);
        GroupPostModel groupPostModel = new GroupPostModel();
        groupPostModel.setThumbnailMedias(flockItemModel.getMedias());
        groupPostModel.setContent(flockItemModel.getSource());
        groupPostModel.setTitle(flockItemModel.getTitle());
        // The flock item's pk fills the key, the group id and the post pk alike.
        groupPostModel.setGroupId(flockItemModel.getPk());
        groupPostModel.setDate(flockItemModel.getDate());
        groupPostModel.setPk(flockItemModel.getPk());
        postSendItem.setPost(groupPostModel);
        return postSendItem;
    }

    @Nullable
    public static <T> T getViewTag(@Nullable View view, @NonNull Class<T> tagClass) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        // isInstance is false for a null tag, so a missing tag, or one of another type, yields
        // null instead of a ClassCastException.
        if (tagClass.isInstance(tag)) {
            return tagClass.cast(tag);
        }
        return null;
    }

    public static boolean deleteTempArticle(@NonNull Context context) {
        FileStorage storage = FileStorage.getInstance();
        // The temp article path is resolved through getOrCreateFile in the article dir, and
        // deleteFile's boolean is passed straight back.
        return storage.deleteFile(storage.getOrCreateFile(RichEditorDirs.articleDir, "rich_article_temp.zk", context).getAbsolutePath());
    }

    @Nullable
    public static String compressImage(@NonNull String localImage, @NonNull Context context) {
        Bitmap bitmap = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            Uri uri = Uri.fromFile(new File(localImage));
            if (uri == null) return null;
            // 图片无需旋转时直接返回原图路径，否则按角度旋转后另存为临时JPEG文件
            int degree = ExifUtils.getExifOrientation(uri, context);
            // A non-positive EXIF angle returns the original path, and no copy is written.
            if (degree <= 0) return localImage;

            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(localImage));
            Bitmap source = BitmapFactory.decodeStream(inputStream);
            // The input stream is closed right after decoding; a null bitmap means the file could
            // not be decoded, so null is returned.
            closeQuietly(inputStream);
            if (source == null) return null;
            bitmap = source;

            final Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // The whole bitmap is rotated with filtering, so width and height swap for 90 or 270
            // degrees.
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
            source.recycle();

            FileStorage storage = FileStorage.getInstance();
            // The suffix is the current millisecond count modulo one million, so a clock of
            // 5123456 ms gives zk_article_image_tmp_123456.
            String filename = String.format("zk_article_image_tmp_%s", System.currentTimeMillis() % 1000000L);
            File tempFile = storage.getOrCreateFile(RichEditorDirs.articleImageDir, filename, context);

            fileOutputStream = new FileOutputStream(tempFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // The copy is written as JPEG at quality 80, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
            bufferedOutputStream.flush();

            return tempFile.getAbsolutePath();
        } catch (final IOException e) {
            // An IOException is logged, and the method falls through to return null.
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(bufferedOutputStream);
            // Only the file path is handed back, so the rotated bitmap is recycled once written.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Closes the stream when it is non-null, and logs a close failure instead of throwing it.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }
}
