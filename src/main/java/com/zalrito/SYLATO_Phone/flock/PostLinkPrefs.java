/*
 * Wraps one named SharedPreferences file that holds link-post state: a post type flag, the
 * analysis title and picture, the link content, the last post URL, the last task id and comment
 * text. Each getInstance call builds a new wrapper over the preferences returned by
 * SharedPrefsCache, so instances share only the stored data. Setters write with apply, getters
 * fall back to an empty string or false, and clear2 erases the whole file at once.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class PostLinkPrefs {
    @NonNull
    private final SharedPreferences prefs;

    @NonNull
    public static PostLinkPrefs getInstance(Context context) {
        return new PostLinkPrefs(context);
    }

    private PostLinkPrefs(Context context) {
        this.prefs = SharedPrefsCache.getPreferences(context, "post_link_sp_name");
    }

    public void setPostType(boolean type) {
        // apply makes the value readable at once in memory and writes it to disk in the
        // background.
        this.prefs.edit()
                .putBoolean("post_type_key", type)
                .apply();
    }

    public boolean getPostType() {
        return this.prefs.getBoolean("post_type_key", false);
    }

    public void setAnalysisTitle(@NonNull String title) {
        this.prefs.edit()
                .putString("analysis_title_key", title)
                .apply();
    }

    public String getAnalysisTitle() {
        return this.prefs.getString("analysis_title_key", "");
    }

    public void setAnalysisPic(@NonNull String picUrl) {
        this.prefs.edit()
                .putString("analysis_pic_key", picUrl)
                .apply();
    }

    public String getAnalysisPic() {
        return this.prefs.getString("analysis_pic_key", "");
    }

    public void setLinkContent(@NonNull String content) {
        this.prefs.edit()
                .putString("link_content_key", content)
                .apply();
    }

    public String getLinkContent() {
        return this.prefs.getString("link_content_key", "");
    }

    public void setLastPostUrl(@NonNull String url) {
        this.prefs.edit()
                .putString("last_post_url_key", url)
                .apply();
    }

    public String getLastPostUrl() {
        return this.prefs.getString("last_post_url_key", "");
    }

    public void setLastTaskId(@NonNull String taskId) {
        this.prefs.edit()
                .putString("last_task_id_key", taskId)
                .apply();
    }

    public String getLastTaskId() {
        return this.prefs.getString("last_task_id_key", "");
    }

    /**
     * Content may be null here. SharedPreferences treats a null string like a removal, so the
     * getter then returns "".
     */
    public void setPostCommentContent(String content) {
        this.prefs.edit()
                .putString("post_comment_content_key", content)
                .apply();
    }

    public String getPostCommentContent() {
        return this.prefs.getString("post_comment_content_key", "");
    }

    /**
     * Removes every key in this file, not just one entry. FlockPostController calls it after a
     * successful upload.
     */
    public void clear2() {
        this.prefs.edit().clear().apply();
    }
}
