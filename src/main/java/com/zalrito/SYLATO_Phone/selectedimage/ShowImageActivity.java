/*
 * Scans the device's images once storage permission is granted, then fills a folder list and an
 * image grid as one background task per album reports in. This visit's picks live in
 * SelectedFiles.getSelectedById(), which the grid taps, the count text, the preview page and the
 * camera path all read and change. finishWithResult moves those picks into the kept selection,
 * while onBackPressed unpicks them and clears the map. In single-select mode, the first valid tap
 * or camera shot ends the page through onImageSelected. onDestroy detaches and cancels every task
 * it started.
 */
package com.zalrito.SYLATO_Phone.selectedimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.selectedimage.adapter.GroupListAdapter;
import com.zalrito.SYLATO_Phone.selectedimage.adapter.ImageGridAdapter;
import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectedimage.capture.CaptureHelper;
import com.zalrito.SYLATO_Phone.selectedimage.capture.ListThemeColors;
import com.zalrito.SYLATO_Phone.selectedimage.tasks.BucketImageTask;
import com.zalrito.SYLATO_Phone.selectedimage.tasks.ImageScanTask;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片选择页: the albums of the MediaStore in a folder list, the images of the chosen album in
 * a grid, a camera shot, and a preview of the picked ones.
 * Extras: KEY_MAX_IMAGE_SELECT (how many may still be picked), KEY_ISNIGHTMODE, KEY_NIGHTMODE_ALPHA
 * (mask over the cells at night), KEY_HEADERBAR_BG_COLOR, is_from_comment (one image, handed back in
 * the result intent).
 * Result 1000: the picks are appended to SelectedFiles.getSelectedItems(); a single pick comes
 * only as show_image_url, show_image_id and show_image_bean. Leaving without picking gives 1001.
 */
public class ShowImageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BucketImageTask.ProgressListener {

    /**
     * Held in a static field, but onCreate replaces it with a new default instance on each visit,
     * so a night mask set on one visit does not carry into the next.
     */
    public static ListThemeColors theme = new ListThemeColors();

    /**
     * One tap picks one image and hands it to onImageSelected. Subclasses set it before
     * super.onCreate.
     */
    protected boolean singleSelectMode = false;

    /**
     * Request codes matched in onActivityResult. They are separate from 1123 and 1124, which are
     * result codes sent back by the preview page.
     */
    private static final int PREVIEW_REQUEST_CODE = 1122;
    private static final int CAPTURE_REQUEST_CODE = 1133;
    private static final int STORAGE_PERMISSION_CODE = 16;

