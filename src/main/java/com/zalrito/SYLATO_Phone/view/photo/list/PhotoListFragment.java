/*
 * Fragment that shows an article list as a horizontally paged photo view, one page per entry,
 * through PhotoListAdapter. It tracks a 1-based current page and the previous page from page
 * selections. When the pager settles on a later page with fewer than two pages after it, it
 * requests the next batch, and loadingMore blocks repeat requests until the load result arrives.
 * Refresh and load results notify the adapter and show toasts on failure. Dragging pauses image
 * loading and idle resumes it, and a swipe-down gesture is forwarded as a return click.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.PhotoViewTheme;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;

/**
 * 用于栏目中的媒体列表
 */
public class PhotoListFragment extends ArticleBaseFragment implements PhotoViewPager.GestureListener {
    /**
     * Set in onAttach; while it is null, onCreateView builds nothing.
     */
    private Context context;
    /**
     * Null until onCreateView builds it, and the toast and page methods check for that.
     */
    private PhotoViewPager viewPager;
    private PhotoViewTheme skin;
    private PagerAdapter pagerAdapter;

    /**
     * 1-based index of the shown page; the pager position is this value minus 1.
     */
    private int currentPage = 1;
    /**
     * Compared with currentPage so that more data is loaded only after forward moves.
     */
    private int previousPage = 1;
    /**
     * Blocks another batch request until handleLoadResult clears it.
     */
    private boolean loadingMore = false;
    /**
     * Created in onCreateView; the refresh and toast methods use it without a null check, so they
     * need onCreateView to have run.
     */
    private NewsToastUtil toastUtil = null;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        /**
         * 清缓存
         */
        PhotoPageLayouter.clearCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a data source or context this returns the current viewPager, which is null on a
        // first call.
        if(mIArticleListDataTransfer==null || context==null){
            return viewPager;
        }

        this.toastUtil = new NewsToastUtil(context);

        viewPager = new PhotoViewPager(context, null);
        viewPager.setmOnZKGestureListener(this);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        skin = new PhotoViewTheme(context);

        ArticleFragmentData fragmentData = (ArticleFragmentData)mIArticleListDataTransfer.getIData();

        int[] screen_hx = SystemUtils2.getScreenInfo(context);
        int screenWidth = screen_hx[0];
        int screenHeight = screen_hx[1];

        pagerAdapter = new PhotoListAdapter(context,
                fragmentData,
                skin,
                mIArticleListDataTransfer.getOnNewsItemClick(),
                screenWidth,
                screenHeight);

        viewPager.setAdapter(pagerAdapter);
        // Applies a page stored earlier by setCurrPage or notifyChangePage.
        viewPager.setCurrentItem(currentPage - 1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                /**
                 * 页码减1后才是当前页
                 */
                previousPage = currentPage;
                // Example: selecting position 3 while on page 3 sets previousPage 3 and
                // currentPage 4, which counts as a forward move.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                /**
                 * 已经划动
                 */
                if (!scrolled && positionOffsetPixels != 0) {
                    // Read and cleared by showFailureToast.
                    scrolled = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Image loading is paused while the user drags and resumed once the pager
                        // settles.
                        ImageLoaderHelper.pause();
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        ImageLoaderHelper.resume();

                        // Example: with 10 pages and currentPage 9 after a forward move, 10 < 11,
                        // so the next batch is requested; at currentPage 8, 10 < 10 fails.
                        if (pagerAdapter != null && (pagerAdapter.getCount() < currentPage + 2) && (previousPage < currentPage) && !loadingMore) {
                            // getNextBatch receives the 0-based current page, and its result is
                            // passed straight to loadData.
                            int nextBatch = mIArticleListDataTransfer.getIData().getNextBatch(currentPage - 1);
                            loadingMore = true;
                            mIArticleListDataTransfer.getIData().loadData(nextBatch);
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        return viewPager;
    }



    /**
     * 初始化状态
     * @param curr_page 默认当前页
     */
    @Override
    public void setCurrPage(int curr_page) {
        // Converts the 0-based page to the 1-based field. Before the pager exists only the field
        // is set, and onCreateView applies it later.
        this.currentPage = curr_page + 1;
        if(viewPager!=null){
            /**
             * 设置当前页不要滑动动画
             */
            viewPager.setCurrentItem(curr_page, false);
        }
    }

    @Override
    public int getCurrPage() {
        // Converts back to the 0-based page.
        return this.currentPage - 1;
    }

    @Override
    public void notifyDataSetChanged() {
        if(this.pagerAdapter!=null){
            this.pagerAdapter.notifyDataSetChanged();
        }
    }



    public void handleRefreshResult(boolean result,String info){
        if(result){
            notifyDataSetChanged();
            // A successful refresh jumps back to the first page without animation.
            if(viewPager!=null)
                viewPager.setCurrentItem(0,false);
        }else{
            showToastTip(info);
        }

    }
    public void handleLoadResult(boolean result,String info){
        // Cleared on both success and failure, so a later idle settle can request again.
        loadingMore = false;
        if(result){
            notifyDataSetChanged();
        }

    }



    @Override
    public boolean close() {
        return true;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onSwipeDown() {
        if(mIArticleListDataTransfer!=null && mIArticleListDataTransfer.getmOnArticleListBarClickReturn()!=null){
            mIArticleListDataTransfer.getmOnArticleListBarClickReturn().onClicArticleListReturn();
        }
    }

     @Override
    public void notifyChangePage(int page) {
        // Same conversion and jump as setCurrPage.
        this.currentPage = page + 1;
        if(viewPager!=null){
            /**
             * 设置当前页不要滑动动画
             */
            viewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public void onDataLoadingStart() {

    }

    @Override
    public void onDataLoadingEnd() {

    }

    @Override
    public void onDataLoadingComplete(boolean result, String info) {
        handleLoadResult(result, info);

        // A failed load also shows a toast unless showFailureToast suppresses it.
        if (!result) {
            showFailureToast(info);
        }

    }

    @Override
    public void onDataRefreshStart() {
        // The loading toast appears only when there is a pager and the network is connected.
        if(viewPager != null && NetworkUtils.isNetworkConnected(context)) {
            toastUtil.showLoadingToast(viewPager);
        }

    }

    @Override
    public void onDataRefreshEnd() {
        toastUtil.closeLoadingToast();
    }

    @Override
    public void onDataRefreshComplete(boolean result, String info) {
        handleRefreshResult(result, info);
    }

    @Override
    public void onNetWorkError(int code) {
        // Codes 1 and 2 both show the network-settings tip; any other code is ignored.
        String tip = context.getString(R.string.check_your_network_setting);
        switch (code) {
            case 1:
                showToastTip(tip);
                break;

            case 2:
                showToastTip(tip);
                break;

            default:
                break;
        }

    }

    /** set once the pager has been dragged; suppresses the next load-failure toast */
    boolean scrolled = false;
    /**
     * The reset runs whether or not a toast is shown, so a later failure shows its toast unless
     * the pager moves again first. There is also no toast while there is no adapter.
     */
    void showFailureToast(String info) {
        if(pagerAdapter!=null && !scrolled){
            showToastTip(info);
        }
        scrolled = false;
    }


    @Override
    protected void showToastTip (String info) {
        // Toasts are dropped while the fragment is not resumed.
        if (this.isResumed()) {
            this.toastUtil.showMessageToast(info, viewPager);
        }
    }

}
