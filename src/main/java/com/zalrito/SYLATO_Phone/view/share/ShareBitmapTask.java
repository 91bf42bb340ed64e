/*
 * Loads the share picture in the background, then continues the share on the main thread.
 * doInBackground resolves the picture path and loads a thumbnail. onPostExecute then hands the
 * share model to the WeChat, WeChat timeline or Sina handler chosen by the channel. The context,
 * share model and dispatcher are held weakly, so a share whose objects have been collected is
 * dropped.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

import java.lang.ref.WeakReference;

public class ShareBitmapTask extends AsyncTask<Void, Bitmap, Bitmap> {
    private WeakReference<Context> contextRef;
    private WeakReference<CustomShareInfoModel> shareInfoRef;
    private WeakReference<ShareDispatcher> listenerRef;
    private final String sharePic;
    private final ShareItem channel;

    ShareBitmapTask(@NonNull Context context, ShareDispatcher listener, CustomShareInfoModel shareInfo, ShareItem channel) {
        this.contextRef = new WeakReference<>(context);
        this.shareInfoRef = new WeakReference<>(shareInfo);
        this.listenerRef = new WeakReference<>(listener);
        // The picture URL is read once here, so the constructor needs a non-null share model even
        // though it then keeps the model only weakly.
        this.sharePic = shareInfo.getSharePic();
        this.channel = channel;
    }

    protected Bitmap loadSharePicture(Void... params) {
        // Returns null without loading when there is no picture URL or the context is gone;
        // onPostExecute still runs and still shares.
        if (TextUtils.isEmpty(this.sharePic)) {
            return null;
        } else if (this.contextRef != null && this.contextRef.get() != null) {
            BitmapUtils bitmapUtils = BitmapUtils.getInstance();
            String picPath = AppService.getInstance().getPicPath(this.sharePic);
            String picPathOl;

            // A local picture path is used first; when it is empty, the online path from
            // getPicPath_OL is used instead.
            if (TextUtils.isEmpty(picPath)) {
                picPathOl = AppService.getInstance().getPicPath_OL(this.sharePic);
            } else {
                picPathOl = picPath;
            }

            return bitmapUtils.loadThumbnail(contextRef.get(), picPathOl);
        } else {
            return null;
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadSharePicture(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The bitmap itself is not read here; only the context and the share model must still be
        // alive. Channels other than the three below do nothing.
        if (this.contextRef != null && this.contextRef.get() != null && this.shareInfoRef != null && this.shareInfoRef.get() != null) {
            Context context = this.contextRef.get();
            CustomShareInfoModel shareInfo = this.shareInfoRef.get();
            switch (this.channel) {
                case isWeChat:
                    ShareUtils.shareCustomInfoToWeixin(context, shareInfo, CreditStatTask.CreditActionType.isLive);
                    break;
                case isWeChatFriends:
                    ShareUtils.shareCustomInfoToTimeline(context, shareInfo, CreditStatTask.CreditActionType.isLive);
                    break;
                case isSina:
                    // The Sina branch needs the dispatcher, so it is skipped when the dispatcher
                    // has been collected.
                    if (this.listenerRef != null && this.listenerRef.get() != null) {
                        this.listenerRef.get().shareToSina(shareInfo);
                    }
                    break;
            }
        }
    }
}
