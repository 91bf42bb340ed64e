/*
 * Keeps the guide's tag lists in a process-wide singleton and its flags in shared preferences.
 * loadTags fetches in the background, then on the main thread replaces both lists and posts a
 * GuideEvent. The event is posted even when the result is not normal, so listeners learn that
 * loading ended either way. GuideTagAdapter reads the same lists directly. The static flag methods
 * need only a Context and work without the instance. clear empties both lists and drops the stored
 * next page.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.event.GuideEvent;
import com.zalrito.SYLATO_Phone.manager.FavoriteRequestManager;
import com.zalrito.SYLATO_Phone.model.apimodel.FavoriteListModel;
import com.zalrito.SYLATO_Phone.model.appresult.FavoriteListResult;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 首次启动的兴趣标签引导：标签取自用户标签接口，记下用户选中的标签和引导的状态。
 */
public class GuideTagManager {
    private static final String PREFS_NAME = "guide_tag";
    private static final String KEY_NEED_GUIDE = "need_guide";
    private static final String KEY_GUIDING = "guiding";
    private static final String KEY_GUIDE_TAGGED = "guide_tagged";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static GuideTagManager instance;

    /**
     * getTags returns this list itself, not a copy, so callers see and can change the live
     * contents.
     */
    private final List<String> tags = new ArrayList<>();
    private final List<String> selectedTags = new ArrayList<>();
    private Intent nextPage;

    public static synchronized GuideTagManager getInstance() {
        if (instance == null) {
            instance = new GuideTagManager();
        }
        return instance;
    }

    public void setNextPage(Intent nextPage) {
        this.nextPage = nextPage;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public void toggleTag(String tag) {
        // List.remove returns false when the tag was absent, so one call either deselects or
        // selects; toggling "A" twice leaves the list as it was.
        if (!selectedTags.remove(tag)) {
            selectedTags.add(tag);
        }
    }

    /**
     * 后台取标签：用户已有的标签在前并预先选中，热门标签随后；取完在主线程发出 GuideEvent(1234)。
     */
    public void loadTags(Context context) {
        // The application context outlives the calling screen, so the background work holds no
        // activity.
        final Context appContext = context.getApplicationContext();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final FavoriteListResult result = new FavoriteRequestManager(appContext).fetchFavorites();
                // The lists are changed on the main thread, the same thread the adapter reads them
                // on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // When the result is not normal, the old lists stay as they were, but the
                        // event below is still posted.
                        if (result.isNormal()) {
                            FavoriteListModel model = result.getFavoriteListModel();
                            tags.clear();
                            selectedTags.clear();
                            // The user's own tags come first and start selected, and contains
                            // skips repeats. User tags [a,b] and hot tags [b,c] give tags [a,b,c]
                            // with [a,b] selected.
                            for (String tag : model.getUser_tags()) {
                                if (!tags.contains(tag)) {
                                    tags.add(tag);
                                    selectedTags.add(tag);
                                }
                            }
                            for (String tag : model.getHot_tags()) {
                                if (!tags.contains(tag)) {
                                    tags.add(tag);
                                }
                            }
                        }
                        EventBus.getDefault().post(new GuideEvent(1234));
                    }
                });
            }
        });
    }

    public void clear() {
        tags.clear();
        selectedTags.clear();
        nextPage = null;
    }

    /**
     * Each flag method goes through the application context, so any Context can be passed.
     */
    private static SharedPreferences prefs(Context context) {
        return SharedPrefsCache.getPreferences(context.getApplicationContext(), PREFS_NAME);
    }

    public static void setNeedGuide(Context context, boolean needGuide) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs(context).edit().putBoolean(KEY_NEED_GUIDE, needGuide).apply();
    }

    public static void setGuiding(Context context, boolean guiding) {
        prefs(context).edit().putBoolean(KEY_GUIDING, guiding).apply();
    }

    /**
     * 引导页开着时不做订阅同步。
     */
    public static boolean isGuideShowing(Context context) {
        return prefs(context).getBoolean(KEY_GUIDING, false);
    }

    /**
     * 引导选出的订阅还未同步到服务器。
     */
    public static boolean isGuideTagged(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_TAGGED, false);
    }

    public static void setGuideTagged(Context context, boolean tagged) {
        prefs(context).edit().putBoolean(KEY_GUIDE_TAGGED, tagged).apply();
    }
}
