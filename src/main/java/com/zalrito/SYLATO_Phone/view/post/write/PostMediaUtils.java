/*
 * Turns a post's stored media records into picker selection items, with images as ImageBean and
 * videos as SelectVideoModel. It also builds the confirmation dialog shown before a video is sent
 * without Wi-Fi. The list conversion hands each video to convertToVideo. The dialog's two buttons
 * either pause or resend a task through SendPostController, both using the same task id.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.KeyHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体模型与选择项之间的转换工具
 */
public class PostMediaUtils {
    //多媒体列表转化为文件列表
    public static ArrayList<FileItem> convertToFileItems(List<ArticleMediaModel> mediaModels, boolean isSelect) {
        // Null or empty input yields null rather than an empty list, so callers must check for
        // null.
        if ((mediaModels != null) && (!mediaModels.isEmpty())) {
            int size = mediaModels.size();
            ArrayList<FileItem> fileItems = new ArrayList<>(size);
            for (ArticleMediaModel media : mediaModels) {
                FileItem item = null;
                // Image items take both path and file name from getUrl. Media that is neither
                // image nor video gets no item and is skipped, so the result can be shorter than
                // the input or even empty.
                if (media.isImage()) {
                    ImageBean imageItem = new ImageBean();
                    imageItem.setFilePath(media.getUrl());
                    imageItem.setFileName(FileUtils.getFileName(media.getUrl()));
                    item = imageItem;
                } else if (media.isVideo()) {
                    item = convertToVideo(media);
                }
                if (item != null) {
                    // Every kept item gets the same isSelect flag passed by the caller.
                    item.setSelect(isSelect);
                    fileItems.add(item);
                }
            }
            return fileItems;
        }
        return null;
    }

    /**
     * For a video, getVideo_url supplies the file path and name while getUrl supplies the cover;
     * the compression flag, compressed path, MD5 and media id are copied as they stand. A null
     * media returns an empty SelectVideoModel, not null.
     */
    public static SelectVideoModel convertToVideo(ArticleMediaModel media) {
        SelectVideoModel videoModel = new SelectVideoModel();
        if (media != null) {
            videoModel.setFilePath(media.getVideo_url());
            videoModel.setFileName(FileUtils.getFileName(media.getVideo_url()));
            videoModel.setmVideoCover(media.getUrl());
            videoModel.setmCompress(media.getIsCompress());
            videoModel.setmCompressFilePath(media.getmCompressPath());
            videoModel.setmFileMd5(media.getmFileMd5());
            videoModel.setmMediaId(media.getmMediaId());
        }
        return videoModel;
    }

    //非Wi-Fi下发送视频的提示对话框
    public static AlertDialog.Builder createNoWifiDialog(@NonNull final String taskId, @NonNull final Context context, @NonNull final String payload, final String key) {
        // An empty task id or a null context returns null instead of a builder; otherwise the
        // caller still has to create and show the dialog.
        if (TextUtils.isEmpty(taskId) || (context == null)) {
            return null;
        }
        AlertDialog.Builder noWifiAlertDialog = new AlertDialog.Builder(context);
        noWifiAlertDialog.setTitle(R.string.write_post_send_video_no_wifi_title);
        noWifiAlertDialog.setMessage(R.string.write_post_send_video_no_wifi_tip);
        noWifiAlertDialog.setNegativeButton(R.string.write_post_send_video_no_wifi_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alterDialog, int which) {
                //取消按键，则暂停发送
                SendPostController.getInstance(context).pause(taskId);
            }
        });
        noWifiAlertDialog.setPositiveButton(R.string.write_post_send_video_no_wifi_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alterDialog, int which) {
                //确认按键，则忽略Wi-Fi状态继续发送
                SendPostController.getInstance(context).resend(taskId, payload, false);
                // The KeyHolder with the caller's key is posted on the default EventBus only on
                // this branch, after the resend, never on cancel.
                EventBus.getDefault().post(new KeyHolder(key));
            }
        });
        // Not cancelable, so the dialog closes through one of its two buttons rather than through
        // back or an outside tap.
        noWifiAlertDialog.setCancelable(false);
        return noWifiAlertDialog;
    }
}
