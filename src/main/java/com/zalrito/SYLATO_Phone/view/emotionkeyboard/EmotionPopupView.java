/*
 * Shows a magnifier-style preview of an emoticon's image and description, floating over the
 * activity's content. The constructor inflates the preview once and adds it hidden and full size
 * to the content view. show fills it and positions it by padding from a touch point, and dismiss
 * detaches it. When the context is not an Activity with a content ViewGroup, popupLayout stays
 * null and both show and dismiss do nothing.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;

/**
 * 表情预览View
 */

public class EmotionPopupView {
    public static final String CLASS_NAME = "com.zalrito.SYLATO_Phone.view.emotionkeyboard.c";
    private FrameLayout popupLayout;
    private View emotionLayout;
    private ImageView emotionImage;
    private TextView emotionText;

    public EmotionPopupView(Context context) {

        if (!(context instanceof Activity)) {
            return;
        }

        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        View contentView = decorView.findViewById(android.R.id.content);
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        // Inflated without a parent and then added with MATCH_PARENT, so padding can place the
        // inner layout anywhere over the content.
        popupLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.emotion_popup_float, null);
        popupLayout.setVisibility(View.GONE);
        emotionLayout = popupLayout.findViewById(R.id.emotion_layout);
        emotionImage = popupLayout.findViewById(R.id.emotion);
        emotionText = popupLayout.findViewById(R.id.emotion_txt);
        ((ViewGroup) contentView).addView(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public void show(int x, int y, EmoticonModel emotionItem, int index, boolean isRedIcon) {

        if (emotionItem == null || popupLayout == null) {
            return;
        }
        Context context = popupLayout.getContext();
        popupLayout.setVisibility(View.VISIBLE);
        //设置预览表情
        String emotionUrl = emotionItem.getEmotionUrl();
        if (emotionUrl.startsWith("inner://")) {
            //展示为内置表情图片
            emotionUrl = emotionUrl.replace("inner://","");
            int drawableID = EmoticonUtils.getDrawableId(context,emotionUrl);
            emotionImage.setImageDrawable(null);
            emotionImage.setBackgroundResource(drawableID);
        }else{
            emotionImage.setBackgroundResource(0);
            ImageLoaderHelper.load(emotionUrl, emotionImage, null, context);
        }
        emotionText.setText(emotionItem.getDesc());
        boolean isNightMode = PersonalizeSettings.isNightMode(context);
        // The night bubble art is used only when night mode is on and the caller passes isRedIcon;
        // otherwise the day art is used.
        boolean isNight = isNightMode && isRedIcon;
        int offsetY = context.getResources().getDimensionPixelSize(R.dimen.emotion_size);
        int offsetX;
        int resid;
        // index picks the bubble art and horizontal shift. With an emotion_size of 48 px, index 0
        // shifts left 48, index 1 shifts 24, index 2 shifts 6, and any other index is treated like
        // 1.
        switch (index) {
            case 0: {
                offsetX = -offsetY;
                resid = isNight ? R.drawable.emotion_magnifying_left_night : R.drawable.emotion_magnifying_left;
                break;
            }
            case 1: {
                offsetX = -offsetY / 2;
                resid = isNight ? R.drawable.emotion_magnifying_night : R.drawable.emotion_magnifying;
                break;
            }
            case 2: {
                offsetX = -offsetY / 8;
                resid = isNight ? R.drawable.emotion_magnifying_right_night : R.drawable.emotion_magnifying_right;
                break;
            }
            default: {
                offsetX = -offsetY / 2;
                resid = isNight ? R.drawable.emotion_magnifying_night : R.drawable.emotion_magnifying;
                break;
            }
        }

        emotionLayout.setBackgroundResource(resid);
        // The top padding puts the bubble 160 dp above y. x and y are taken relative to the
        // content view's edges, since the layout fills it.
        popupLayout.setPadding(x + offsetX, y - BitmapUtils.dpToPx(context, 160.0F), 0, 0);
    }

    public void dismiss() {
        if (popupLayout == null) {
            return;
        }
        // After removal, show only changes the visibility of a detached view, so a new instance is
        // needed to preview again.
        ViewParent viewParent = popupLayout.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(popupLayout);
        }
    }
}
