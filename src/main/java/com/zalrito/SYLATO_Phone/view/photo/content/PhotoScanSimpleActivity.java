/*
 * Shows a plain list of image URLs, all carried by a PhotoShareParams parsed from saved state or
 * the launching intent. onCreate parses first, then setupAdapter builds a PhotoSimpleAdapter and
 * moves to the stored index, finishing when there is nothing to show. The same params object
 * supplies the title, web URL and article pk for the share hooks. Its index is kept in step with
 * the pager, so getCurrentUrl and isGif read the visible image.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.zalrito.SYLATO_Phone.view.photo.PhotoShareParams;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoSimpleAdapter;

import java.util.ArrayList;

public class PhotoScanSimpleActivity extends PhotoScanBaseActivity<String> {

    PhotoShareParams scanParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(savedInstanceState);
        setupAdapter();
    }

    private void setupAdapter() {
        // scanParams stays null when there were neither saved state nor extras.
        if (this.scanParams == null) {
            this.finishActivity();
            return;
        }
        ArrayList<String> listUrls = this.scanParams.getListUrls();
        if (listUrls != null && !listUrls.isEmpty()) {
            // Page numbers are 1-based: index 2 in a list of 4 shows 3 of 4.
            this.showPageNumber(index + 1, listUrls.size());
            // Clears the memory cache before the new adapter starts loading images.
            imageLoader.clearMemoryCache();
            this.adapter = new PhotoSimpleAdapter(listUrls,this,imageLoader,this);
            this.adapter.setTouchListener(this);
            this.viewPager.setAdapter(this.adapter);
            this.setCurrentPage(index);
            // Opens the share view at once when the params' openShareView flag is "Y", in any
            // letter case.
            this.autoPlayIfNeeded();
        } else {
            this.finishActivity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.scanParams != null) {
            // The current index is written into the params before build, so a restored screen
            // reopens on the same image.
            this.scanParams.setIndex(this.index);
            Bundle saveBundle = this.scanParams.build();
            outState.putAll(saveBundle);
        }
    }

    void parseArguments(Bundle args) {
        if (args == null) {
            Intent intent = this.getIntent();
            args = intent.getExtras();
        }

        if (args != null) {
            this.scanParams = new PhotoShareParams();
            this.scanParams.parse(args);
            this.index = this.scanParams.getIndex();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (this.scanParams != null && this.scanParams.getListUrls() != null) {
            this.showPageNumber(position + 1, this.scanParams.getListUrls().size());
            // Both indexes are updated; getCurrentUrl reads the params' index, not this.index.
            this.scanParams.setIndex(position);
        }

        this.index = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected String getShareDesc() {
        return null;
    }

    @Override
    protected String getMediaPk() {
        return null;
    }

    @Override
    protected String getPageTitle() {
        return this.scanParams == null ? null : this.scanParams.getTitle();
    }

    @Override
    protected String getWebUrl() {
        return this.scanParams == null ? null : this.scanParams.getWebUrl();
    }

    @Override
    protected String getCurrentUrl() {
        if (this.scanParams == null) {
            return null;
        } else {
            ArrayList<String> listUrls = this.scanParams.getListUrls();
            String currentUrl = null;
            if (listUrls != null && !listUrls.isEmpty()) {
                int scanIndex = this.scanParams.getIndex();
                // A stored index outside the list gives null instead of throwing.
                if (listUrls.size() > scanIndex && scanIndex > -1) {
                    currentUrl = listUrls.get(scanIndex);
                }

                return currentUrl;
            } else {
                return null;
            }
        }
    }

    @Override
    protected String getItemPk() {
        return this.scanParams == null ? null : this.scanParams.getArticlePk();
    }

    private void autoPlayIfNeeded() {
        if (this.scanParams != null && "Y".equalsIgnoreCase(this.scanParams.getOpenShareView())) {
            this.openShareView();
        }
    }

    @Override
    protected void finishActivity() {
        // Every finish returns -1 (Activity.RESULT_OK) with the launching intent as data.
        this.setResult(-1, this.getIntent());
        super.finishActivity();
    }

    @Override
    protected boolean isGif() {
        // The GIF check runs on the URL of the visible image, which is null when there is none.
        return GifUtil.isGif(this.getCurrentUrl());
    }

}
