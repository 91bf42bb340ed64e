/*
 * Clickable span for agreement text. It draws the link in the given colour without underline and,
 * on click, opens a fixed page chosen by linkType in the in-app web browser, passing the address
 * as the url extra.
 */
package com.zalrito.SYLATO_Phone.modules.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.lang.ref.WeakReference;

/**
 *  协议ClickableSpan
 */
public class AgreementSpan extends ClickableSpan {
    /**
     * Held weakly so the span does not keep its screen alive; clicks do nothing once the context
     * is gone.
     */
    private WeakReference<Context> contextRef;
    private int linkType;
    private int linkColor;

    public AgreementSpan(int linkType, int linkColor, Context context) {
        this.linkType = linkType;
        this.linkColor = linkColor;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onClick(@NonNull View widget) {
        String url = "";
        // Type 1 opens the user agreement and type 2 the personal information page; any other
        // value opens the browser with an empty url.
        switch (linkType) {
            case 1:
                url = "https://terms.app.example/user_agreement.html?_brand=partner";
                break;
            case 2:
                url = "https://info.app.example/personal_info_protect.html?from=singlemessage&isappinstalled=0";
                break;
            default:
                break;
        }
        openUrl(url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }

    private void openUrl(String url) {
        Context context = contextRef.get();
        // Contexts that are not an Activity are ignored, so a click from an application context
        // opens nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftInForContext(context);
    }
}
