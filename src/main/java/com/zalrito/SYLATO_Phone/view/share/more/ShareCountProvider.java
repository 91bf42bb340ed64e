package com.zalrito.SYLATO_Phone.view.share.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

/**
 * The "more" share: the apps of the phone that take a shared text, counted for the share menu and
 * offered in the system chooser.
 */
public class ShareCountProvider {
    private final Context context;
    private final Intent sendIntent;

    public ShareCountProvider(Context context, String shareText, String title, String url,
                              ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        this.context = context;
        this.sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText != null ? shareText : url);
        if (title != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
    }

    /** How many apps can take the shared text. */
    public int getCount() {
        return context.getPackageManager().queryIntentActivities(sendIntent, 0).size();
    }

    /** Opens the system chooser; false when no app can take the text. */
    public boolean show() {
        if (getCount() == 0) {
            return false;
        }
        Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.moreshare_title));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        return true;
    }
}
