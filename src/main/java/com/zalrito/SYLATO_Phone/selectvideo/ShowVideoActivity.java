/*
 * Lets the user pick videos, up to a maximum given by the caller, from a three-column grid that
 * can be filtered by album. After a storage permission check, loadVideos asks the media scanner to
 * index the camera folder and starts a VideoLoadTask. Its callbacks refill both the video adapter
 * and the folder adapter from the static SelectedFiles store, which this screen clears on create
 * and which also holds the current selection keyed by file id. Tapping a cell either deselects it
 * or opens PreviewVideoActivity. A confirmed preview, or a capture through CaptureHelper, updates
 * SelectedFiles and the selected count.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectedimage.capture.CaptureHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowVideoActivity extends BaseActivity implements View.OnClickListener, ShowVideoAdapter.OnItemClickListener2, ShowVideoFolderAdapter.OnFolderClickListener, VideoLoadTask.LoadCallback {
    /**
     * Request code for the storage check before loading; a full grant that comes back with it
     * makes onRequestPermissionsResult call loadVideos again.
     */
    private static final int LOAD_PERMISSIONS_CODE = 16;
    /**
     * Request code for the storage check before capture; openCamera passes the literal 18, which
     * must stay equal to this value for a grant to reach the camera branch.
     */
    private static final int CAPTURE_PERMISSION_CODE = 18;
    private final String firstUseCameraKey = "firstusecamera";
    private TextView headerGalleryText;
    private TextView showCountText;
    private RecyclerView videoRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private ShowVideoAdapter videoAdapter;
    private VideoLoadTask loadTask;
    private View folderContainer;
    private RecyclerView folderRecyclerView;
    private ShowVideoFolderAdapter folderAdapter;
    private String currentFolderName;
    private ProgressDialog progressDialog;
    /**
     * maxSelectCount caps the selection; selectedCount starts from the count the caller already
     * holds, so the cap covers earlier and new picks together.
     */
    private int maxSelectCount, selectedCount;
    private CaptureHelper captureHelper;
    /**
     * Videos the caller had already chosen, or null; handed to every VideoLoadTask this screen
     * starts.
     */
    private List<FileItem> selectedItems;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private AlertDialog tipDialog;

    public ShowVideoActivity() {
    }

    /**
     * Same as createIntentWithSelection with no prior selection, so the loader later receives a
     * null list.
     */
    public static Intent createIntent(Context context, int maxCount, int currentCount) {
        return createIntentWithSelection(context, null, maxCount, currentCount);
    }

    /**
     * Extra keys here must match the ones read in onCreate. A non-null selected list must really
     * be an ArrayList of Parcelable items, because it is cast to the raw type before being stored.
     */
    public static Intent createIntentWithSelection(Context context, List<FileItem> selected, int maxCount, int currentCount) {
        Intent intent = new Intent(context, ShowVideoActivity.class);
        intent.putExtra("videomaxcount", maxCount);
        intent.putExtra("videohascount", currentCount);
        if (selected != null) {
            intent.putParcelableArrayListExtra("videohasselected", (ArrayList) selected);
        }

        // The brightness setting becomes the alpha of pure black; Color.argb shifts it into the
        // top byte, so it only behaves as an alpha within 0 to 255.
        int nightModeAlpha = Color.argb(AppSettings2.getInstance(context).getBrightness(), 0, 0, 0);
        intent.putExtra("KEY_ISNIGHTMODE", ThemeManager.NightModeHelper.isNightMode());
        intent.putExtra("KEY_NIGHTMODE_ALPHA", nightModeAlpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", ResourcesCompat.getColor(context.getResources(), ThemeManager.themeColor, context.getTheme()));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showvideo_layout);
        // The shared store is emptied before the extras are read, so items and selections from an
        // earlier session do not carry into this one.
        SelectedFiles.clearAll();
        this.maxSelectCount = this.getIntent().getIntExtra("videomaxcount", 0);
        this.selectedCount = this.getIntent().getIntExtra("videohascount", 0);
        this.selectedItems = this.getIntent().getParcelableArrayListExtra("videohasselected");
        // Views and adapters must exist before loadVideos, because the load callbacks write into
        // both adapters.
        this.initViews();
        this.loadVideos(this.selectedItems);
    }

    private void initViews() {
        this.headerGalleryText = (TextView) this.findViewById(R.id.header_gallery);
        this.showCountText = (TextView) this.findViewById(R.id.show_count_images);
        this.showCountText.setVisibility(View.GONE);
        View footerBar = this.findViewById(R.id.footerbar);
        ViewCompat.setAlpha(footerBar, 0.8F);
        footerBar.setOnClickListener(this);
        this.currentFolderName = this.getString(R.string.showvideo_all_video_text);
        this.headerGalleryText.setText(this.currentFolderName);
        this.headerGalleryText.setOnClickListener(this);
        View headerFinishView = this.findViewById(R.id.header_finish);
        headerFinishView.setOnClickListener(this);
        ImageView cameraView = (ImageView) this.findViewById(R.id.footer_camera);
        cameraView.setImageResource(R.drawable.ic_post_pick_video);
        cameraView.setOnClickListener(this);
        this.videoRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // Vertical grid with three columns; the span lookup below widens only the last row.
        this.gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 3, 1, false);
        this.videoRecyclerView.setLayoutManager(this.gridLayoutManager);
        this.videoRecyclerView.addItemDecoration(new RecyclerViewItemDividerDecoration(3, this.getResources().getDimensionPixelSize(R.dimen.grid_padding), -1));
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter's last position is the tip footer, which takes all three spans. For
                // example, 5 videos give 6 items, so position 5 spans 3. The lookup only runs at
                // layout time, after initVideoGrid has assigned videoAdapter.
                return position == ShowVideoActivity.this.videoAdapter.getItemCount() - 1 ? 3 : 1;
            }
        });
        this.folderContainer = findViewById(R.id.show_video_cata_fl);
        this.folderContainer.setOnClickListener(this);
        ViewCompat.setAlpha(findViewById(R.id.show_video_cata_bk), 0.8F);
        this.folderRecyclerView = (RecyclerView) this.findViewById(R.id.show_video_cata_recyclerview);
        this.folderRecyclerView.setBackgroundColor(ThemeColors.listBackgroundColor);
        LinearLayoutManager folerListLM = new LinearLayoutManager(this.getApplicationContext(), 1, false);
        this.folderRecyclerView.setLayoutManager(folerListLM);
        this.folderRecyclerView.addItemDecoration(new RecyclerViewItemDividerDecoration(2, 1, ThemeColors.dividerColor));
        // Order matters: currentFolderName is set above before initFolderList builds the album
        // list from it, and switchAppSkin needs the header text and grid views found earlier.
        this.initVideoGrid();
        this.initFolderList();
        this.switchAppSkin();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        this.findViewById(R.id.header).setBackgroundColor(ThemeColors.headerBackgroundColor);
        ((ImageView) this.findViewById(R.id.gallery_triangle)).setImageResource(ThemeColors.galleryTriangleIcon);
        ((TextView) this.findViewById(R.id.header_title)).setTextColor(ThemeColors.textColor);
        this.videoRecyclerView.setBackgroundColor(Color.WHITE);
        this.headerGalleryText.setTextColor(ThemeColors.textColor);
        ((TextView) this.findViewById(R.id.header_finish)).setTextColor(ThemeColors.textColor);
    }

    private void loadVideos(List<FileItem> name) {
        // Without storage access the load stops here. The request carries LOAD_PERMISSIONS_CODE,
        // and a full grant later calls this method again.
        if (!PermissionHelper.checkStoragePermission(this, LOAD_PERMISSIONS_CODE, -1)) {
            return;
        }

        File saveFile = new File(FileStorage.getInstance().storagePath("DCIM/Camera", this));
        // Before KitKat a MEDIA_MOUNTED broadcast is also sent for the camera folder; the scanFile
        // call and scan broadcast below run on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(saveFile));
            this.sendBroadcast(intent);
        }

        // Asks the media scanner to index the camera folder as video. The completion callback is
        // empty, so the load below does not wait for the scan.
        MediaScannerConnection.scanFile(this, new String[]{saveFile.getPath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            @TargetApi(14)
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        /*Sdcard 上多媒体文件发生变化后进行系统广播返回*/ {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(saveFile));
            this.sendBroadcast(intent);
        }

        // Any running load is cancelled first, so only the newest task reports through the
        // callbacks.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new VideoLoadTask(this.getApplicationContext(), name);
        this.loadTask.setListener(this);
        this.loadTask.execute(new Void[0]);
    }

    private void initVideoGrid() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Full screen width is passed; the adapter divides it by three to get square cells.
        this.videoAdapter = new ShowVideoAdapter(this.getApplicationContext(), metrics.widthPixels);
        this.videoAdapter.setItems(SelectedFiles.getAllItems());
        this.videoAdapter.setOnItemClickListener(this);
        this.videoRecyclerView.setAdapter(this.videoAdapter);
    }

    private void initFolderList() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Folder rows use the full screen width, and the list comes from SelectedFiles using
        // currentFolderName.
        this.folderAdapter = new ShowVideoFolderAdapter(this.getApplicationContext(), SelectedFiles.buildAlbumList(this.currentFolderName), metrics.widthPixels);
        this.folderAdapter.setOnFolderClickListener(this);
        this.folderRecyclerView.setAdapter(this.folderAdapter);
    }

    @Override
    public void onItemClick(View v, int position) {
        // getItem returns null for the tip footer, so taps there are ignored, along with any item
        // that is not a SelectVideoModel.
        FileItem item = this.videoAdapter.getItem(position);
        if (item != null && item instanceof SelectVideoModel) {
            SelectVideoModel model = (SelectVideoModel) item;
            int viewId = v.getId();
            switch (viewId) {
                case R.id.video_item_content:
                    // Tapping a selected cell deselects it at once: its compress data is cleared,
                    // the count drops and its file id leaves the selection map.
                    if (model.isSelect()) {
                        model.setSelect(false);
                        model.setmCompress(null);
                        --this.selectedCount;
                        SelectedFiles.getSelectedById().remove(Integer.valueOf(model.getFileId()));
                    } else if (this.selectedCount + 1 > this.maxSelectCount) {
                        // Selecting past the cap only shows a toast. For example, with max 1 and
                        // one already chosen, 1 + 1 > 1 rejects the tap.
                        DialogUtils.showToast(this.getString(R.string.post_video_select_num_error, new Object[]{Integer.valueOf(this.maxSelectCount)}), Gravity.BOTTOM, this.getApplicationContext());
                    } else {
                        File file = new File(model.getFilePath());
                        // A file deleted since the scan is rejected before preview; this return
                        // also skips the notifyItemChanged below.
                        if (!file.exists()) {
                            DialogUtils.showToastResId(R.string.show_video_select_video_not_exsit, Gravity.BOTTOM, this.getApplicationContext());
                            return;
                        }
                        // A new pick is not marked here. A valid duration opens the preview with
                        // request code 14, and onActivityResult closes the screen when that
                        // returns RESULT_OK. Otherwise the limit dialog opens without its capture
                        // action.
                        if (VideoUtils.isDurationValid(model.getmVideoDuration())) {
                            Intent previewIntent = PreviewVideoActivity.createIntent(this, this.folderAdapter.getSelectedIndex() - 1, position);
                            this.startActivityForResult(previewIntent, 14);
                        } else {
                            this.showLimitDialog(false);
                        }
                    }
                    // Redraws the cell so its selection mask matches the model.
                    this.videoAdapter.notifyItemChanged(position);
                    break;
                // The open icon always previews, whatever the selection count or duration.
                case R.id.video_open_icon:
                    Intent previewIntent = PreviewVideoActivity.createIntent(this, this.folderAdapter.getSelectedIndex() - 1, position);
                    this.startActivityForResult(previewIntent, 14);
                    break;
            }
        }

    }

    @Override
    public void onFolderClick(View v, int position) {
        // The chosen row becomes the highlighted one and the panel closes. The grid then switches
        // to that album's items, keyed by bucket id, which also becomes the header text.
        this.folderAdapter.setSelectedIndex(position);
        this.folderAdapter.notifyDataSetChanged();
        this.toggleFolderList();
        AlbumInfo albumInfo = this.folderAdapter.getFolder(position);
        if (albumInfo != null) {
            this.videoAdapter.setItems(SelectedFiles.getFolderItems(albumInfo.getBucketId()));
            this.videoAdapter.notifyDataSetChanged();
            this.videoRecyclerView.smoothScrollToPosition(0);
            this.headerGalleryText.setText(albumInfo.getBucketId());
        }

    }

    @Override
    public void onLoadStart() {
        // The handle is kept so onLoadFinish, onLoadCancel or onDestroy can dismiss it.
        this.progressDialog = ProgressDialog.show(this, (CharSequence) null, this.getString(R.string.loading));
    }

    @Override
    public void onLoadFinish() {
        // Both lists are refilled from what the task stored in SelectedFiles, and the grid shows
        // every loaded item.
        this.videoAdapter.setItems(SelectedFiles.getAllItems());
        this.videoAdapter.notifyDataSetChanged();
        this.folderAdapter.setFolders(SelectedFiles.buildAlbumList(this.currentFolderName));
        this.folderAdapter.notifyDataSetChanged();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void onLoadCancel() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are saved before dispatch, whatever the request code.
        PermissionHelper.saveGrantResults(this.getApplicationContext(), permissions, grantResults);
        switch (requestCode) {
            case LOAD_PERMISSIONS_CODE:
                if (PermissionHelper.allGranted(grantResults)) {
                    this.loadVideos(this.selectedItems);
                }
                break;
            case CAPTURE_PERMISSION_CODE:
                // After a capture-time grant the camera opens and the list reloads, so a load that
                // had stopped at the same storage check runs now.
                if (PermissionHelper.allGranted(grantResults)) {
                    this.openCamera();
                    this.loadVideos(this.selectedItems);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task's listener is cleared, the task is cancelled and both dialogs are dismissed, so
        // nothing stays tied to the destroyed activity.
        if (this.loadTask != null) {
            this.loadTask.setListener(null);
            this.loadTask.cancel(true);
            this.loadTask = null;
        }

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        if (this.tipDialog != null) {
            this.tipDialog.dismiss();
            this.tipDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.footer_camera:
                AnalyticsManager.getInstance().trackEvent(this.getApplicationContext(), "post_captureVideo_click", "post_captureVideo_click");
                this.openCamera();
                return;
            case R.id.header_finish:
                this.finish();
                return;
            // Both the header title and the dimmed backdrop around the folder list toggle the
            // panel.
            case R.id.header_gallery:
            case R.id.show_video_cata_fl:
                this.toggleFolderList();
                break;
        }

    }

    @Override
    public void finish() {
        // The header button and a confirmed preview both end here. SelectedFiles.restoreSelected
        // runs and RESULT_OK (-1) is set in every case, even when nothing was chosen.
        SelectedFiles.restoreSelected();
        this.setResult(-1);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    private void toggleFolderList() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the panel is
        // shown.
        if (this.folderContainer.getVisibility() != View.VISIBLE) {
            this.folderContainer.setVisibility(View.VISIBLE);
        } else {
            this.folderContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 12 is the request code that openCamera gives to CaptureHelper.
            case 12:
                if (resultCode == -1 && this.captureHelper != null && data != null) {
                    SelectVideoModel videoModel = this.captureHelper.loadVideoModel(this, data.getData());
                    if (videoModel != null) {
                        // A capture of valid length replaces the whole selection with itself
                        // alone, so selectedCount becomes 1 whatever the cap.
                        if (VideoUtils.isDurationValid(videoModel.getmVideoDuration())) {
                            videoModel.setSelect(true);
                            SelectedFiles.clearSelected();
                            this.selectedCount = 1;
                            SelectedFiles.getSelectedById().put(videoModel.getFileId(), videoModel);
                        } else {
                            DialogUtils.showToastResId(R.string.show_video_camera_get_no_fit_tip, Gravity.BOTTOM, this.getApplicationContext());
                        }

                        // Valid or not, the capture goes to SelectedFiles.addToFolderAt with
                        // position 0, under the name of its parent directory.
                        SelectedFiles.addToFolderAt((new File(videoModel.getFilePath())).getParentFile().getName(), videoModel.getmVideoCover(), videoModel, 0);
                        this.videoAdapter.notifyDataSetChanged();
                        this.folderAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                switch (requestCode) {
                    // A RESULT_OK from the preview ends the screen: the count is re-read from the
                    // selection map first.
                    case 14:
                        if (resultCode == -1) {
                            this.videoAdapter.notifyDataSetChanged();
                            this.selectedCount = SelectedFiles.getSelectedById().size();
                            this.finish();
                        }
                }
        }

    }

    private void openCamera() {
        // 18 is CAPTURE_PERMISSION_CODE; a grant resumes through onRequestPermissionsResult.
        if (!PermissionHelper.checkStoragePermission(this, 18, -1)) {
            return;
        }

        // Until the user has accepted the limit dialog once, the flag is unset and the dialog
        // appears instead of the camera.
        if (AppSettings2.getInstance(this).getBoolean("firstusecamera")) {
            // The helper is created once and reused; request code 12 routes its result to
            // onActivityResult.
            if (this.captureHelper == null) {
                this.captureHelper = new CaptureHelper();
                this.captureHelper.setRequestCode(12);
            }

            this.captureHelper.captureVideo(this);
        } else {
            this.showLimitDialog(true);
        }

    }

    private void showLimitDialog(final boolean isCapture) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.show_video_limite_tip);
        builder.setTitle(R.string.show_video_capturevideo_tip_title);
        builder.setPositiveButton(R.string.show_video_capturevideo_tip_ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the capture variant saves the flag and calls openCamera again, which now
                // passes the flag check and starts capture.
                if (isCapture) {
                    AppSettings2.getInstance(ShowVideoActivity.this.getApplicationContext()).saveBoolean("firstusecamera", true);
                    ShowVideoActivity.this.openCamera();
                }
            }

        });
        this.tipDialog = builder.create();
        this.tipDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder panel, and only then leaves the screen.
        if (this.folderContainer.getVisibility() == View.VISIBLE) {
            this.toggleFolderList();
        } else {
            super.onBackPressed();
        }
    }
}