    private int maxSelect;
    private boolean excludeGif;
    private int headerColor;
    private String allImagesLabel;
    private GridView imageGrid;
    private ImageGridAdapter gridAdapter;
    private View folderContainer;
    private ListView folderList;
    private GroupListAdapter folderAdapter;
    private List<AlbumInfo> albums = new ArrayList<>();
    /**
     * Index into albums, where 0 is the all-images row. currentItems falls back to all images for
     * any index outside 1 to size-1.
     */
    private int currentFolder = 0;
    private TextView galleryText;
    private TextView countText;
    private ProgressDialog progressDialog;
    private ImageScanTask scanTask;
    /**
     * Every bucket task started, kept so that onDestroy can detach and cancel all of them.
     */
    private final List<BucketImageTask> bucketTasks = new ArrayList<>();
    private CaptureHelper captureHelper;
    /**
     * The image chosen in single-select mode, kept so onImageSelected can return the full bean
     * rather than only its path.
     */
    private ImageBean singlePick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 9 when the caller passes no limit. It caps how many images one visit may add
        // to getSelectedById().
        maxSelect = intent.getIntExtra("KEY_MAX_IMAGE_SELECT", 9);
        // The crop pages take no GIF; a comment may carry one.
        excludeGif = singleSelectMode;
        // A comment always takes exactly one image, whatever the subclass set.
        if (intent.getBooleanExtra("is_from_comment", false)) {
            singleSelectMode = true;
        }
        theme = new ListThemeColors();
        // The mask colour changes only in night mode; otherwise the default of the new
        // ListThemeColors stays.
        if (intent.getBooleanExtra("KEY_ISNIGHTMODE", false)) {
            theme.maskColor = intent.getIntExtra("KEY_NIGHTMODE_ALPHA", theme.maskColor);
        }
        headerColor = intent.getIntExtra("KEY_HEADERBAR_BG_COLOR", Color.WHITE);
        setContentView(R.layout.activity_showimage_layout);
        allImagesLabel = getString(R.string.show_image_all_image);
        initViews();
        // The picks of earlier visits stay; the media lists are read again.
        SelectedFiles.clearAllButSelected();
        // Starts this visit's picks empty, so the count text and the limit check both begin at
        // zero.
        SelectedFiles.getSelectedById().clear();
        loadImages();
    }

    private void initViews() {
        findViewById(R.id.header).setBackgroundColor(headerColor);
        galleryText = (TextView) findViewById(R.id.header_gallery);
        galleryText.setText(allImagesLabel);
        galleryText.setOnClickListener(this);
        findViewById(R.id.header_finish).setOnClickListener(this);
        findViewById(R.id.footer_camera).setOnClickListener(this);
        countText = (TextView) findViewById(R.id.show_count_images);
        countText.setOnClickListener(this);
        countText.setVisibility(singleSelectMode ? View.GONE : View.VISIBLE);
        folderContainer = findViewById(R.id.show_image_folder_layout);
        folderContainer.setOnClickListener(this);

        imageGrid = (GridView) findViewById(R.id.show_image_grid);
        // Three cells per row: on a screen 1080 pixels wide, each cell is 360 pixels.
        int itemSize = getResources().getDisplayMetrics().widthPixels / 3;
        gridAdapter = new ImageGridAdapter(this, SelectedFiles.getAllItems(), itemSize);
        // In single-select mode a tap ends the page, and the cells show no preview icon.
        gridAdapter.setHidePreview(singleSelectMode);
        gridAdapter.setClickListener(this);
        imageGrid.setAdapter(gridAdapter);
        imageGrid.setOnItemClickListener(this);

        folderList = (ListView) findViewById(R.id.show_image_folder_list);
        folderAdapter = new GroupListAdapter(this, albums);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(position);
            }
        });
        // Filled once before any scan, so it first shows 0 out of maxSelect.
        updateCountText();
    }

    private void loadImages() {
        // Without storage permission the scan does not start. onRequestPermissionsResult calls
        // loadImages again once every requested permission is granted.
        if (!PermissionHelper.checkStoragePermission(this, STORAGE_PERMISSION_CODE, -1)) {
            return;
        }
        // The task gets the application context. It reaches the activity only through the
        // callback, which onDestroy clears.
        scanTask = new ImageScanTask(getApplicationContext(), excludeGif);
        scanTask.setCallback(new ImageScanTask.TaskCallback() {
            @Override
            public void onStart() {
                // The dialog opened here is closed by dismissProgress, called from onScanFinished,
                // onCancel or onDestroy.
                progressDialog = ProgressDialog.show(ShowImageActivity.this, null, getString(R.string.loading));
            }

            @Override
            public void onFinish() {
                onScanFinished();
            }

            @Override
            public void onCancel() {
                dismissProgress();
            }
        });
        scanTask.execute();
    }

    private void onScanFinished() {
        // The scan gives each album its newest image; the bucket tasks then read every image of
        // each album, in the order the grid shows them.
        SelectedFiles.getFolderMap().clear();
        // The folder map and the all-images list are emptied first, so the bucket tasks rebuild
        // them from nothing.
        SelectedFiles.getAllItems().clear();
        // A snapshot of the scanned albums, taken before the loop; the tasks are numbered in this
        // snapshot's order.
        List<AlbumInfo> found = new ArrayList<>(SelectedFiles.getAlbums());
        for (int i = 0; i < found.size(); i++) {
            // Position i + 1 matches the album's row in the folder list, where row 0 is all
            // images. onProgress compares that position with currentFolder.
            BucketImageTask task = new BucketImageTask(0, getApplicationContext(), excludeGif,
                    found.get(i).getFolderPath(), i + 1);
            task.setListener(this);
            bucketTasks.add(task);
            task.execute();
        }
        // The folder list is shown and the dialog closed right away, without waiting for the
        // tasks, which refresh the list again as they report.
        refreshFolders();
        dismissProgress();
        // If no albums are found, only a toast is shown, and the grid stays empty.
        if (found.isEmpty()) {
            showToastTip(getString(R.string.show_image_no_image), Gravity.BOTTOM);
        }
    }

    @Override
    public void onProgress(final int position) {
        // The bucket tasks report from their worker thread as well as from onPostExecute.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFolders();
                // The grid is redrawn only when the report concerns what it shows: the album
                // itself, or row 0, whose all-images list grows with every album. With
                // currentFolder at 2, a report for position 3 refreshes only the folder list.
                if (position == currentFolder || currentFolder == 0) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void refreshFolders() {
        // The list is refilled in place; the folder adapter was built with this same list object.
        albums.clear();
        albums.addAll(SelectedFiles.buildAlbumList(allImagesLabel));
        // Keeps the highlight on the current row after the rebuild.
        folderAdapter.setSelectedPosition(currentFolder);
        folderAdapter.notifyDataSetChanged();
    }

    private List<FileItem> currentItems() {
        // Row 0, and any row the rebuilt list no longer has, show all images.
        if (currentFolder <= 0 || currentFolder >= albums.size()) {
            return SelectedFiles.getAllItems();
        }
        return SelectedFiles.getFolderItems(albums.get(currentFolder).getFolderPath());
    }

    private void showFolder(int position) {
        currentFolder = position;
        refreshFolders();
        gridAdapter.setItems(currentItems());
        gridAdapter.notifyDataSetChanged();
        // A newly chosen album always opens at its first image.
        imageGrid.setSelection(0);
        // The header shows the album's bucket id, or the all-images label if the row is past the
        // end of the list.
        galleryText.setText(position < albums.size() ? albums.get(position).getBucketId() : allImagesLabel);
        folderContainer.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = (FileItem) gridAdapter.getItem(position);
        // Only ImageBean cells can be picked; taps on any other item are ignored.
        if (!(item instanceof ImageBean)) {
            return;
        }
        ImageBean bean = (ImageBean) item;
        // A file deleted since the scan is marked as destroyed and refused with a toast, in both
        // modes.
        if (!new File(bean.getFilePath()).exists()) {
            bean.setDestroy(true);
            showToastTip(getString(R.string.image_destroy_notice), Gravity.BOTTOM);
            return;
        }
        if (singleSelectMode) {
            singlePick = bean;
            onImageSelected(bean.getFilePath());
            return;
        }
        if (bean.isSelect()) {
            bean.setSelect(false);
            SelectedFiles.getSelectedById().remove(bean.getFileId());
        } else if (SelectedFiles.getSelectedById().size() >= maxSelect) {
            showToastTip(getString(R.string.show_image_select_max, maxSelect), Gravity.BOTTOM);
            return;
        } else {
            bean.setSelect(true);
            SelectedFiles.getSelectedById().put(bean.getFileId(), bean);
        }
        // Only the tapped cell is redrawn, not the whole grid.
        gridAdapter.updateSelectView(view, position, bean.isSelect());
        updateCountText();
    }

    /**
     * A single pick: the image is handed back in the result. SelectCoverImageActivity and
     * SelectHeadIconImageActivity crop it instead.
     */
    protected void onImageSelected(String path) {
        ImageBean bean = singlePick;
        // If the path does not match the stored pick, a new bean carrying only that path is
        // returned instead.
        if (bean == null || !path.equals(bean.getFilePath())) {
            bean = new ImageBean();
            bean.setFilePath(path);
        }
        bean.setSelect(true);
        Intent data = new Intent();
        data.putExtra("show_image_url", path);
        data.putExtra("show_image_id", bean.getFileId());
        data.putExtra("show_image_bean", bean);
        // Result 1000 with the image in the intent; this path leaves getSelectedById() and the
        // kept selection unchanged.
        setResult(1000, data);
        finish();
    }

    private void updateCountText() {
        // The count and the limit fill the format, for example 3 out of 9.
        countText.setText(getString(R.string.show_image_count, SelectedFiles.getSelectedById().size(), maxSelect));
    }

    /**
     * The picks of this visit join the selection kept in SelectedFiles.
     */
    protected final void finishWithResult() {
        // Each of this visit's picks is added to the kept selection before the map is cleared. The
        // result carries no data, so the caller reads SelectedFiles.
        for (FileItem item : SelectedFiles.getSelectedById().values()) {
            SelectedFiles.addSelected(item);
        }
        SelectedFiles.getSelectedById().clear();
        setResult(1000);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_finish) {
            onBackPressed();
        } else if (id == R.id.header_gallery || id == R.id.show_image_folder_layout) {
            // Tapping the header or the folder panel toggles the panel open or closed.
            folderContainer.setVisibility(folderContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.footer_camera) {
            // Created on first use and then reused, so onActivityResult can still read the image
            // uri it holds.
            if (captureHelper == null) {
                captureHelper = new CaptureHelper();
                captureHelper.setRequestCode(CAPTURE_REQUEST_CODE);
            }
            captureHelper.takePhoto(this);
        } else if (id == R.id.show_count_images) {
            // With nothing picked, the count button acts like back and returns 1001.
            if (SelectedFiles.getSelectedById().isEmpty()) {
                onBackPressed();
            } else {
                finishWithResult();
            }
        } else if (v.getTag() instanceof Integer) {
            // The preview icon of a grid cell.
            Intent intent = new Intent(this, PreviewActivity.class);
            // The tag holds the cell's position, and currentFolder goes along with it, so the
            // preview pages through the same album and the index points into that album.
            intent.putExtra("KEY_PIC_INDEX", (int) (Integer) v.getTag());
            intent.putExtra("KEY_FOLDER_INDEX", currentFolder);
            intent.putExtra("HAS_SELECT_NUM", SelectedFiles.getSelectedById().size());
            intent.putExtra("CAN_SELECT_NUM", maxSelect);
            startActivityForResult(intent, PREVIEW_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful shot counts; a cancelled camera leaves the page as it was.
        if (requestCode == CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK && captureHelper != null) {
            // The helper's own uri is preferred, with the returned intent's data as the fallback.
            ImageBean photo = captureHelper.loadImageBean(this, captureHelper.getImageUri() != null
                    ? captureHelper.getImageUri() : (data != null ? data.getData() : null));
            // If no bean can be built from the shot, the page simply stays open.
            if (photo != null) {
                if (singleSelectMode) {
                    singlePick = photo;
                    onImageSelected(photo.getFilePath());
                } else {
                    // Outside single mode, the shot is added as a pick and the page ends at once
                    // with result 1000.
                    photo.setSelect(true);
                    SelectedFiles.getSelectedById().put(photo.getFileId(), photo);
                    finishWithResult();
                }
            }
        } else if (requestCode == PREVIEW_REQUEST_CODE) {
            // The preview changes getSelectedById() and the items' select flags directly, so the
            // grid and the count are redrawn whatever the result.
            gridAdapter.notifyDataSetChanged();
            updateCountText();
            // 1124 comes from the preview's done button and ends this page with the picks.
            if (resultCode == 1124) {
                finishWithResult();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, leaves the page without a scan.
        if (requestCode == STORAGE_PERMISSION_CODE && PermissionHelper.allGranted(grantResults)) {
            loadImages();
        }
    }

    @Override
    public void onBackPressed() {
        // When the folder list is open, back only closes it.
        if (folderContainer.getVisibility() == View.VISIBLE) {
            folderContainer.setVisibility(View.GONE);
            return;
        }
        // Leaving without a result undoes this visit: each pick's select flag is cleared, and the
        // map is emptied.
        for (FileItem item : SelectedFiles.getSelectedById().values()) {
            item.setSelect(false);
        }
        SelectedFiles.getSelectedById().clear();
        setResult(1001);
        finish();
    }

    private void dismissProgress() {
        // The null check and reset mean that a second call, for example from onDestroy after
        // onScanFinished, does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
            // The callback is cleared before cancelling, so a task that ends late holds no
            // reference back to this activity.
            scanTask.setCallback(null);
            scanTask.cancel(true);
        }
        // Each bucket task gets the same treatment: its listener is cleared before it is
        // cancelled.
        for (BucketImageTask task : bucketTasks) {
            task.setListener(null);
            task.cancel(true);
        }
        dismissProgress();
        // The adapters are released only after every task has been detached.
        gridAdapter.release();
        folderAdapter.release();
    }
}
