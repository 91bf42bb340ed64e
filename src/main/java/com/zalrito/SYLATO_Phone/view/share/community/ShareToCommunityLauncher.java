/*
 * Opens the community share screen for an article in one call: it builds the intent with
 * ShareToCommunityActivity.createIntent from the article and its full content, starts it from the
 * given activity, and then applies the push-left-in transition.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class ShareToCommunityLauncher {
    public static void start(@NonNull Activity activity, ArticleModel articleModel, ArticleFullContentModel fullContentModel) {
        Intent intent = ShareToCommunityActivity.createIntent(activity, articleModel, fullContentModel);
        activity.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(activity);
    }
}
