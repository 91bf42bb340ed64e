/*
 * Supplies one grid cell per emoticon, and each cell is a new square ImageView whose side comes
 * from the emotion_size dimension. Codes starting with "e3" or "e4" are drawn from a local
 * drawable found by EmoticonUtils. Any other code is loaded from its URL through
 * ImageLoaderHelper, and this adapter acts as the displayer that puts the finished bitmap into the
 * view. Positions at or past the end of the list give a blank cell.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.List;

public class EmoticonGridAdapter extends BaseAdapter implements BitmapDisplayer {
    @NonNull
    private Context context;
    @NonNull
    private List<EmoticonModel> emoticons;
    private int emotionSize;

    public EmoticonGridAdapter(@NonNull Context context, @NonNull List<EmoticonModel> models) {
        this.context = context;
        emoticons = models;
        // Pixel size used as both the width and the height of every cell that getView builds.
        emotionSize = context.getResources().getDimensionPixelOffset(R.dimen.emotion_size);
    }

    @Override
    public int getCount() {
        return emoticons.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmoticon(position);
    }

    /**
     * Returns null for any position at or beyond the list size; a negative position is not checked
     * and goes straight to List.get.
     */
    public EmoticonModel getEmoticon(int position) {
        if (position < getCount()) {
            return emoticons.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so callers that are handed an id get the same value as the
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh ImageView is built on every call, so no image or
        // background from an earlier cell carries over.
        ImageView imageView = new ImageView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(emotionSize, emotionSize);
        imageView.setLayoutParams(params);

        EmoticonModel emoticon = getEmoticon(position);
        if (emoticon != null) {
            bindEmoticon(imageView, emoticon);
        }
        return imageView;
    }

    private void bindEmoticon(@NonNull ImageView imageView, @NonNull EmoticonModel item) {
        String code = item.getCode();
        if (code.startsWith("e3") || code
                .startsWith("e4")) {//默认表情用本地资源来显示
            // Local emoticons are set as the view's background resource, not as its image bitmap.
            imageView.setBackgroundResource(EmoticonUtils.getDrawableId(context, code));
        } else {
            String emojiUrl = item.getEmotionUrl();
            if (TextUtils.isEmpty(emojiUrl)) {
                // A null or empty URL leaves the cell blank.
                return;
            }
            //图片加载
            DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                    .displayer(this)
                    .build();

            // Because displayer(this) is set in options, the loaded bitmap reaches the view
            // through display below.
            ImageLoaderHelper.displayImage(emojiUrl, imageView, options,context);
        }
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A null or recycled bitmap is dropped, and the view keeps whatever it showed before.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        imageAware.setImageBitmap(bitmap);
    }
}
