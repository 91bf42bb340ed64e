/*
 * Drives the push-switch settings screen: it fills a sectioned ListView with one check box or
 * submenu row per push topic, and keeps a map of per-platform states. load either reads models
 * passed in the launching Intent or starts PushSwitchTask, whose result comes back through
 * onPushSwitchResult; both paths go through applyModels and then showList. Clicking a row either
 * opens a child screen for a menu model, or toggles the stored topic state and updates the map.
 * bindViews must be called before load, since both paths touch the toolbar, the loading view and
 * the list.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PushSwitchEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.SectionedAdapter;
import com.zalrito.SYLATO_Phone.view.push.PushSwitchTask;
import com.zalrito.SYLATO_Phone.view.pushpro.HuaweiPushManager;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushSwitchController implements SettingItemAdapter.OnItemClickListener2 {

    private Toolbar toolbar;
    private GlobalLoadingView loadingView;
    private SettingItemAdapter adapter;
    private SectionedAdapter listAdapter;
    private ListView listView;
    /**
     * Rows shown in the list. They are rebuilt on every applyModels call and toggled in place by
     * onItemClick.
     */
    private List<SettingItem> switchItems;
    private PushSwitchTask pushTask;
    /**
     * Models from the last non-empty build, kept so that a clicked row's key can be matched back
     * to its model.
     */
    private ArrayList<PushSwitchModel> pushModels;
    private Activity activity;

    public PushSwitchController(Activity activity) {
        this.activity = activity;
    }

    public void bindViews(Toolbar toolbar, GlobalLoadingView loadingView, SectionedAdapter listAdapter, ListView listView) {
        this.toolbar = toolbar;
        this.loadingView = loadingView;
        this.listAdapter = listAdapter;
        this.listView = listView;
    }

    /**
     * Request parameters plus one entry per push type: "0" when that topic is enabled and "1" when
     * it is disabled. The host reads this map through getPushTypeStates.
     */
    private HashMap<String, String> pushTypeStates;

    public HashMap<String, String> getPushTypeStates() {
        return pushTypeStates;
    }

    public void load() {
        Intent intent = activity.getIntent();
        // Whether the models extra is present decides the path: a child screen opened with its
        // models skips the network fetch.
        if (intent.hasExtra("push_switch_models_key")) {
            loadFromIntent();
        } else {
            fetchFromServer();
        }
    }

    public void onPushSwitchResult(PushSwitchEvent event) {
        // Results that fail isNormal are ignored, which leaves the loading view visible.
        if (AppGetPushSwitchResult.isNormal(event.result)) {
            AppGetPushSwitchResult result = event.result;
            this.handleResult(result);
            this.showList();
        }
    }

    private void showList() {
        if (activity == null) {
            return;
        }
        // Each call creates a new adapter and adds it to the sectioned adapter under an empty
        // section title.
        adapter = new SettingItemAdapter(switchItems, activity.getApplicationContext(), new BoxViewStyle(activity));
        adapter.setItemClickListener(this);
        listAdapter.addAdapter("", adapter);
        listView.setAdapter(listAdapter);
        loadingView.setVisibility(View.GONE);
    }

    private void handleResult(AppGetPushSwitchResult result) {
        switchItems = new ArrayList<>();
        if (result == null) {
            return;
        }
        applyModels(result.getPushSwitches());
    }

    private void applyModels(ArrayList<PushSwitchModel> models) {
        switchItems = new ArrayList<>();
        // The state map starts from the request parameters. A null map, which happens when there
        // is no activity, leaves the row list empty.
        pushTypeStates = loadPushTypeStates(activity);
        if (pushTypeStates == null) {
            return;
        }
        buildItems(models);
    }

    private void refreshViews() {
        if (listAdapter == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listAdapter.notifyDataSetChanged();
    }

    private void buildItems(ArrayList<PushSwitchModel> models) {
        // Null or empty models leave switchItems empty and pushModels unchanged.
        if (models == null || models.size() == 0) {
            return;
        }
        pushModels = models;
        for (PushSwitchModel model : models) {
            if (model == null) {
                continue;
            }
            String pushTopic = model.getPushTopic();
            // The topic falls back to pk, and a model with neither is skipped. For example, an
            // empty topic with pk "news" gives a row keyed "news".
            if (TextUtils.isEmpty(pushTopic)) {
                if (TextUtils.isEmpty(model.getPk())) {
                    continue;
                }
                pushTopic = model.getPk();
            }
            PushToggleManager manager = PushToggleManager.getInstance(activity);
            SettingItem pushItem = new SettingItem();
            pushItem.key = pushTopic;
            boolean enabled = manager.isEnabled(pushTopic);
            if (!TextUtils.isEmpty(model.getPushType())) {
                // Models without a push type still get a row, but no map entry.
                pushTypeStates.put(model.getPushType(), enabled ? "0" : "1");
            }
            pushItem.checked = enabled;
            pushItem.platform = model.getPushType();
            SettingItem.SettingItemType type = SettingItem.SettingItemType.isCheckBoxPreference;
            // A model becomes a list row only when it is a menu and has at least one child;
            // otherwise it is a check box.
            if (model.getSons() != null && model.getSons().size() > 0 && model.isMenu()) {
                type = SettingItem.SettingItemType.isListPreference;
            }
            pushItem.type = type;
            pushItem.title = model.getTitle();
            switchItems.add(pushItem);
        }
    }

    private void fetchFromServer() {
        toolbar.setTitle(R.string.setting_push_title);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        pushTask = new PushSwitchTask(activity);
        pushTask.execute();
    }

    private void loadFromIntent() {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        ArrayList<PushSwitchModel> models = intent.getParcelableArrayListExtra("push_switch_models_key");
        String title = intent.getStringExtra("push_switch_title_key");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        applyModels(models);
        showList();
    }

    @Override
    public void onItemClick(SettingItem item, View view) {
        if (item == null) {
            return;
        }
        PushSwitchModel model = findModel(item.key);
        // Menu models with children open a nested PushToggleActivity showing those children; every
        // other row toggles in place.
        if (model != null && model.getSons() != null && model.getSons().size() > 0 && model.isMenu()) {
            PushToggleActivity.start(activity, model.getSons(), model.getTitle());
        } else {
            item.checked = !item.checked;
            // The new state is saved immediately, before the views refresh.
            savePushState(activity, item.key, item.checked);
            if (!TextUtils.isEmpty(item.platform)) {
                pushTypeStates.put(item.platform, item.checked ? "0" : "1");
            }
            refreshViews();
        }
    }

    private PushSwitchModel findModel(String key) {
        if (TextUtils.isEmpty(key) || pushModels == null || pushModels.size() == 0) {
            return null;
        }
        for (PushSwitchModel model : pushModels) {
            if (model == null) {
                continue;
            }
            String pushTopic = model.getPushTopic();
            String pk = model.getPk();
            // Matching is case-insensitive against both topic and pk, in line with how row keys
            // were chosen, and the first match wins.
            if (key.equalsIgnoreCase(pushTopic) || key.equalsIgnoreCase(pk)) {
                return model;
            }
        }
        return null;
    }

    public void cancelFetch() {
        if (pushTask != null) {
            // Interrupts the running task and drops the reference, so a later call does nothing.
            pushTask.cancel(true);
            pushTask = null;
        }
    }

    public static HashMap<String, String> loadPushTypeStates(Context context) {
        if (context == null) {
            return null;
        }
        // Devices that pass the vendor support check get parameters from the mask-based builder;
        // all others get the default parameters.
        return HuaweiPushManager.isSupported(context)
                ? ApiParamsUtils.getParamsByMask(67, context)
                : ApiParamsUtils.getDefaultParams(context);
    }

    public static void savePushState(Context context, String key, boolean enable) {
        // A null context or an empty key is ignored and nothing is saved.
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        PushToggleManager.getInstance(context).setEnabled(key, enable);
    }

}
