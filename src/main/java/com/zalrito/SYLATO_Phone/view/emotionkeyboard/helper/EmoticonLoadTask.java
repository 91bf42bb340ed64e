/*
 * Resolves an image URL for each emoticon in a set on a background thread, records it in
 * EmoticonUrlCache and on the model, and reports progress on the fragment's ProgressBar.
 * onPreExecute sizes the bar to the number of emoticons. The loop counts emoticons that got a
 * non-empty URL and publishes progress at a throttled rate. onProgressUpdate copies that count to
 * the bar. When the task finishes, the fragment's lock state is refreshed with whether every
 * emoticon got a URL. The fragment is held weakly, so loading and the finish step are skipped once
 * it is gone.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper;

import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.fragment.EmotionTemplateFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class EmoticonLoadTask extends BaseAsyncTask {
    String tag = EmoticonLoadTask.class.getName();
    /**
     * Held weakly so the task does not keep the fragment alive; a cleared reference makes
     * loadEmoticons and notifyFinished return early.
     */
    private WeakReference<EmotionTemplateFragment> fragmentRef;
    @NonNull
    private EmoticonSetModel model;
    @NonNull
    private ProgressBar progressBar;
    /**
     * Written by the background loop and read on the UI thread in updateProgress and
     * notifyFinished; only emoticons with a non-empty URL are counted.
     */
    private int completedCount;
    /**
     * Starts at 0, so the first resolved emoticon always publishes progress, because the current
     * time minus 0 is far above 600.
     */
    private long lastUpdateTime;

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadEmoticons(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is null when loadEmoticons returned early; the cast lets null through to
        // notifyFinished.
        notifyFinished((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object[] objArr) {
        updateProgress(new Void[0]);
    }

    public EmoticonLoadTask(EmotionTemplateFragment fragment, @NonNull EmoticonSetModel emoticonSetModel) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.model = emoticonSetModel;
        this.progressBar = fragment.getProgressBar();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // For a null or empty set, the bar is left as it was.
        if (!isModelEmpty(this.model)) {
            List<EmoticonModel> emoticonModels = this.model.getEmoticonModels();
            this.progressBar.setMax(emoticonModels.size());
            this.progressBar.setProgress(0);
        }
    }

    protected Boolean loadEmoticons(Void... voidArr) {
        EmotionTemplateFragment fragment = this.fragmentRef.get();
        if (fragment == null) {
            return null;
        }
        if (isModelEmpty(this.model)) {
            return null;
        }
        List<EmoticonModel> emoticonModels = this.model.getEmoticonModels();
        for (EmoticonModel next : emoticonModels) {
            if (next != null) {
                String fullCode = next.getFullCode();
                String emoticonUrl = EmoticonUtils.getEmoticonUrl(this.model, next, fragment.getActivity());
                // The URL is stored even when null or empty, so it replaces any earlier entry for
                // the same code.
                EmoticonUrlCache.putUrl(fullCode, emoticonUrl);
                if (!TextUtils.isEmpty(emoticonUrl)) {
                    next.setEmotionUrl(emoticonUrl);
                    this.completedCount++;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Progress is published when more than 600 ms have passed since the last
                    // publish, or when the count reaches the list size. Example: 10 emoticons
                    // resolved within 600 ms publish only after the 1st and the 10th.
                    if (currentTimeMillis - this.lastUpdateTime > 600 || this.completedCount == emoticonModels.size()) {
                        publishProgress(new Void[0]);
                        this.lastUpdateTime = currentTimeMillis;
                    }
                }
            }
        }
        // Null entries and failed lookups keep the count below the list size, so this final
        // publish makes sure the bar shows the final count.
        publishProgress(new Void[0]);
        return true;
    }

    protected void updateProgress(Void... voidArr) {
        super.onProgressUpdate(voidArr);
        this.progressBar.setProgress(this.completedCount);
    }

    protected void notifyFinished(Boolean bool) {
        super.onPostExecute(bool);
        EmotionTemplateFragment fragment = this.fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (!isModelEmpty(this.model)) {
            // Passes true only when every entry got a URL; a null entry in the list counts as
            // incomplete.
            fragment.refreshLockState(this.completedCount == this.model.getEmoticonModels().size());
        }
    }

    /**
     * A null set and a null or empty emoticon list both count as empty.
     */
    private static boolean isModelEmpty(EmoticonSetModel emoticonSetModel) {
        if (emoticonSetModel == null) {
            return true;
        }
        List<EmoticonModel> emoticonModels = emoticonSetModel.getEmoticonModels();
        return emoticonModels == null || emoticonModels.isEmpty();
    }
}
