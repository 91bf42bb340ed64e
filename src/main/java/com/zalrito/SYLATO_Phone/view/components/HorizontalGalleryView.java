/*
 * A horizontal RecyclerView that shows either up to four life items or a media list, and sizes its
 * own height from the screen width. setData and setMediaData both go through layoutItems.
 * layoutItems sets the view height and installs a fresh adapter. A scroll listener reports read
 * statistics for the visible items on the first scroll and each time scrolling comes to rest.
 * Every report first cancels the URLs scheduled by the previous one. Detaching cancels everything
 * still pending and releases the adapter.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;

import java.util.ArrayList;

/**
 * 水平滚动图库
 */
public class HorizontalGalleryView extends RecyclerView {

    private Context context;
    /**
     * Starts false and turns true on the first onScrolled, so that only the first scroll event
     * reports the items already visible on the first screen.
     */
    private boolean hasScrolled = false;
    private int screenWidth;
    private DisplayMetrics displayMetrics;
    private HorizontalGalleryAdapter adapter;
    private LifeListItemView.ItemClickListener itemClickListener;

    //阅读统计监控
    private ArrayList<String> readStatUrls;
    /**
     * Kept as a field because reportReadStats asks it for the first and last visible positions.
     */
    private LinearLayoutManager layoutManager;

    public HorizontalGalleryView(Context context) {
        super(context);
        this.initView(context);
    }

