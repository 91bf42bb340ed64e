/*
 * Clickable span that colors and optionally underlines its text. On click it opens the string
 * given to its constructor in WebBrowserBaseActivity, passed under the "url" extra, so the target
 * need not match the covered text.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

/**
 * SpannableStringBuilder 添加超连接
 */
public class UrlClickSpan extends ClickableSpan {
    private Context context;
    private String text;
    @ColorRes
    private int colorRes;
    private boolean underlined;


    public UrlClickSpan(Context context, String text, @ColorRes int colorRes, boolean underlined) {
        this.context = context;
        this.text = text;
        this.colorRes = colorRes;
        this.underlined = underlined;
    }

    @Override
    public void onClick(@NonNull View view) {
        openUrl(context, text);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // A colorRes of -1 or a null context keeps the paint's current color.
        if (context != null && colorRes != -1) {
            ds.setColor(ContextCompat.getColor(context, colorRes));
        }
        ds.setUnderlineText(underlined);
    }

    private void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }


        Intent intent = new Intent(context, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
