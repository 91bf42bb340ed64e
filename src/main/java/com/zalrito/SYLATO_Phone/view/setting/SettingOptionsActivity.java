/*
 * Builds a single-choice settings screen whose option list is picked by the "options" intent
 * extra: traffic, added order, offline, push type, font, network type or debug DSP type. When the
 * "extras" flag is set, a compression checkbox section is added as well. onCreate runs onSetupHook
 * to fill items and set pickerMode, then onResumeHook to wrap each group in an adapter on the
 * shared sectionAdapter. Clicks go through onItemClick to handleOptionClick, which radio-selects
 * an item, saves its value to root or sub prefs by pickerMode, then sends a local broadcast and a
 * PauseEvent. Font mode keeps a per-item position state (1 file present, 2 absent, 3 downloading,
 * 4 copying), which a worker thread and FontDownloadCallback update through the main-thread
 * handler and setFontProgress.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity;
import com.zalrito.SYLATO_Phone.event.PauseEvent;
import com.zalrito.SYLATO_Phone.model.settings.MoreSettingPrefs;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.SectionedAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingOptionsActivity extends SettingBaseActivity implements SettingItemAdapter.OnItemClickListener2 {
    /**
     * Raw "options" extra; it is also sent in each broadcast so receivers know which screen
     * changed.
     */
    private String optionsType = null;
    /**
     * Read from the "extras" flag; besides adding the compress section, it decides whether traffic
     * items get a summary.
     */
    protected boolean showCompressSetting = false;
    private SettingItem compressItem = null;
    /**
     * 1 saves to root prefs, 2 saves to sub prefs, 3 sends clicks to font handling; with -1 (no
     * known option) a selection toggles but nothing is saved.
     */
    private int pickerMode = -1;
    /**
     * The only option list and the single group placed in itemGroups; every click handler walks it
     * to reset the checked flags.
     */
    private List<SettingItem> items;
    private List<List<SettingItem>> itemGroups;
    /**
     * Created with no Looper, so it is bound to the creating thread's looper, the UI thread here.
     * Message 1 means the font copy succeeded and -1 means it failed. Both clear downloading
     * first, because applyFontOption returns early while it is still true.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    downloading = false;
                    onFontDownloadFailed(pendingItem);
                    break;
                case 1:
                    downloading = false;
                    applyFontOption(pendingItem, true);
                    break;
            }
        }
    };
    /**
     * Font item of the last accepted click, stored before the copy thread starts so the handler
     * knows which item to update.
     */
    private SettingItem pendingItem = null;
    /**
     * True only while the background copy thread runs; it blocks further font clicks and freezes
     * setFontProgress so position 4 stays on screen.
     */
    private boolean downloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup must fill itemGroups before the resume hook loops over it, or that loop would hit
        // a null list.
        this.onSetupHook();
        this.onResumeHook();
    }

    @Override
    protected void onResumeHook() {
        // Each call appends new sections to sectionAdapter instead of replacing the existing ones.
        for (List<SettingItem> tmpItems : itemGroups) {
            SettingItemAdapter adapter = new SettingItemAdapter(tmpItems, SettingOptionsActivity.this, this.themeConfig);
            adapter.setItemClickListener(SettingOptionsActivity.this);
            this.sectionAdapter.addAdapter("", adapter);
        }

        // The compress checkbox gets its own section after the options group, seeded from the
        // stored compress flag.
        if (showCompressSetting) {
            List<SettingItem> items = new ArrayList<SettingItem>();
            this.compressItem = new SettingItem();
            this.compressItem.key = this.getString(R.string.setting_compress_key);
            this.compressItem.type = SettingItem.SettingItemType.isCheckBoxPreference;
            this.compressItem.summary = this.getString(R.string.setting_compress_summary);
            this.compressItem.title = this.getString(R.string.setting_compress_title);
            this.compressItem.checked = this.configStore.isCompressEnabled();
            items.add(this.compressItem);
            SettingItemAdapter adapter = new SettingItemAdapter(items,
                    SettingOptionsActivity.this,
                    this.themeConfig);
            adapter.setItemClickListener(SettingOptionsActivity.this);
            this.sectionAdapter.addAdapter("", adapter);
        }

        this.contentList.setAdapter(this.sectionAdapter);
    }


    @Override
    protected void onSetupHook() {
        Intent intent = getIntent();
        // A missing flag counts as false.
        showCompressSetting = intent.getBooleanExtra("extras", false);
        itemGroups = new ArrayList<List<SettingItem>>();

        items = new ArrayList<>();
        // A null or unknown value matches no branch, so items stays empty, pickerMode stays -1,
        // and the empty list is still added as the group.
        optionsType = getIntent().getStringExtra("options");
        if (optionsType != null && optionsType.trim().equals("traffic")) {
            mToolbar.setTitle(R.string.setting_traffic_title);
            pickerMode = 1;
            CharSequence[] traffic_pattern = getResources().getTextArray(R.array.traffic_pattern);
            CharSequence[] traffic_pattern_value = getResources().getTextArray(R.array.traffic_pattern_value);
            CharSequence[] traffic_pattern_value_show = getResources().getTextArray(R.array.traffic_pattern_value_show);
            // The three traffic arrays are indexed together, so each must be at least as long as
            // the value array. Selection is by the stored pattern index, not by string, while a
            // click saves the value string under the traffic key.
            for (int i = 0; i < traffic_pattern_value.length; i++) {
                SettingItem item = new SettingItem();
                item.type = SettingItem.SettingItemType.isListChildPreference;
                item.title = traffic_pattern[i].toString();
                item.platform = traffic_pattern_value[i].toString();
                item.checked = i == configStore.getTrafficPatternIndex();
                item.key = getString(R.string.setting_traffic_key_2);
                if (showCompressSetting) {
                    item.summary = traffic_pattern_value_show[i].toString();
                }
                items.add(item);
            }

        } else if (optionsType != null && optionsType.trim().equals("added_order")) {
            mToolbar.setTitle(R.string.setting_add_order_title);
            pickerMode = 1;
            CharSequence[] rootblock_add_order = getResources().getTextArray(R.array.rootblock_add_order);
            CharSequence[] rootblock_add_order_value = getResources().getTextArray(R.array.rootblock_add_order_value);
            // With nothing stored yet, the second order value (index 1) is the default; the
            // checked item is found by comparing the stored string with each value.
            String defaultTime = rootblock_add_order_value[1].toString();
            String key = getString(R.string.setting_add_order_key);
            String time = configStore.getRootPrefs().getString(key, defaultTime);
            for (int i = 0; i < rootblock_add_order_value.length; i++) {
                SettingItem item = new SettingItem();
                item.type = SettingItem.SettingItemType.isListChildPreference;
                item.title = rootblock_add_order[i].toString();
                item.platform = rootblock_add_order_value[i].toString();
                item.key = key;
                if (time.equals(rootblock_add_order_value[i])) {
                    item.checked = true;
                }
                items.add(item);
            }
        } else if (optionsType != null && optionsType.trim().equals("offline")) {
            mToolbar.setTitle(R.string.offlinedownload_content_title);
            pickerMode = 2;
            CharSequence[] offline_model_add_order = getResources().getTextArray(R.array.offline_model);
            CharSequence[] offline_model_add_order_value = getResources().getTextArray(R.array.offline_model_value);
            // Offline mode uses the sub prefs (pickerMode 2) under "hasPic", with the first value
            // as the default.
            String key = "hasPic";
            String defaultMode = offline_model_add_order_value[0].toString();
            String offlineModel = configStore.getSubPrefs().getString(key, defaultMode);
            for (int i = 0; i < offline_model_add_order_value.length; i++) {
                SettingItem item = new SettingItem();
                item.type = SettingItem.SettingItemType.isListChildPreference;
                item.title = offline_model_add_order[i].toString();
                item.platform = offline_model_add_order_value[i].toString();
                item.key = key;
                if (offlineModel.equals(offline_model_add_order_value[i])) {
                    item.checked = true;
                }
                items.add(item);
            }
        } else if (optionsType != null && optionsType.trim().equals("push_type")) {
            mToolbar.setTitle(R.string.setting_push_type_title);
            pickerMode = 1;
            // Here titles come from the value array and the saved value from the entry array, so
            // the pref holds entry text; the first entry is the default.
            CharSequence[] push_type_entrys = getResources().getTextArray(R.array.push_type);
            CharSequence[] push_type_values = getResources().getTextArray(R.array.push_type_value);

            String key = "pushTypeEntry";
            String defaultTitle = push_type_entrys[0].toString();
            String pushTypeEntry = configStore.getRootPrefs().getString(key, defaultTitle);
            for (int i = 0; i < push_type_values.length; i++) {
                SettingItem item = new SettingItem();
                item.type = SettingItem.SettingItemType.isListChildPreference;
                item.title = push_type_values[i].toString();
                item.platform = push_type_entrys[i].toString();
                item.key = key;
                if (pushTypeEntry.equals(push_type_entrys[i])) {
                    item.checked = true;
                }
                items.add(item);
            }
        } else if (optionsType != null && optionsType.trim().equals("font_type")) {
            mToolbar.setTitle(R.string.setting_new_font_title);
            // Long-pressing the title opens DiagnosticActivity; returning false leaves the long
            // click unconsumed.
            mToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), DiagnosticActivity.class);
                    startActivity(intent);
                    return false;
                }
            });
            pickerMode = 3;
            CharSequence[] font_type = getResources().getTextArray(R.array.font_type);
            // Three icon ids are indexed by j, so font_type_value must not have more than three
            // entries.
            int font_type_img[] = {R.drawable.icon, R.drawable.icon, R.drawable.icon};
            CharSequence[] font_type_value = getResources().getTextArray(R.array.font_type_value);
            String key = getString(R.string.setting_new_font_key);
            String value = configStore.getFontName();
            boolean checkFontDownloaded = false;
            int position = 0;
            for (int j = 0; j < font_type_value.length; j++) {
                SettingItemExtra item = new SettingItemExtra();
                item.type = SettingItem.SettingItemType.isFontPreference;
                item.summary = font_type[j].toString();
                item.title = font_type_value[j].toString();
                // platform holds the index as a string; it is compared with the stored font name,
                // and setFontProgress finds the downloadable font by "2".
                item.platform = String.valueOf(j);
                item.key = key;
                item.extraValue = font_type_img[j];
                if (String.valueOf(j).equals(value)) {
                    item.checked = true;
                }
                // Only the third font gets enabled and a position, so it is the only one that goes
                // through the download and copy flow.
                if (j == 2) {
                    item.enabled = true;
                    FontDownloadManager manager = FontDownloadManager.getInstance();
                    // If a download is already running, for example after the screen was reopened,
                    // a new callback is attached with the known content length and position 3 is
                    // shown.
                    if (manager != null && manager.downloadTask != null && manager.downloadTask.getDownloader().isRunning()) {
                        FontDownloadCallback callback = new FontDownloadCallback();
                        callback.setListener(this.sectionAdapter);
                        callback.setItem(item);
                        callback.totalSize = manager.downloadTask.getDownloader().getContentLength();
                        manager.setListener(callback);
                        position = 3;
                    } else {

                        // With no active download, the on-disk check sets position 1 when the font
                        // is present and 2 when it is not.
                        checkFontDownloaded = FontManager.getInstance(this).checkFontDownloaded();
                        if (checkFontDownloaded) {
                            position = 1;
                        } else {
                            position = 2;
                        }
                    }
                    item.position = position;
                }
                items.add(item);
            }
        } else if (optionsType != null && optionsType.trim().equals("network_type")) {
            mToolbar.setTitle(R.string.setting_network_type_title);
            pickerMode = 1;
            CharSequence[] network_type_value = getResources().getTextArray(R.array.network_type);
            // The local names are swapped against the resource names: titles come from
            // R.array.network_type_value and saved values from R.array.network_type, whose third
            // entry is the default.
            CharSequence[] network_type = getResources().getTextArray(R.array.network_type_value);

            String titleKey = "networkTypeEntry";
            String defaultTitle = network_type_value[2].toString();
            String titleValue = configStore.getRootPrefs().getString(titleKey, defaultTitle);
            for (int i = 0; i < network_type.length; i++) {
                SettingItem item = new SettingItem();
                item.type = SettingItem.SettingItemType.isListChildPreference;
                item.title = network_type[i].toString();
                item.platform = network_type_value[i].toString();
                item.key = titleKey;
                if (titleValue.equals(network_type_value[i])) {
                    item.checked = true;
                }
                items.add(item);
            }
        } else if (optionsType != null && optionsType.trim().equals("dsp_type")) {
            setupDspTypeItems();
        }
        // Whichever branch ran, all its items form one group.
        itemGroups.add(items);
    }

    /**
     * Builds the DSP rows, where title and saved value are the same string. Each summary shows the
     * row's index, except the last row, which shows the stored custom number. With four entries,
     * for example, the rows read value 0, 1, 2 and the saved custom value.
     */
    private void setupDspTypeItems(){
        // Guards the toolbar, which the other branches use directly.
        if (mToolbar != null) {
            mToolbar.setTitle(R.string.setting_debug_dsp_type_title);
        }

        // 设置 mode
        pickerMode = 1;

        // 设置 items
        CharSequence[] dspType = getResources().getTextArray(R.array.debug_dsp_type_value);
        String key = "dspTypeEntry";
        String defaultDspType = dspType[0].toString();
        String dspTypeEntry = configStore.getRootPrefs().getString(key, defaultDspType);

        for(int i=0; i < dspType.length; i++){
            SettingItem item = new SettingItem();
            item.type = SettingItem.SettingItemType.isListChildPreference;
            item.title = dspType[i].toString();
            item.platform = dspType[i].toString();
            item.key = key;

            int itemDspValue = i;
            if(i == (dspType.length -1)){
                itemDspValue = MoreSettingPrefs.create(SettingOptionsActivity.this).getDebugDspType();
            }
            item.summary = " value : " + String.valueOf(itemDspValue);
            // contentEquals compares the stored String with the resource CharSequence by its
            // characters.
            if (dspTypeEntry.contentEquals(dspType[i])) {
                item.checked = true;
            }
            items.add(item);
        }
    }

    /**
     * The checkbox branch runs only when the compress section exists. It flips the stored flag
     * based on the clicked item's state and saves it at once.
     */
    @Override
    public void onItemClick(SettingItem item, View idx) {
        if (showCompressSetting && item.type == SettingItem.SettingItemType.isCheckBoxPreference) {
            this.compressItem.checked = !item.checked;
            this.configStore.saveBoolean(item.key, this.compressItem.checked);
            this.sectionAdapter.notifyDataSetChanged();
        } else {
            handleOptionClick(item);
        }
    }

    /**
     * apply is true only after a successful copy; it marks the font downloaded and sets position
     * 1. Items are matched by platform, so the clicked one toggles to checked (handleFontClick
     * only gets here for unchecked items) and all others are cleared.
     */
    private void applyFontOption(SettingItem item, boolean apply) {
        if (item == null)
            return;
        if (sectionAdapter == null)
            return;
        // Skips the update while the copy runs; the handler clears the flag before calling here.
        if (downloading)
            return;
        for (SettingItem data : items) {
            if (data.platform.equals(item.platform)) {
                data.checked = !data.checked;
                if (apply) {
                    FontManager.getInstance(this).setFontDownloaded(true);
                    ((SettingItemExtra) data).position = 1;
                }
            } else {
                data.checked = false;
            }
        }
        String key = item.key;
        String actionValue = item.platform;
        // commit writes synchronously, so the value is stored before FontManager switches fonts
        // and the broadcast goes out.
        configStore.getRootPrefs().edit().putString(key, actionValue).commit();
        FontManager.getInstance(this).setFontSwitch(actionValue);
        sectionAdapter.notifyDataSetInvalidated();
        this.showToastTip(R.string.font_using_success, Gravity.BOTTOM);
        // The same action is sent for every option type; the "options" extra tells receivers which
        // one changed.
        Intent intent = new Intent("com.zalrito.SYLATO_Phone.font");
        intent.putExtra("options", optionsType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        EventBus.getDefault().post(new PauseEvent());
    }

    /**
     * Returns the item to position 2 so the next tap offers the download again; the cast assumes
     * the pending font item.
     */
    private void onFontDownloadFailed(SettingItem item) {
        if (sectionAdapter == null)
            return;
        FontManager.getInstance(this).setFontDownloaded(false);
        ((SettingItemExtra) item).position = 2;
        sectionAdapter.notifyDataSetInvalidated();
        this.showToastTip(R.string.font_using_fail, Gravity.BOTTOM);
    }

    /**
     * Shared with FontDownloadCallback; while true, progress updates and the move after download
     * are ignored.
     */
    boolean cancelling = false;

    /**
     * Only the item whose platform is "2" gets the new position and weight (a 0 to 1 fraction of
     * the download). Nothing changes while the copy thread runs.
     */
    public void setFontProgress(int positon, float weight) {
        if (sectionAdapter == null)
            return;
        if (downloading)
            return;
        for (SettingItem data : items) {
            if ("2".equals(data.platform)) {
                SettingItemExtra itemEx = (SettingItemExtra) data;
                itemEx.position = positon;
                itemEx.weight = weight;
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Checked items are ignored. For the downloadable font, position decides the action: 1 copies
     * the stored file and applies it, 2 starts a download, 3 cancels it and 4 ignores the tap.
     * Other fonts apply at once.
     */
    private void handleFontClick(SettingItem item) {
        if (item == null)
            return;
        if (downloading)
            return;
        pendingItem = item;
        if (!item.checked) {
            SettingItemExtra onlineItem = (SettingItemExtra) item;
            if (onlineItem.enabled) {
                if (onlineItem.position == 1) {
                    boolean available = FileStorage.isExternalAvailable(this);
                    if (!available) {
                        // Resets to position 2 when external storage is unavailable, so the next
                        // tap will try a fresh download.
                        setFontProgress(2, 0.0f);
                        this.showToastTip(R.string.datastore_exception, Gravity.BOTTOM);
                        return;
                    }
                    // Position 4 and downloading are set before the thread starts, so repeated
                    // taps return early at the downloading check.
                    setFontProgress(4, 0.0f);
                    downloading = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileStorage fs = FileStorage.getInstance();
                            String fontPath = fs.storagePath(StoragePaths.FONT_DIR, getApplicationContext()) + File.separator + "fangzhenglantinghei.ttf";
                            String filesDir = getApplicationContext().getFilesDir().getAbsolutePath();
                            String tmpPath = filesDir + File.separator + "font";
                            String tmpFontPath = tmpPath + File.separator + "downFont.ttf";
                            // Copies the stored font into filesDir/font; the result is posted to
                            // the handler because the item and adapter must be changed on the UI
                            // thread.
                            boolean ok = fs.copyFile(fontPath, tmpPath, tmpFontPath);
                            if (ok) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-1);
                            }
                        }
                    }).start();
                } else if (onlineItem.position == 2) {
                    // Returns without downloading when the storage permission check (request code
                    // 110) fails.
                    if(!PermissionHelper.checkStoragePermission(this, 110, -1)){
                        return;
                    }
                    boolean available = FileStorage.isExternalAvailable(this);
                    if (!available) {
                        this.showToastTip(R.string.datastore_exception, Gravity.BOTTOM);
                        return;
                    }
                    // Any earlier manager is cancelled before a new one is created, so only one
                    // download runs from this screen.
                    FontDownloadManager manager = FontDownloadManager.getInstance();
                    if (manager != null) {
                        manager.cancelDownload();
                    }
                    manager = FontDownloadManager.create("fangzhenglantinghei1.ttf", "http://res.example/apk/context.ttf", this);
                    FontDownloadCallback callback = new FontDownloadCallback();
                    callback.setListener(this.sectionAdapter);
                    callback.setItem(item);
                    manager.startDownloadWithListener(callback);
                    // Shows position 3 at once; the callback then fills in the weight as bytes
                    // arrive.
                    setFontProgress(3, 0.0f);
                } else if (onlineItem.position == 3) {
                    // Setting cancelling and detaching the listener makes late progress or
                    // completion calls from the old download do nothing.
                    this.cancelling = true;
                    //cancel download
                    FontDownloadManager manager = FontDownloadManager.getInstance();
                    if (manager != null) {
                        manager.setListener(null);
                        manager.cancelDownload();
                    }
                    setFontProgress(2, 0.0f);
                } else if (onlineItem.position == 4) {
                    return;
                }
            } else {
                // Built-in fonts need no file, so they apply directly without the downloaded flag.
                applyFontOption(onlineItem, false);
            }
        }
    }

    /**
     * Font mode is handled separately. Otherwise a click on an unchecked item selects it by title,
     * saves its platform value according to pickerMode, refreshes the list and notifies listeners.
     * A click on an already checked item changes nothing here.
     */
    private void handleOptionClick(SettingItem item) {
        if (item == null) {
            return;
        }
        if (pickerMode == 3) {
            handleFontClick(item);
            return;
        }
        if (!item.checked) {
            for (SettingItem data : items) {
                if (data.title.equals(item.title)) {
                    data.checked = !data.checked;
                } else {
                    data.checked = false;
                }
            }
            String key = item.key;
            String actionValue = item.platform;
            switch (pickerMode) {
                case 1:
                    configStore.getRootPrefs().edit().putString(key, actionValue).apply();
                    break;
                case 2:
                    configStore.getSubPrefs().edit().putString(key, actionValue).apply();
                    break;
            }
            this.sectionAdapter.notifyDataSetInvalidated();
            Intent intent = new Intent("com.zalrito.SYLATO_Phone.font");
            intent.putExtra("options", optionsType);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            EventBus.getDefault().post(new PauseEvent());
        }

        // 处理dsp_type
        if ("dspTypeEntry".equals(item.key)) {
            // This runs even when the item was already checked, so tapping the checked custom
            // entry opens the dialog again.
            handleDspTypeSelected(item);
        }
    }

    /**
     * Maps the clicked title to its index 0 to 2 and saves it; tapping the second entry stores 1
     * and shows " value : 1". The fourth entry keeps the stored number and opens the input dialog,
     * so the array needs at least four entries.
     */
    private void handleDspTypeSelected(@NonNull SettingItem item) {
        // 获取到设置项 的值
        CharSequence[] dspType = getResources().getTextArray(R.array.debug_dsp_type_value);
        int dspTypeValue = MoreSettingPrefs.create(this).getDebugDspType();
        if (dspType[0].equals(item.title)) {
            dspTypeValue = 0;
        } else if (dspType[1].equals(item.title)) {
            dspTypeValue = 1;
        } else if (dspType[2].equals(item.title)) {
            dspTypeValue = 2;
        } else if (dspType[3].equals(item.title) ){      // custom 选项单独处理
            showCustomDspDialog();
        }
        // For the custom entry this rewrites the previous number; the dialog result replaces it
        // later through setDspValue.
        MoreSettingPrefs.create(this).setDebugDspType(dspTypeValue);

        item.summary = " value : " + String.valueOf(dspTypeValue);
    }

    /**
     * Empty input or a number that does not parse (such as one too large for int) closes the
     * dialog without a change; Cancel has no listener, so it just dismisses.
     */
    private void showCustomDspDialog(){
        // Set up the input
        final EditText input = new EditText(this);
        // Only numbers are accepted
        input.setFocusable(true);
        // TYPE_CLASS_NUMBER limits the keyboard to digits but does not limit the size of the
        // number.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingOptionsActivity.this);
        builder.setTitle(getString(R.string.setting_debug_dsp_type_other_edit_title))
                .setView(input)
                .setNegativeButton("Cancel", null);
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String dspValueStr = input.getText().toString();
                if(TextUtils.isEmpty(dspValueStr)){
                    return;
                }
                int dspValue;
                try {
                    dspValue = Integer.parseInt(dspValueStr);
                } catch (NumberFormatException e) {
                    return;
                }
                setDspValue(dspValue);
            }
        });
        builder.show();
    }

    // 修改值之后，立即生效
    private void setDspValue(int dspValue){

        // 持久化
        MoreSettingPrefs.create(getApplicationContext()).setDebugDspType(dspValue);

        // The number is saved before this check, so it is stored even with no item list. After
        // that the custom row's summary updates and a broadcast goes out, without the PauseEvent
        // that handleOptionClick posts.
        if(items == null){
            return;
        }

        // 立即生效
        CharSequence[] dspType = getResources().getTextArray(R.array.debug_dsp_type_value);
        for(SettingItem itemIter : items){
            // Only the row matching the fourth DSP entry shows the custom number.
            if(!dspType[3].equals(itemIter.title)){
                continue;
            }

            itemIter.summary = " value : " + String.valueOf(dspValue);
        }
        this.sectionAdapter.notifyDataSetChanged();

        // update
        Intent intent = new Intent("com.zalrito.SYLATO_Phone.font");
        intent.putExtra("options", optionsType);
        LocalBroadcastManager.getInstance(SettingOptionsActivity.this).sendBroadcast(intent);
    }

    /**
     * Receives download events for the third font and turns them into positions through the outer
     * setFontProgress. Most methods do nothing unless both the item and the adapter listener are
     * set.
     */
    class FontDownloadCallback {

        SettingItemExtra item = null;
        SectionedAdapter listener = null;
        /**
         * Zero means the size is unknown, and progress updates are skipped until setTotalSize or
         * reattachment provides it.
         */
        Long totalSize = 0l;
        /**
         * Time of the last progress update, used to throttle redraws.
         */
        private long lastUpdateTime = 0;
        private final int maxProgress = 100;
        /**
         * Starting weight shown once the size is known; later weights at or below it are not
         * shown. For example, 400 of 10000 bytes (0.04) is skipped, while 1000 bytes (0.1) is
         * drawn.
         */
        private final float minStep = 0.05f;

        public FontDownloadCallback() {
        }

        public void setItem(SettingItem item) {
            this.item = (SettingItemExtra) item;
        }

        public void setListener(SectionedAdapter listener) {
            this.listener = listener;
        }

        /**
         * A known size means reporting starts, so cancelling is cleared here.
         */
        public void setTotalSize(int size) {
            this.totalSize = (long) size;
            cancelling = false;
            if (listener != null && item != null) {
                setFontProgress(3, minStep);
            }
        }

        public void updateProgress(int downloadSize) {
            // Updates at most once every 100 ms to limit list redraws.
            if (System.currentTimeMillis() - lastUpdateTime > 100) {
                lastUpdateTime = System.currentTimeMillis();
                if (listener != null && item != null) {
                    if (!cancelling && totalSize != 0) {
                        float weight = ((float) downloadSize) / totalSize;
                        if (weight > minStep) {
                            setFontProgress(3, weight);
                        }
                    }
                }
            }
        }

        /**
         * Sets cancelling and shows position 2, so progress and completion are ignored until
         * setTotalSize clears the flag.
         */
        public void onDownloadStart() {
            cancelling = true;
            if (listener != null && item != null) {
                setFontProgress(2, 0.0f);
            }
        }

        /**
         * Acts only if the download was not cancelled and the item is still at position 3. It
         * copies the downloaded file to the final font name and deletes the download; on failure
         * it deletes both files and shows a tip. cancelling is always cleared at the end.
         */
        public void applyDownloadedFont(@NonNull Context context) {

            if (!cancelling && listener != null && item != null && item.position == 3) {//download success
                FileStorage fs = FileStorage.getInstance();
                String filesDir = fs.storageRoot(context).getPath();
                // Without a storage root the move cannot happen, so the item returns to position
                // 2.
                if (filesDir == null) {
                    cancelling = false;
                    setFontProgress(2, 0.0f);
                    return;
                }
                String fontName = "fangzhenglantinghei1.ttf";
                String tmpPath = fs.storagePath(StoragePaths.FONT_DIR, context) + File.separator + fontName;
                String fontDirPath = fs.storagePath(StoragePaths.FONT_DIR, context);

                String fontpath = fontDirPath + File.separator + "fangzhenglantinghei.ttf";
                // The copy goes from the download name to the name that the local copy branch of
                // handleFontClick reads later.
                boolean move = fs.copyFile(tmpPath, fontDirPath, fontpath);
                if (move) {
                    File finishFile = new File(tmpPath);
                    if (finishFile.exists()) {
                        finishFile.delete();
                    }
                    setFontProgress(1, 0.0f);
                } else {
                    File finishFile = new File(tmpPath);
                    if (finishFile.exists()) {
                        finishFile.delete();
                    }
                    finishFile = new File(fontpath);
                    if (finishFile.exists()) {
                        finishFile.delete();
                    }
                    SettingOptionsActivity.this.showToastTip(R.string.font_updatefail_tip, Gravity.BOTTOM);
                    setFontProgress(2, 0.0f);
                }
            }
            cancelling = false;
        }

        /**
         * Maps the result directly to position 1 on success or position 2 on failure.
         */
        public void onDownloadResult(boolean success) {
            if (success) {
                setFontProgress(1, 0.0f);
            } else {
                setFontProgress(2, 0.0f);
            }
        }
    }

    /**
     * Closes with the push-right-out transition.
     */
    @Override
    protected void closeArticlePro() {
        ActivityTransitions.applyPushRightOut(SettingOptionsActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying items means any late setFontProgress call from a download finds no item to
        // update.
        if(items != null){
            items.clear();
        }
        if(itemGroups != null){
            itemGroups.clear();
        }
    }
}