    public HorizontalGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        readStatUrls = new ArrayList<String>();
        this.context = context;
        displayMetrics = this.getResources().getDisplayMetrics();
        // setupListeners builds the layout manager from the context field, so the assignment above
        // must happen first.
        setupListeners();
        loadScreenWidth(context);
    }

    /**
     * 加载屏幕宽度
     */
    private void loadScreenWidth(@NonNull Context context) {
        // Used only as a fallback wherever displayMetrics.widthPixels is not positive.
        screenWidth = SystemUtils2.getScreenInfo(context)[0];
    }

    /**
     * 设定监听器
     */
    private void setupListeners() {
        // The custom manager measures the row by the total width of its children instead of
        // filling the parent.
        layoutManager = new WrapContentLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        //阅读统计监控
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动动画停止时候进行判断，并加载当前可视区域的统计结果
                    reportReadStats();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //第一次滚动的时候进行统计，之后标记改为true
                if (!hasScrolled) {
                    //在进行第一次滚动的时候告诉压入统计结果，使得第一屏可见内容的阅读统计能够上报
                    reportReadStats();
                    hasScrolled = true;
                }
            }
        });

        //监听item回收
        this.setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                // Only gallery holders have an item view, and its image is cleared before the
                // holder is reused for another position.
                if (holder instanceof HorizontalGalleryAdapter.ViewHolder) {
                    HorizontalGalleryAdapter.ViewHolder galleryHolder = (HorizontalGalleryAdapter.ViewHolder) holder;
                    if (galleryHolder.galleryItemView != null) {
                        galleryHolder.galleryItemView.clearImage();
                    }
                }
            }
        });

    }

    /**
     * Does nothing before an adapter exists. Otherwise it cancels the previously scheduled URLs,
     * then schedules a long-delayed send for each non-empty read-stat URL in the visible range.
     * Each scheduled URL is recorded so that a later report or a detach can cancel it.
     */
    private void reportReadStats() {
        if (adapter == null || readStatUrls == null || layoutManager == null) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        //开始提交新的统计监控
        clearReadStats();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            LifeItemSubModel lifeItem = adapter.getLifeItem(i);
            if (lifeItem != null) {
                String readStatUrl = lifeItem.getReadStatUrl();
                if (!TextUtils.isEmpty(readStatUrl)) {
                    EventStatManager.getInstance(getContext()).sendLongDelayedWithParams(readStatUrl, null);
                    readStatUrls.add(readStatUrl);
                }
            }
        }
    }

    /**
     * Cancels every recorded URL with the stat manager and empties the list, so the same URL is
     * never cancelled twice.
     */
    public void clearReadStats() {
        if (readStatUrls != null) {
            for (int i = 0; i < readStatUrls.size(); i++) {
                EventStatManager.getInstance(getContext()).cancel(readStatUrls.get(i));
            }
            readStatUrls.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //这里必须清空所有阅读统计链接
        clearReadStats();
        // The adapter is null if no data was ever set.
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Copies at most the first four entries: a list of 6 yields its first 4, and a list of 2
     * yields both.
     */
    private ArrayList<LifeItemSubModel> takeFirstItems(ArrayList<LifeItemSubModel> arrayList) {
        ArrayList<LifeItemSubModel> mArrayList = new ArrayList<>();
        int count = arrayList.size();
        for (int i = 0; i < count; i++) {
            if (i < 4) {
                mArrayList.add(arrayList.get(i));
            }
        }
        return mArrayList;
    }

    /**
     * 高度 = item 高度 + 2 * padding
     * 宽度 = sum(item 宽度)＋（n+1）* padding
     */
    public void setData(ArrayList<LifeItemSubModel> arrayList) {
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        arrayList = takeFirstItems(arrayList);//截取前4张
        LifeItemSubModel firstLifeItem = arrayList.get(0);
        if (firstLifeItem == null) {
            return;
        }

        // Kept as a float so that the width division below is not an integer division.
        float count = (float) arrayList.size();//总个数

        ArticleMediaModel pic = firstLifeItem.getPic();
        if (pic == null) {
            return;
        }
        float itemWidth;//个体的宽度
        // Fallback ratio, used when the first picture has no width or height.
        float heightRate = 0.19944598f;//itemHeight / screenWidth
        int screenWidth = displayMetrics.widthPixels <= 0 ? this.screenWidth : displayMetrics.widthPixels;
        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.life_list_header_content_padding);
        // Splits the screen width, after subtracting count+1 gaps, evenly between the items. For
        // example, 1080 px with padding 20 and 4 items gives (1080 - 100) / 4 = 245.
        itemWidth = (screenWidth * 1.0f - (count + 1.0f) * padding) / count;
        if (pic.getH() != 0 && pic.getW() != 0) {
            // Aspect ratio of the first picture only, applied to every item. For example, with
            // w=400 and h=300 the scale is 0.75, so itemHeight = 183.75 and heightRate = (183.75 +
            // 40) / 1080 ≈ 0.207.
            float scale = pic.getH() * 1.0f / pic.getW();
            float itemHeight = itemWidth * scale;
            if (itemWidth != 0.0f && itemHeight != 0.0f && screenWidth != 0) {
                heightRate = (itemHeight + 2 * padding) * 1.0f / screenWidth;//高度比例
            }
        }
        layoutItems(arrayList, heightRate, padding);
    }

    private void layoutItems(ArrayList<LifeItemSubModel> arrayList, float heightRate, int padding) {
        int screenWidth = displayMetrics.widthPixels <= 0 ? this.screenWidth : displayMetrics.widthPixels;

        // For example, 1080 * 0.207 ≈ 223 px for the whole view.
        int adjustHeight = (int) (screenWidth * heightRate);//这里使用主容器的宽度计算屏幕比例

        //重新设置自身尺寸等数据
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The view must already have layout params, such as those assigned when it is placed in a
        // parent.
        layoutParams.height = adjustHeight;
        this.setLayoutParams(layoutParams);

        // The adapter receives only the inner height, with the vertical padding removed.
        adjustHeight = adjustHeight - getPaddingBottom() - getPaddingTop();
        // A new adapter replaces any earlier one on every call. The click listener is read at this
        // moment, so setItemViewClickListener has to be called before data is set.
        adapter = new HorizontalGalleryAdapter(this.context, adjustHeight, padding, arrayList);
        adapter.setItemClickListener(this.itemClickListener);
        this.setAdapter(adapter);
    }

    public void setMediaData(ArrayList<ArticleMediaModel> arrayList) {
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }

        float heightRate = 0.45092592f;//itemHeight / screenWidth
        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.live_comment_image_padding);

        // No life items are passed here; the media list is handed to the new adapter right
        // afterwards.
        layoutItems(null, heightRate, padding);

        adapter.setMediaList(arrayList);
    }

    public void setItemViewClickListener(LifeListItemView.ItemClickListener itemClickListener) {
        // Only stored; it reaches an adapter at the next layoutItems call.
        this.itemClickListener = itemClickListener;
    }

    /**
     * 按内容宽度测量自身的LayoutManager
     */
    private class WrapContentLayoutManager extends LinearLayoutManager {

        public WrapContentLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            // Turning auto-measure off makes RecyclerView use the onMeasure below.
            return false;
        }

        @Override
        public void onMeasure(final Recycler recycler, final State state, final int widthSpec, final int heightSpec) {
            // Binds and measures every item. It adds one gap between neighbours and the padding on
            // both outer sides, then caps the result at the available width. The height is taken
            // from the spec. For example, 3 items of 200 px with 20 px padding give 600 + 40 + 40
            // = 680.
            int padding = HorizontalGalleryView.this.getResources().getDimensionPixelSize(R.dimen.life_list_header_content_padding);
            int paddingTight = HorizontalGalleryView.this.getResources().getDimensionPixelSize(R.dimen.life_list_header_content_padding);
            int height = View.MeasureSpec.getSize(heightSpec);
            int width = 0;
            for (int i = 0; i < getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    width += view.getMeasuredWidth();
                    if (i != getItemCount() - 1) {
                        width += paddingTight;
                    }
                }
            }
            int realWidth = View.MeasureSpec.getSize(widthSpec);
            int desiredWidth = padding * 2 + width;//加上两侧的padding
            setMeasuredDimension(desiredWidth > realWidth ? realWidth : desiredWidth, height);
        }
    }

}
