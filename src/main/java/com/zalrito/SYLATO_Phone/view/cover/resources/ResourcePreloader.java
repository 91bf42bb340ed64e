/*
 * Singleton that turns cover media URLs into CoverResourceTask jobs on one shared
 * CancelableTaskExecutor, keyed by half of the URL's MD5. Empty URLs are ignored, the executor is
 * created on first use, and completion, cancellation and errors are only logged.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

public final class ResourcePreloader {


    @MainThread
    void preloadVideo(@Nullable final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Created lazily and reused by both methods, so every preload shares one executor.
        if (this.taskExecutor == null) {
            this.taskExecutor = new CancelableTaskExecutor<>();
        }
        // Video preloads always use resource type 3 and the true flag, while preloadResource
        // passes the caller's type and false.
        this.taskExecutor.execute(Md5Utils.md5Half(url), new CoverResourceTask(3, url, true), new CancelableTaskExecutor.Callback<Bundle>() {
            @Override
            public void onComplete(@Nullable Bundle completeBundle) {
                CoverResourceLoader.log("preloadSecondVideo onComplete");
            }

            @Override
            public void onCancel(@NonNull String key) {
                CoverResourceLoader.log("preloadSecondVideo onCancel");
            }

            @Override
            public void onError(@NonNull String key) {
                CoverResourceLoader.log("preloadSecondVideo onError");
            }
        });
    }

    void preloadResource(int resourcesType, @Nullable final String resourcesUrl) {
        if (TextUtils.isEmpty(resourcesUrl)) {
            return;
        }
        if (this.taskExecutor == null) {
            this.taskExecutor = new CancelableTaskExecutor<>();
        }
        // The key depends only on the URL, so a video and a resource with the same URL get the
        // same key.
        this.taskExecutor.execute(Md5Utils.md5Half(resourcesUrl), new CoverResourceTask(resourcesType, resourcesUrl, false), new CancelableTaskExecutor.Callback<Bundle>() {
            @Override
            public void onComplete(@Nullable Bundle completeBundle) {
                CoverResourceLoader.log("preload executeTask onComplete");
                CoverResourceLoader.log("preload executeTask resourcesUrl: " + resourcesUrl);
            }

            @Override
            public void onCancel(@NonNull String key) {
                CoverResourceLoader.log("preload executeTask onCancel");
            }

            @Override
            public void onError(@NonNull String key) {
                CoverResourceLoader.log("preload executeTask onError");
            }
        });
    }

    private static class InstanceHolder {
        /**
         * Created when getInstance first touches InstanceHolder; class initialization makes that
         * happen once.
         */
        private static final ResourcePreloader INSTANCE = new ResourcePreloader();
    }
    private ResourcePreloader() {
    }
    public static ResourcePreloader getInstance() {
        return InstanceHolder.INSTANCE;
    }



    private CancelableTaskExecutor<Bundle> taskExecutor;
}
