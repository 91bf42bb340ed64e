package com.zalrito.SYLATO_Phone.selectedimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.selectedimage.adapter.ImagePageAdapter;
import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: pages through images and lets each be picked or dropped.
 * Without KEY_FOLDER_INDEX it shows the current selection (SelectedFiles.getSelectedItems()); what
 * is dropped leaves the selection on exit. With KEY_FOLDER_INDEX (from ShowImageActivity: 0 for all
 * images, n for album n of the folder list) it shows that album and picks go to
 * SelectedFiles.getSelectedById(), at most CAN_SELECT_NUM. Result 1124 asks the picker to finish;
 * back gives it 1123 with KEY_RETURN_SELECT (the page) and KEY_RETURN_SELECT_NUM (the picks).
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private ImagePageAdapter pageAdapter;
    private TextView indexText;
    private List<FileItem> items;
    private boolean fromPicker;
    private int canSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        Intent intent = getIntent();
        fromPicker = intent.hasExtra("KEY_FOLDER_INDEX");
        canSelect = intent.getIntExtra("CAN_SELECT_NUM", 0);
        if (fromPicker) {
            int folder = intent.getIntExtra("KEY_FOLDER_INDEX", 0);
            List<AlbumInfo> albums = SelectedFiles.getAlbums();
            items = new ArrayList<>(folder > 0 && folder <= albums.size()
                    ? SelectedFiles.getFolderItems(albums.get(folder - 1).getFolderPath())
                    : SelectedFiles.getAllItems());
        } else {
            items = new ArrayList<>(SelectedFiles.getSelectedItems());
        }
        indexText = (TextView) findViewById(R.id.preview_index);
        findViewById(R.id.header_finish).setOnClickListener(this);
        findViewById(R.id.preview_done).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.preview_pager);
        pageAdapter = new ImagePageAdapter(this);
        pageAdapter.setSelectionMode(true);
        pageAdapter.setItems(items);
        pageAdapter.setClickListener(this);
        pager.setAdapter(pageAdapter);
        pager.addOnPageChangeListener(this);
        int index = intent.getIntExtra("KEY_PIC_INDEX", 0);
        if (index >= 0 && index < items.size()) {
            pager.setCurrentItem(index, false);
        }
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_finish) {
            onBackPressed();
        } else if (id == R.id.preview_done) {
            applySelection();
            setResult(1124);
            finish();
        } else if (id == R.id.image_show_choose) {
            FileItem item = pageAdapter.getItem(pager.getCurrentItem());
            if (item == null) {
                return;
            }
            if (fromPicker) {
                if (item.isSelect()) {
                    SelectedFiles.getSelectedById().remove(item.getFileId());
                } else if (SelectedFiles.getSelectedById().size() >= canSelect) {
                    showToastTip(getString(R.string.show_image_select_max, canSelect), Gravity.BOTTOM);
                    return;
                } else {
                    SelectedFiles.getSelectedById().put(item.getFileId(), item);
                }
            }
            item.setSelect(!item.isSelect());
            v.setSelected(item.isSelect());
        }
    }

    /**
     * The images dropped here leave the selection the caller keeps.
     */
    private void applySelection() {
        if (!fromPicker) {
            for (FileItem item : items) {
                if (!item.isSelect()) {
                    SelectedFiles.getSelectedItems().remove(item);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        applySelection();
        // A picker gets the page left (its grid scrolls there) and the number picked so far.
        Intent data = new Intent();
        data.putExtra("KEY_RETURN_SELECT", pager.getCurrentItem());
        data.putExtra("KEY_RETURN_SELECT_NUM", SelectedFiles.getSelectedById().size());
        setResult(fromPicker ? 1123 : RESULT_OK, data);
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        indexText.setText((position + 1) + "/" + items.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageAdapter.destroy();
    }
}
