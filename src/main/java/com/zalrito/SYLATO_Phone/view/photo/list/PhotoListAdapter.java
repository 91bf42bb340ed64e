/*
 * ViewPager adapter that builds a fresh PhotoPageView for each position from the fragment's
 * article data. Each page is sized to the given screen dimensions and labelled with an "n/total"
 * page number. Clicks on a page's photo items go to the news item listener when one is set.
 * destroyItem recycles a page's body images before removing it. getItemPosition refreshes each
 * page's label with the current total while keeping the default position result.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.OnNewsItemClick;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.photo.PhotoViewTheme;

/**
 * 媒体Adapter
 */
public class PhotoListAdapter extends PagerAdapter{
    private Context context;
    private PhotoViewTheme skin;
    private int screenHeight;
    private int screenWidth;
    private OnNewsItemClick itemClickListener;
    private ArticleFragmentData fragmentData;
    /**
     * True only for the first page this adapter builds; it is passed to bind and then cleared.
     */
    private boolean firstItem = true;
    public PhotoListAdapter(Context context,
                            ArticleFragmentData fragmentData,
                            PhotoViewTheme skin,
                            OnNewsItemClick itemClickListener,
                            int width,
                            int height){

        this.context = context;
        this.fragmentData = fragmentData;
        this.skin = skin;
        this.itemClickListener = itemClickListener;
        this.screenWidth = width;
        this.screenHeight = height;

    }

    @Override
    public int getCount() {
        // Zero pages when there is no data, so instantiateItem is never reached with null data.
        return fragmentData!=null?fragmentData.getCount():0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Page data uses a 1-based index, so pager position 0 reads page 1.
        ArticleInfoModel articleInfoModel = (ArticleInfoModel) fragmentData.getPageData(position+1);

        PhotoPageView pageView = new PhotoPageView(context, null);
        pageView.setSize(screenWidth,screenHeight);
        // Example: position 2 with 10 pages gives the label 3/10.
        StringBuffer page_buffer = new StringBuffer(String.valueOf(position + 1)).append("/").append(getCount());
        // The tag holds the 0-based position, which getItemPosition reads to rebuild the label.
        pageView.setTag(position);
        pageView.bind(articleInfoModel, skin, this.firstItem, position, page_buffer.toString());
        pageView.setOnPhotoItemListener(new OnPhotoItemClickListener() {
            @Override
            public void onItemClick(View v, ArticleModel articleModel, int position) {
                if (itemClickListener != null){
                    // The listener's position argument is not used; only the view and the article
                    // are forwarded.
                    itemClickListener.OnItemClick(v,articleModel);
                }
            }
        });
        container.addView(pageView,0);
        this.firstItem = false;
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof PhotoPageView){
            PhotoPageView pageView = (PhotoPageView)object;
            // Body images are recycled before the view is detached from the container.
            pageView.recycleBodyImages();
            container.removeView(pageView);
        }
    }


    @Override
    public int getItemPosition(Object object) {
        if(object instanceof PhotoPageView){
            PhotoPageView pageView = (PhotoPageView)object;
            int tag = (Integer) pageView.getTag();
            //得到新的tag
            int newTag = tag + 1;
            //得到页码
            StringBuffer page_sb = new StringBuffer(newTag + "/" + getCount());
            // Example: after the data grows from 10 to 20 pages, a page tagged 2 is relabelled
            // 3/20.
            pageView.setPageNum(page_sb.toString());

        }
        // The default result is POSITION_UNCHANGED, so existing pages are kept and only their
        // labels change.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key object.
        return view == object;
    }

}
