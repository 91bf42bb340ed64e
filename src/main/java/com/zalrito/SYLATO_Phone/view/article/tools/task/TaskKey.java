/*
 * Identifies one asynchronous content-page task by a task name, a request URL and an article pk.
 * The name is fixed at construction, and a null or empty name becomes TaskName.UNKNOWN; the URL
 * and pk are set through chainable setters and start as empty strings. equals and hashCode compare
 * all three fields, null-safely for the URL and pk, so keys built from the same values match.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Asynchronous Task 异步任务
 * 单个异步任务唯一标志
 */

public final class TaskKey {

    @Nullable
    private String mRequestUrl = "";
    @Nullable
    private String mArticlePk = "";
    @NonNull
    private final String mTaskFlag;

    /**
     * @param taskName 异步任务名称
     */
    public TaskKey(@Nullable String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            taskName = TaskName.UNKNOWN;
        }
        mTaskFlag = taskName;
    }

    public TaskKey() {
        this(null);
    }

    /**
     * 设置请求url
     *
     * @param requestUrl requestUrl
     * @return this
     */
    public TaskKey setRequestUrl(@Nullable String requestUrl) {
        // null is stored as is, and a key with a null URL is not equal to one left at the default
        // empty string.
        mRequestUrl = requestUrl;
        return this;
    }

    public TaskKey setArticlePk(@NonNull String articlePk) {
        mArticlePk = articlePk;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also returns false for null, so equals(null) is false.
        if (!(other instanceof TaskKey)) return false;

        TaskKey taskKey = (TaskKey) other;
        if (mRequestUrl != null ? !mRequestUrl.equals(taskKey.mRequestUrl) : taskKey.mRequestUrl != null)
            return false;
        if (mArticlePk != null ? !mArticlePk.equals(taskKey.mArticlePk) : taskKey.mArticlePk != null)
            return false;
        return mTaskFlag.equals(taskKey.mTaskFlag);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: null fields hash to 0, so equal keys always share a hash.
        int result = mRequestUrl != null ? mRequestUrl.hashCode() : 0;
        result = 31 * result + (mArticlePk != null ? mArticlePk.hashCode() : 0);
        result = 31 * result + mTaskFlag.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TaskKey{" +
                "\nmRequestUrl='" + mRequestUrl + '\'' +
                ",\nmArticlePk='" + mArticlePk + '\'' +
                ",\nmTaskFlag='" + mTaskFlag + '\'' +
                "\n" +
                '}';
    }

    /**
     * 内容页异步任务名称
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskName {
        String UNKNOWN = "unknown";
        String COMMENT = "comment";
        String REPORT = "report";
        String IMAGE = "image";
    }
}
