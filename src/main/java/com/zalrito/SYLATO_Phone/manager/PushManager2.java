/*
 * Keeps push data in step with the server: per-user push attributes and the list of push switches,
 * which are topic toggles. Fetched attributes are merged by key into the copy cached in the
 * push.attributes file and written back with a timestamp. Switches are fetched when online and
 * cached in the push-toggle file. When the fetched switches are not normal, loadPushSwitches falls
 * back to an older shared-preference JSON, then the push-toggle file, then the bundled asset. On
 * both paths, topics without a stored setting get a default in PushToggleManager, and
 * applyToggleStates then sets topics for items that extend other topics.
 */
package com.zalrito.SYLATO_Phone.manager;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPushAttributeResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.ShareFileStore;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.push.PushTypes;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushManager2 extends BaseService {
    /**
     * Read once from LaunchPreferences at construction, so later changes to that preference are
     * not seen by this instance.
     */
    private final boolean merelyBrowsing;

    public PushManager2(Context context) {
        super(context);
        this.merelyBrowsing = LaunchPreferences.getInstance(context).isMerelyBrowsing();
    }

    public final boolean syncPushAttributes() {
        // Returns false without touching the cache when the fetch is not normal or brings no
        // attributes.
        AppPushAttributeResult pushNews = fetchPushAttributes();
        if (!AppBasicProResult.isNormal(pushNews)) {
            return false;
        }
        ArrayList<PushAttributeItemModel> newAttributes = pushNews.getAttributes();
        if (newAttributes == null || newAttributes.isEmpty()) {
            return false;
        }

        AppPushAttributeResult cachedPushAttrs = readCachedPushAttributes();
        // With no normal cache, or a cache with no attributes, the fresh result is saved as it is.
        if (!AppBasicProResult.isNormal(cachedPushAttrs)) {
            return savePushAttributes(pushNews);
        }

        ArrayList<PushAttributeItemModel> cachedAttrItems = cachedPushAttrs.getAttributes();

        if (cachedAttrItems == null || cachedAttrItems.isEmpty()) {
            return savePushAttributes(pushNews);
        }

        // keeps the last matched item across iterations
        PushAttributeItemModel itemToRemove = null;
        // For each cached item with a key, the fresh item with the same key is found. Its values
        // replace the cached ones unless isErrorData is true, and it is removed from newAttributes
        // so that only keys unknown to the cache remain. E.g. cache {a, b} and fresh {b, c}: b's
        // values are updated, c is appended, and the cache becomes {a, b, c}.
        for (int i = 0; i < cachedAttrItems.size(); i++) {
            PushAttributeItemModel cachedItem = cachedAttrItems.get(i);
            if (cachedItem == null) {
                continue;
            }
            String newKey = cachedItem.getKey();
            if (TextUtils.isEmpty(newKey)) {
                continue;
            }
            for (int s = 0; s < newAttributes.size(); s++) {
                PushAttributeItemModel newItem = newAttributes.get(s);
                if (newItem == null) {
                    continue;
                }
                if (!newKey.equals(newItem.getKey())) {
                    continue;
                }
                cachedItem.getValues();
                ArrayList<String> newValues = newItem.getValues();
                if (!newItem.isErrorData()) {
                    cachedItem.setValues(newValues);
                }
                itemToRemove = newItem;
                break;
            }
            newAttributes.remove(itemToRemove);
        }
        cachedAttrItems.addAll(newAttributes);
        // The tag mapping is taken whole from the fresh response, not merged.
        cachedPushAttrs.setTagsMapping(pushNews.getTagsMapping());
        return savePushAttributes(cachedPushAttrs);
    }

    final boolean savePushAttributes(AppPushAttributeResult attributeResultResult) {
        if (!AppBasicProResult.isNormal(attributeResultResult)) {
            return false;
        }
        File savedFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.DATA_STR_DIR, "push.attributes", this.context);
        // The timestamp is set just before writing, so the stored JSON carries the time it was
        // saved.
        attributeResultResult.setObjectLastTime(System.currentTimeMillis());
        boolean writeResult = FileStorage.getInstance().writeString(attributeResultResult.toJson(), savedFile, false);

        if (writeResult) {
            // After a successful write the result is whatever saveUpdatePushAttribute returns; a
            // failed write returns false.
            return AppSettings.getInstance(this.context).saveUpdatePushAttribute();
        }

        return writeResult;
    }

    final AppPushAttributeResult fetchPushAttributes() {
        AppPushAttributeResult result = new AppPushAttributeResult();

        HashMap<String, String> vars = ApiParamsUtils.getDefaultParams(this.context);
        ApiResult webResult = this.networkManager.fetchWithParams("https://sns.newsapp.example/user_attribute_for_push.php", vars);
        // Callers judge the returned result with AppBasicProResult.isNormal.
        return AppBasicProResult.convertFromWebResult(result, webResult);
    }

    public final String readCachedAttributesJson() {
        Context context = this.context;
        File stringFile = FileStorage.getInstance().findFile(StoragePaths.DATA_STR_DIR, "push.attributes", context);
        return FileStorage.getInstance().readFile(stringFile);
    }

    public final AppPushAttributeResult readCachedPushAttributes() {
        String content = this.readCachedAttributesJson();
        // An empty or missing file returns null, not an empty result.
        if (!TextUtils.isEmpty(content)) {
            return AppBasicProResult.convertFromJsonString(new AppPushAttributeResult(), content);
        }
        return null;
    }

    public final AppGetPushSwitchResult getPushSwitches() {
        AppGetPushSwitchResult newResult = new AppGetPushSwitchResult();
        // When offline no request is made, and the new empty result goes through the same isNormal
        // test. Whenever that test fails, the result of loadPushSwitches is returned.
        if (NetworkUtils.isNetworkConnected(this.context)) {
            newResult = fetchPushSwitches();
        }
        boolean isResultNormal = !AppBasicProResult.isNormal(newResult);
        if (isResultNormal) {
            return loadPushSwitches();
        }
        return newResult;
    }

    final AppGetPushSwitchResult fetchPushSwitches() {
        AppGetPushSwitchResult result = new AppGetPushSwitchResult();
        // The bits are ORed into one mask, 64 | 2 | 1 = 67, for getParamsByMask.
        int flag = 64 | 2 | 1;
        HashMap<String, String> params = ApiParamsUtils.getParamsByMask(flag, this.context);
        params.put("new_push", "1");
        ApiResult webResult = this.networkManager.fetchWithParams("https://api.newsapp.example/appuser/push/push_switches.php", params);
        if (webResult != null && webResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(result, webResult);
            boolean isResultNormal = AppBasicProResult.isNormal(result);
            // Only a normal response overwrites push-toggle, so a failed fetch leaves the last
            // good cache for loadPushSwitches.
            if (isResultNormal) {
                File cacheFile = FileStorage.getInstance().getOrCreateFile(StoragePaths.DATA_STR_DIR, "push-toggle", this.context);
                FileStorage.getInstance().writeString(result.toJson(), cacheFile, false);
            }
        }
        ArrayList<PushSwitchModel> pushSwitches = result.getPushSwitches();
        boolean isEmpty = (pushSwitches == null || pushSwitches.isEmpty());
        //noinspection ConstantConditions
        if (isEmpty) {
            return result;
        }

        PushToggleManager toggleManager = PushToggleManager.getInstance(this.context);
        for (PushSwitchModel toggleModel : pushSwitches) {
            String topic = toggleModel.getPushTopic();
            if (TextUtils.isEmpty(topic)) {
                continue;
            }
            // Existing user choices are kept. Only topics without a stored setting get a default:
            // off when merely browsing, on otherwise.
            if (!toggleManager.hasSetting(topic)) {
                toggleManager.setEnabled(topic, !this.merelyBrowsing);
            }
        }
        // This runs after the defaults are set, so extended topics read the settings just written.
        applyToggleStates(pushSwitches, toggleManager);
        return result;
    }

    private void applyToggleStates(@NonNull List<PushSwitchModel> items, @NonNull PushToggleManager manager) {
        for (PushSwitchModel item : items) {
            // Menu items recurse into their children. A leaf with extended topics turns its own
            // topic on if any extended topic is on, and only when its topic has no stored setting
            // yet. E.g. extended topics [x, y] with only y on enable the item's topic.
            if (item.isMenu()) {
                List<PushSwitchModel> subItems = item.getSons();
                if (subItems != null && !subItems.isEmpty()) {
                    applyToggleStates(subItems, manager);
                }
            } else {
                List<String> topics = item.getExtendAndroidPushTopic();
                if (topics != null && !topics.isEmpty()) {
                    // enabled when any of the extended topics is enabled
                    boolean enabled = false;
                    for (String topic : topics) {
                        if (enabled || manager.isEnabled(topic)) {
                            enabled = true;
                        }
                    }
                    String topic = item.getPushTopic();
                    if (!TextUtils.isEmpty(topic) && !manager.hasSetting(topic)) {
                        manager.setEnabled(topic, enabled);
                    }
                }
            }
        }
    }

    //may be NORMAL maybe not
    public final AppGetPushSwitchResult loadPushSwitches() {
        // Sources are tried in order: legacy shared-preference JSON, then the push-toggle file,
        // then the bundled "push" asset. The asset is copied over push-toggle and read back
        // from that file once.
        AppGetPushSwitchResult result = readCachedPushSwitches();

        // Each fallback runs only while the result is still not normal.
        if (!AppBasicProResult.isNormal(result)) {
            File cacheFile = FileStorage.getInstance().findFile(StoragePaths.DATA_STR_DIR, "push-toggle", this.context);
            String cachedText = FileStorage.getInstance().readFile(cacheFile);
            if (!TextUtils.isEmpty(cachedText)) {
                result = AppBasicProResult.convertFromJsonString(new AppGetPushSwitchResult(), cachedText);
            }
        }

        if (!AppBasicProResult.isNormal(result)) {
            // The bundled asset is first copied over push-toggle, so later loads read it from that
            // file. An IOException is printed and leaves the result as it was.
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("push");
                String path = FileStorage.getInstance().storagePath(StoragePaths.DATA_STR_DIR, this.context);
                FileStorage.getInstance().writeStream(inputStream, path, "push-toggle");
                File copiedFile = FileStorage.getInstance().findFile(StoragePaths.DATA_STR_DIR, "push-toggle", this.context);
                String copiedText = FileStorage.getInstance().readFile(copiedFile);
                if (!TextUtils.isEmpty(copiedText)) {
                    result = AppBasicProResult.convertFromJsonString(new AppGetPushSwitchResult(), copiedText);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ArrayList<PushSwitchModel> items = result.getPushSwitches();
        boolean isEmpty = (items == null || items.isEmpty());
        //noinspection ConstantConditions
        if (isEmpty) {
            return result;
        }
        PushToggleManager manager = PushToggleManager.getInstance(this.context);
        // Migration runs until it is marked done. Each topic's old toggle is moved over from
        // AppSettings by migrateToggle, and topics still unset are turned on whatever the browsing
        // mode. The transfer is then marked, so this block is skipped on later calls.
        if (!manager.hasTransferred(this.context)) {
            AppSettings settings = AppSettings.getInstance(this.context);
            for (PushSwitchModel item : items) {
                String topic = item.getPushTopic();
                manager.migrateToggle(topic, settings);
                if (!manager.hasSetting(topic)) {
                    manager.setEnabled(topic, true);
                }
            }
            manager.markTransferred(this.context);
        }
        applyToggleStates(items, manager);
        return result;
    }

    /**
     * Reads the older switch JSON kept in shared preferences under pushSwitchInfo. Each item whose
     * push type maps to a PushNewsType gets that type's tag as its topic, and a toggle flag of "1"
     * turns that topic off. The result is then forced into the normal state and the preference
     * entry is removed, so the entry is not read again.
     */
    AppGetPushSwitchResult readCachedPushSwitches() {
        AppGetPushSwitchResult result = new AppGetPushSwitchResult();
        String content = getCachedSwitchJson();
        // An empty preference returns a new, unfilled result, which loadPushSwitches then checks
        // with isNormal.
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        result = AppBasicProResult.convertFromJsonString(result, content);
        if (result == null) {
            return result;
        }
        ArrayList<PushSwitchModel> proItems = result.getPushSwitches();
        boolean isEmpty = (proItems == null || proItems.isEmpty());
        //noinspection ConstantConditions
        if (isEmpty) {
            // Stored JSON with no items returns before the preference is removed, so that entry
            // stays in place.
            return result;
        }
        for (PushSwitchModel proItem : proItems) {
            String flagType = proItem.getToggleFlag();
            String typeName = proItem.getPushType();
            PushTypes.PushNewsType typeEnum = PushTypes.PushNewsType.fromDisableKey(typeName);
            if (typeEnum == null) {
                // Items whose type has no PushNewsType match are left without a topic.
                continue;
            }
            String topicName = typeEnum.tag;
            proItem.setPushTopic(topicName);
            if ("1".equals(flagType)) {
                PushToggleManager.getInstance(this.context).setEnabled(topicName, false);
            }
        }
        // setNormalState makes loadPushSwitches accept this parsed result without any server
        // status.
        result.setNormalState();
        ShareFileStore.remove(this.context, "pushSwitchInfo");
        return result;
    }

    String getCachedSwitchJson() {
        // A missing key yields the empty-string default, which readCachedPushSwitches treats as no
        // stored switches.
        return ShareFileStore.getString(this.context, "pushSwitchInfo", "");
    }

}
