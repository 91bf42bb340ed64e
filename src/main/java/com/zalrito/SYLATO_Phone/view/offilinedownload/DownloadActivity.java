/*
 * Runs the offline-download screen: it lists the channels from BlockManager as switchable items,
 * saves each switch in AppSettings2, and starts DownloadService with a ChannelDownloadRecorder
 * built from those channels. Activity and service talk through broadcasts. sendServiceState posts
 * integer states on "SYLATO_ACTION_DOWNLOAD_SERVICE", and stateReceiver takes states sent back on
 * this activity's action to redraw per-channel and total progress. isDownloading, the start button
 * text, the header's downloading flag and the adapter's read-only mode change together in
 * onDownloadStarted, stopDownload and setTotalProgress. onCreate must build the views and header
 * before loading items, because updateSelectAll refreshes the header, and must build the adapter
 * before doActionByState, which may redraw progress.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the start button's click listener and the adapter's per-row switch listener.
 */
public class DownloadActivity extends BaseToolbarActivity implements View.OnClickListener,
        DownloadListAdapter.ItemSwitchListener {
    /**
     * Preferences file "offdownloadontime", used only by the header view.
     */
    protected KeyValuePrefs shareDB;
    private ListView listView;
    /**
     * Filled in step with channelModels by loadChannelItems and handed to the adapter, so a
     * position here is also an adapter position; each item's type holds its channel pk.
     */
    private List<DownloadItem> channelItems;
    private ArrayList<ChannelModel> channelModels;
    private TextView startButton, progressText;
    private AppSettings2 sylatoShareDB;
    private LoadingProgressBar totalProgressBar;
    private OfflineHeaderView headerView;
    /**
     * Read after the header is added; getItemView uses it to turn an adapter position into a
     * ListView child index.
     */
    private int headerViewCount;
    /**
     * Starts out built from channelModels; states 1, 5 and 16 replace it with the parceled
     * recorder, and startDownloadService passes it to the service.
     */
    private ChannelDownloadRecorder downloadRecorder;
    private DownloadListAdapter listAdapter;

    /**
     * Decides whether a start-button tap stops the download or starts it.
     */
    private boolean isDownloading = false;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on this action must carry extras with a "state" int.
            int state = intent.getExtras().getInt("state");
            DownloadLogger.logEvent("SYLATO_ACTION_DOWNLOAD_ACTIVITY onReceive, state = " + state);
            switch (state) {
                case 16:
                    // Replaces the local recorder with the service's copy. When that copy has no
                    // sequence or a zero total, a resume (state 11) is sent before the UI is
                    // redrawn.
                    downloadRecorder = intent.getParcelableExtra("channelDlRecorder");
                    if (downloadRecorder == null) {
                        return;
                    }
                    if(downloadRecorder.getPkSequenceList().isEmpty()||downloadRecorder.getTotalDlCount()==0){
                        sendResumeAction();
                    }
                    refreshProgress();
                    onDownloadStarted();
                    break;
                case 20:
                    String channelPk = intent.getExtras().getString("channelPk");
                    boolean channelIsCancel = intent.getExtras().getBoolean("channeliscancel");
                    int channelProgress = intent.getExtras().getInt("channelprogress");
                    int channeldlstatus = intent.getExtras().getInt("channeldlstatus");
                    int totalProgress = intent.getExtras().getInt("totalprogress");
                    int totaldlcount = intent.getExtras().getInt("totaldlcount");
                    //0频道时更新进度为stop
                    if (totaldlcount==0){
                        // -107 is not 200, so stopDownload leaves the start button with the
                        // continue text before the row update is applied.
                        stopDownload(-107);
                    }
                    // Each per-channel update sets its row first and then the overall percentage;
                    // a total of 100 or more switches the screen to the finished state.
                    updateProgress(channelPk, channelIsCancel, channelProgress, channeldlstatus);
                    setTotalProgress(totalProgress);
                    break;
                case 19: {
                    int stopType = intent.getExtras().getInt("stopType");
                    DownloadLogger.logMessage("STATE_DOWNLOAD_STOP -> stopType=" + stopType);
                    // A stopType of 200 leads to the finished state; any other value shows the
                    // continue text.
                    stopDownload(stopType);
                    break;
                }
                case 17: {
                    // Only switches the UI into downloading mode; no recorder comes with this
                    // state.
                    onDownloadStarted();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the call takes an export flag; RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts sent by this app.
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        setContentView(R.layout.offlinemain);

        sylatoShareDB = AppSettings2.getInstance(this);

        shareDB = new KeyValuePrefs(DownloadActivity.this, "offdownloadontime");
        initViews();
        initHeaderView();
        switchAppSkin();
        channelItems = new ArrayList<>();
        channelModels = new ArrayList<>();

        // Must run after initHeaderView, because updateSelectAll calls headerView.refreshAll.
        loadChannelItems();  //加载数据

        initListAdapter();

        downloadRecorder = new ChannelDownloadRecorder(channelModels);
        // Read only after addHeaderView, so the count includes the offline header.
        headerViewCount = listView.getHeaderViewsCount();
        // The launching intent must carry extras; the state chosen there decides whether to
        // redraw, pause or resume the service.
        int state = getIntent().getExtras().getInt("state");
        doActionByState(state);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through exitActivity, so a running service is told to stop as well.
        exitActivity();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.offline_start) {    //开始
            if (isDownloading) {
                // While downloading, a tap sends state 14 to the service and stops the UI locally
                // with -100, which shows the continue text.
                sendServiceState(14);
                stopDownload(-100);
            } else {
                if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    DialogUtils.showToast(getString(R.string.webservice_network_exception), Gravity.BOTTOM, getApplicationContext());
                    return;
                }
                ArrayList<ChannelModel> selectedChannelModels = getSelectedChannels();
                if (selectedChannelModels.size() == 0) {
                    DialogUtils.showToast(getString(R.string.offdownload_no_selection), Gravity.BOTTOM, getApplicationContext());
                    return;
                }
                // On mobile data the download waits for the user's confirmation; on any other
                // connection it starts at once.
                if (NetworkUtils.isMobileConnected(getApplicationContext())) {
                    showWifiConfirmDialog(getSupportFragmentManager(), selectedChannelModels);
                } else {
                    onDownloadStarted();
                    startDownloadService(selectedChannelModels);    //启动下载
                }
            }
        } else {
            // Any other clicked view that routes here leaves the screen.
            exitActivity();
        }
    }

    private void exitActivity() {
        // A running service gets the stop state (15) first, so leaving the screen also ends the
        // download.
        if (SystemUtils2.isDownloadServiceRunning(this)) {
            sendStopAction();
        }
        finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    public void onItemSwitched(int position, boolean isChecked) {
        DownloadLogger.logEvent("onSwitch->" + "position=" + position + ", isChecked=" + isChecked);
        // position is an adapter position, which excludes the header. The switch is saved under
        // the item's type, which loadChannelItems reads back by channel pk.
        DownloadItem item = channelItems.get(position);
        item.setChecked(isChecked);
        sylatoShareDB.setOfflineEnabled(item.getType(), isChecked);

        updateSelectAll();

        // Switching a row on re-enables a disabled start button, hides progress and resets error
        // codes; switching it off leaves the button as it is.
        updateStartButton(isChecked);
        refreshItem(position, item);

        // With nothing selected, disabling and then calling updateStartButton(true) forces its
        // reset branch. The button ends up enabled with the start text, progress is hidden and
        // every error code is -1.
        if (hasNoneSelected()) {
            startButton.setEnabled(false);
            updateStartButton(true);
        }
    }

    /**
     * Also returns true for an empty list.
     */
    private boolean hasNoneSelected() {
        for (int i = 0; i < channelItems.size(); i++) {
            if (channelItems.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            // Clearing the field makes the null check skip a second unregister if onDestroy runs
            // again.
            stateReceiver = null;
        }

        if (listAdapter != null) {
            listAdapter.release();
        }

        if (channelItems != null) {
            channelItems.clear();
        }

        if (headerView != null) {
            headerView.removeAllViews();
        }
    }

    /**
     * NewApi is suppressed because setBackground is reached only behind the SDK check below.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        mToolbar.setTitle(R.string.offdownload);

        startButton = findViewById(R.id.offline_start);
        startButton.setOnClickListener(this);
        startButton.setTypeface(FontManager.getInstance(this).getRegularTypeface());

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The start button gets a solid rounded background, 8dp converted to pixels, in the
        // ThemeColor.isRed colour.
        gradientDrawable.setColor(getResources().getColor(ThemeColor.isRed.colorRes));
        gradientDrawable.setCornerRadius(DensityUtils.dipToPx(getApplicationContext(), 8.0F));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            startButton.setBackground(gradientDrawable);
        } else {
            startButton.setBackgroundDrawable(gradientDrawable);
        }

        progressText = findViewById(R.id.offline_start_progress_tv);
        totalProgressBar = findViewById(R.id.offline_start_progress);
        // Percentages up to 100 go to this bar through setTotalProgress and onDownloadStarted.
        totalProgressBar.setMax_progress(100L);
        listView = findViewById(R.id.offline_main_download_listview);
        ViewUtils.disableOverScroll(listView);
    }

    private void initHeaderView() {
        headerView = new OfflineHeaderView(getApplicationContext());
        headerView.setFragmentManager(getSupportFragmentManager());
        headerView.setSylatoShareDB_II(sylatoShareDB);
        headerView.setShareDB_Base(shareDB);
        // The master switch writes the "all" flag and every channel's flag, then redraws the whole
        // list. Turning it off runs the same disable-then-reset sequence as onItemSwitched with
        // nothing selected.
        headerView.setSwitchChangeListener(new SwitchButton.ScrollChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                sylatoShareDB.setOfflineEnabled("all", isChecked);
                if (channelItems != null) {
                    for (DownloadItem item : channelItems) {
                        item.setChecked(isChecked);
                        sylatoShareDB.setOfflineEnabled(item.getType(), isChecked);
                    }
                    listAdapter.notifyDataSetChanged();
                }

                if (!isChecked) {
                    startButton.setEnabled(false);
                    updateStartButton(true);
                }
            }
        });
        // Added before setAdapter in initListAdapter; ListView on older platform versions accepts
        // headers only before an adapter is set.
        listView.addHeaderView(headerView);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        int backgroundColorRes = PersonalizeSettings.isNightMode(this) ? R.color.offdownload_backcolor_night
                : R.color.offdownload_backcolor;
        int dividerRes = PersonalizeSettings.isNightMode(this) ? R.drawable.divider_soild_line_night
                : R.drawable.divider_soild_line;
        findViewById(R.id.total_container).setBackgroundColor(getResources().getColor(backgroundColorRes));
        findViewById(R.id.divider).setBackgroundResource(dividerRes);
        // The null check covers calls made before initHeaderView has created the header.
        if (headerView != null) {
            headerView.applyTheme();
        }
    }

    private void loadChannelItems() {
        List<AppGetBlockResult> blockResults = BlockManager.getInstance().getBlockResults();
        if (blockResults != null && !blockResults.isEmpty()) {
            for (AppGetBlockResult result : blockResults) {
                ChannelModel channelModel = result.getmChannel();
                // A channel is checked when its own flag or the "all" flag is set. The
                // non-short-circuit | reads both preferences every time.
                boolean isOfflineEnabled = sylatoShareDB.isOfflineEnabled(channelModel.getPk()) | sylatoShareDB.isOfflineEnabled("all");

                DownloadItem channelItem = new DownloadItem(true, channelModel.getPk(), channelModel.getTitle(),
                        null, 0, false, isOfflineEnabled);
                channelItem.setDirty(false);
                channelItem.setProgress(0);
                channelItem.setChannel(channelModel);
                channelItems.add(channelItem);
                channelModels.add(channelModel);
            }
        }
        // Rewrites "all" from the final check states. For example, "all" true with three channels
        // checks all three, so "all" stays true; an empty list stores false.
        updateSelectAll();

    }

    private void initListAdapter() {
        listAdapter = new DownloadListAdapter(this, channelItems);
        listAdapter.setItemSwitchListener(this);
        listView.setOnItemClickListener(null);
        listView.setAdapter(listAdapter);
        // With no channels, the header's download-all control is disabled.
        if (listAdapter.getCount() == 0) {
            headerView.setDownloadAllEnable(false);
        } else {
            headerView.setDownloadAllEnable(true);
        }
    }

    private void doActionByState(int state) {
        DownloadLogger.logEvent("doActionByState, state = " + state);
        switch (state) {
            case 1:
                // States 1 and 5 take the recorder from the launching intent and redraw the
                // progress from it.
                downloadRecorder = getIntent().getParcelableExtra("channelDlRecorder");
                refreshProgress();
                break;

            case 2://暂停下载

                sendPauseAction();

                break;
            case 3:
                if (SystemUtils2.isDownloadServiceRunning(this)) {
                    // Showing 1% marks the screen as downloading (below 100) before the pause is
                    // sent.
                    setTotalProgress(1);
                }
                sendPauseAction();
                break;
            case 4:
                sendResumeAction();
                break;
            case 5:
                downloadRecorder = getIntent().getParcelableExtra("channelDlRecorder");
                refreshProgress();
                break;
            default:
                break;
        }
    }

    private void startDownloadService(ArrayList<ChannelModel> channelModels) {

        // The loop covers every enabled item that has a channel, not the argument list. Unchecked
        // items get their cancel flag set, so the service skips them; each item's current error
        // code is also copied into the recorder.
        for (DownloadItem item : channelItems) {
            if (item.isEnabled() && item.getChannel() != null) {
                boolean isEnable = !item.isChecked();
                downloadRecorder.setCancelFlagByPk(item.getChannel().getPk(), isEnable);
                downloadRecorder.setStatusByPk(item.getChannel().getPk(), item.getErrorCode());
            }
        }

        // Android 8.0 and later require startForegroundService to start a service while the app
        // may be in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(DownloadService.newIntent(getApplicationContext(),
                    PersonalizeSettings.isConnectionAllowed(), -1, downloadRecorder));
        } else {
            startService(DownloadService.newIntent(getApplicationContext(),
                    PersonalizeSettings.isConnectionAllowed(), -1, downloadRecorder));
        }
    }

    private void refreshProgress() {
        // The total is applied first; rows already finished are left untouched.
        setTotalProgress(downloadRecorder.getTotalProgressOfPercent());
        for (int i = 0; i < channelItems.size(); i++) {
            if (!channelItems.get(i).isFinished()) {
                DownloadItem item = channelItems.get(i);
                // A cancelled channel is treated as finished instead of taking a progress value.
                if (downloadRecorder.getCancelFlagByPk(item.getType())) {        //如果被用户cancel了，这里设置为true，即已完成
                    item.setFinished(true);
                } else {
                    item.setProgress(downloadRecorder.getProgressByPk(item.getType()));
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void updateProgress(String channelPk, boolean isCancel, int pregress, int status) {
        int index = indexOfChannel(channelPk);
        // A pk not in the list gives -1, so the update is logged and dropped.
        if (index < 0 || index >= channelItems.size()) {
            DownloadLogger.logMessage("updateProgress: invalid index =" + index);
            return;
        } else {
            DownloadLogger.logMessage("updateProgress: index=" + index);
        }
        DownloadItem item = channelItems.get(index);
        item.setFinished(isCancel);
        item.setProgress(pregress);
        item.setErrorCode(status);
        listAdapter.getItems().set(index, item);
        // Only a row currently on screen is rebound directly; this avoids a full
        // notifyDataSetChanged for each progress tick.
        View old = getItemView(index);
        if (old != null && old.getTag() != null) {
            DownloadListAdapter.ViewHolder holder = (DownloadListAdapter.ViewHolder) old.getTag();
            listAdapter.bindView(item, holder, index);
        }
    }

    private void refreshItem(int position, DownloadItem item) {
        // A position beyond the adapter's items is ignored.
        if (listAdapter == null || listAdapter.getItems() == null || listAdapter.getItems().size() <= position) {
            return;
        }
        listAdapter.getItems().set(position, item);
        View old = getItemView(position);
        if (old != null && old.getTag() != null) {
            DownloadListAdapter.ViewHolder holder = (DownloadListAdapter.ViewHolder) old.getTag();
            listAdapter.bindView(item, holder, position);
        }
    }

    private void setTotalProgress(int progress) {
        DownloadLogger.logEvent("setTotalProgress->" + progress);
        // Zero or below hides the percentage text; 1 to 99 marks the screen as downloading.
        if (progress <= 0) {
            progressText.setVisibility(View.GONE);
        } else {
            isDownloading = progress < 100;
            // At 100 or above the value is clamped to 100, the button shows finished and is
            // disabled, and the header and rows are unlocked.
            if (progress >= 100) {
                startButton.setText(R.string.offdownload_finishall);
                isDownloading = false;
                startButton.setEnabled(false);
                headerView.setDownloadding(false);
                listAdapter.setReadOnly(false);
                listAdapter.notifyDataSetChanged();
                progress = 100;
            }
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(progress + "%");
        }
        // The bar is set one above the shown value: -1 gives 0, 50 gives 51, 100 gives 101.
        totalProgressBar.setProgress(progress + 1);
    }

    private int indexOfChannel(String pk) {
        for (int i = 0; i < channelItems.size(); i++) {
            // TextUtils.equals accepts null on either side; the first match wins.
            if (TextUtils.equals(channelItems.get(i).getType(), pk)) {
                return i;
            }
        }
        return -1;
    }

    private ArrayList<ChannelModel> getSelectedChannels() {
        ArrayList<ChannelModel> selectedChannels = new ArrayList<>();
        for (DownloadItem item : channelItems) {
            // Only enabled and checked items that have a channel are counted; onClick refuses to
            // start when the result is empty.
            if (item.isEnabled() && item.isChecked() && item.getChannel() != null) {
                selectedChannels.add(item.getChannel());
            }
        }
        return selectedChannels;
    }

    private void updateStartButton(boolean isEnable) {
        DownloadLogger.logEvent("setStartBtnInit->" + isEnable);
        // Acts only when asked to enable a button that is currently disabled. It then hides
        // progress through setTotalProgress(-1), which sets the bar to 0, shows the start text and
        // resets error codes.
        if (isEnable && !startButton.isEnabled()) {
            startButton.setEnabled(true);
            setTotalProgress(-1);
            startButton.setText(R.string.offdownload_startall);
            resetItemProgress();
        }
    }

    private void stopDownload(int progress) {
        DownloadLogger.logEvent("stopDownload->" + progress);
        isDownloading = false;
        headerView.setDownloadding(false);
        // Only 200 is treated as a completed run; -100, -107 and other service stop types show the
        // continue text.
        if (progress == 200) {
            setTotalProgress(100);
        } else {
            startButton.setText(R.string.offdownload_continuall);
        }
        // isDownloading is false here, so the rows become editable again.
        listAdapter.setReadOnly(isDownloading);
        listAdapter.notifyDataSetChanged();
    }

    private void onDownloadStarted() {
        headerView.setDownloadding(true);
        isDownloading = true;
        listAdapter.setReadOnly(isDownloading);
        listAdapter.notifyDataSetChanged();
        // A bar at zero or below is raised to 1, so a run that has just started is visible before
        // the first total arrives.
        if (totalProgressBar.getProgress() <= 0) {
            totalProgressBar.setProgress(1);
        }
        startButton.setText(R.string.offdownload_stopall);
    }

    private void resetItemProgress() {
        if (channelItems == null || channelItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < channelItems.size(); i++) {
            // -1 is written into every row's error code; progress values are left as they are.
            channelItems.get(i).setErrorCode(-1);
        }
    }

    private void updateSelectAll() {
        boolean isOfflineEnabled = false;
        // The flag becomes true only when the list has items and every item is checked.
        if (channelItems != null && !channelItems.isEmpty()) {
            isOfflineEnabled = true;
            for (DownloadItem item : channelItems) {
                if (!item.isChecked()) {
                    isOfflineEnabled = false;
                    break;
                }
            }
        }
        sylatoShareDB.setOfflineEnabled("all", isOfflineEnabled);
        headerView.refreshAll();
    }

    private View getItemView(int index) {
        // Child views cover only visible rows, including the header. For example, header count 1,
        // first visible position 3, index 5 gives child 3. Positions off screen give null.
        return listView.getChildAt(index + headerViewCount - listView.getFirstVisiblePosition());
    }

    private void sendResumeAction() {
        sendServiceState(11);
    }

    private void sendPauseAction() {
        sendServiceState(12);
    }

    private void sendStopAction() {
        sendServiceState(15);
    }

    /**
     * States go out as a broadcast on the service's action with the number in the "state" extra.
     */
    private void sendServiceState(int state) {
        Intent i = new Intent();
        i.putExtra("state", state);
        i.setAction("SYLATO_ACTION_DOWNLOAD_SERVICE");
        sendBroadcast(i);
    }

    public void showWifiConfirmDialog(FragmentManager supportFragmentManager, final ArrayList<ChannelModel> channelModels) {

        // Without a fragment manager nothing is shown and nothing starts.
        if (supportFragmentManager != null) {
            YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
            yesNoDialogFragment.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
                @Override
                public void onYesButtonClick(View view) {
                    // Only the yes button starts the download; an empty list does nothing.
                    if (channelModels != null && channelModels.size() > 0) {
                        onDownloadStarted();
                        startDownloadService(channelModels);
                    }
                }
            });

            String tempNoneWifiDownloadTipsString = getString(R.string.offlinedownload_none_wifi_download_title);
            yesNoDialogFragment.setCenterMessage(false);
            yesNoDialogFragment.setMessageString(tempNoneWifiDownloadTipsString);
            yesNoDialogFragment.show(supportFragmentManager, YesNoDialogFragment.YES_NO_DIALOG_TAG);

        }
    }
}
