/*
 * Static helpers that style a TextView as a subscribe toggle. Each helper builds a new rounded
 * GradientDrawable, sets the text color and label, and installs the drawable as the background.
 * The integer status picks the state: 1 shows the subscribe label and 2 the unsubscribe label. Any
 * other value leaves the view unchanged. The three variants differ in fill, stroke and night-mode
 * colors, and only the search variant lets the caller override the label text.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ChannelButtonStyler {

    public static void setSubscribeButtonStyle(TextView textView, int subscribeStatus) {

        boolean isNightTheme = ThemeManager.NightModeHelper.isNightMode();

        // The corner radius comes from dpToPx with 12 and is set on the drawable. The drawable is
        // built before the status check, so for an unknown status it is created but never applied.
        float radius_card = BitmapUtils.dpToPx(textView.getContext(), 12f);
        GradientDrawable subscribeButtonDrawable = new GradientDrawable();
        subscribeButtonDrawable.setCornerRadius(radius_card);

        int subscribeColor = ContextCompat.getColor(textView.getContext(), R.color.channel_recommend_subscribe_color);
        // setStroke takes pixels, so this outline is 2 px whatever the screen density, while the
        // radius was converted from dp.
        subscribeButtonDrawable.setStroke(2, subscribeColor);

        // Status 1 gives the filled look: the accent color fills the button and the text is white.
        if (subscribeStatus == 1) {

            subscribeButtonDrawable.setColor(subscribeColor);
            textView.setTextColor(Color.WHITE);
            textView.setText(R.string.channel_subscribe);
            ViewCompat.setBackground(textView, subscribeButtonDrawable);

        } else if (subscribeStatus == 2) {
            // Status 2 gives the outline look. The fill is transparent in night mode and white
            // otherwise, so only the 2 px stroke and the text carry the accent color.
            subscribeButtonDrawable.setColor(isNightTheme ? Color.TRANSPARENT : Color.WHITE);
            textView.setTextColor(subscribeColor);
            textView.setText(R.string.channel_unsubscribe);
            ViewCompat.setBackground(textView, subscribeButtonDrawable);

        }

    }

    public static void setRecommendButtonStyle(TextView textView, int subscribeStatus) {
        float radius_card = BitmapUtils.dpToPx(textView.getContext(), 12f);
        GradientDrawable subscribeButtonDrawable = new GradientDrawable();
        subscribeButtonDrawable.setCornerRadius(radius_card);

        int subscribeColor = ContextCompat.getColor(textView.getContext(), R.color.channel_recommend_subscribe_color);
        // The white 1 px stroke is used in both states. Here the accent color is only ever the
        // text color in status 1.
        subscribeButtonDrawable.setStroke(1, Color.WHITE);
        // Status 1 is a white filled button with accent text, and status 2 a transparent button
        // with white text, both inside the same white outline.
        if (subscribeStatus == 1) {//订阅
            subscribeButtonDrawable.setColor(Color.WHITE);
            textView.setText(R.string.channel_subscribe);
            textView.setTextColor(subscribeColor);
            ViewCompat.setBackground(textView, subscribeButtonDrawable);

        } else if (subscribeStatus == 2) {
            subscribeButtonDrawable.setColor(Color.TRANSPARENT);
            textView.setTextColor(Color.WHITE);
            textView.setText(R.string.channel_unsubscribe);
            ViewCompat.setBackground(textView, subscribeButtonDrawable);

        }

    }


    /*设置发现tab频道列表的订阅按钮样式以及订阅文案*/
    public static void setSearchSubscribeStyle(@NonNull TextView textView, int subScribeStatus, String notSubscribeText, String subscribeText) {

        boolean isNightTheme = ThemeManager.NightModeHelper.isNightMode();

        float radius = BitmapUtils.dpToPx(textView.getContext(), 16f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);

        // Unlike the two helpers above, the stroke width here is converted from 1 dp, and it is
        // shared by both states.
        int strokeWidth = BitmapUtils.dpToPx(textView.getContext(), 1f);
        // Status 1 uses one color for both the outline and the text, chosen by night mode, over a
        // transparent fill.
        if (subScribeStatus == 1) {

            int subscribeButtonBorderColor;
            if (isNightTheme) {
                subscribeButtonBorderColor = ContextCompat.getColor(textView.getContext(), R.color.discover_channel_item_normal_night_color);
            } else {
                subscribeButtonBorderColor = ContextCompat.getColor(textView.getContext(), R.color.discover_search_subscribe_color);
            }
            drawable.setColor(Color.TRANSPARENT);
            textView.setTextColor(subscribeButtonBorderColor);
            // The caller's subscribeText replaces the default subscribe label unless it is null or
            // empty.
            setButtonText(textView, R.string.discover_search_subscribe, subscribeText);
            drawable.setStroke(strokeWidth, subscribeButtonBorderColor);
            ViewCompat.setBackground(textView, drawable);

        } else if (subScribeStatus == 2) {//取消订阅

            int unSubscribeButtonBorderColor;
            if (isNightTheme) {
                unSubscribeButtonBorderColor = ContextCompat.getColor(textView.getContext(), R.color.discover_night_text_color);
            } else {
                unSubscribeButtonBorderColor = ContextCompat.getColor(textView.getContext(), R.color.discover_search_unsubscribe_color);
            }
            drawable.setColor(Color.TRANSPARENT);
            textView.setTextColor(unSubscribeButtonBorderColor);
            // Status 2 takes its override from notSubscribeText and otherwise falls back to the
            // unsubscribe resource.
            setButtonText(textView, R.string.discover_search_unsubscribe, notSubscribeText);
            drawable.setStroke(strokeWidth, unSubscribeButtonBorderColor);
            ViewCompat.setBackground(textView, drawable);
        }
    }

    /*设置按钮文案，文案为空时使用默认文案*/
    private static void setButtonText(@NonNull TextView textView, int defaultText, String currentText) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the resource
        // label.
        if (TextUtils.isEmpty(currentText)) {
            textView.setText(defaultText);
        } else {
            textView.setText(currentText);
        }
    }


}
