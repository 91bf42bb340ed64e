/*
 * Shows a scrolling list of fan entries backed by a WeiboFansLoader and reports loader results to
 * the UI through a Handler. The three-argument constructor creates the loader and an empty item
 * list, and initialize then builds a list without an adapter and starts the first load. Loader
 * callbacks fill the shared items list and post numbered messages to WeiboFansHandler.
 * rebuildAdapter swaps in a fresh ListView wired to a new adapter over those items. Layout is
 * applied only after onLayout has recorded bounds, and release tears everything down and nulls the
 * handler so later callbacks stop posting.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.adapter.WeiboFansAdapter;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.data.WeiboFansLoader;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.data.WeiboFansSource;
import com.zalrito.SYLATO_Phone.callbacks.ListStateListener;
import com.zalrito.SYLATO_Phone.callbacks.LoadRequestListener;
import com.zalrito.SYLATO_Phone.callbacks.WeiboFansContract;

import java.util.ArrayList;
import java.util.List;

public class WeiboFansView extends BaseView implements WeiboFansContract {
    private Rect bounds;
    WeiboFansAdapter adapter;
    ScrollController controller;

    Context context;

    public WeiboFansView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiboFansView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    WeiboFansLoader dataLoader;

    /**
     * Only this constructor sets context, controller and dataLoader, and initialize,
     * rebuildAdapter and loadMore all depend on them.
     */
    public WeiboFansView(Context context, ScrollController controller,ChannelModel channelModel) {
        super(context, controller);

        this.context = context;
        this.controller = controller;
        // Clears the shared loading flag on start; setItems, appendMoreItems and
        // notifyLoadComplete clear it again when results arrive.
        controller.loading = false;
        dataLoader = new WeiboFansLoader(channelModel, this);
        items = new ArrayList<Object>();
    }

    private Handler handler = new WeiboFansHandler(this);

    // 数据源
    ArrayList<Object> items = null;
    /**
     * Set by appendItems and consumed by the next notifyLoadComplete, which then posts code 2
     * instead of code 1.
     */
    boolean pendingAppend = false;
    /**
     * Set to true in notifyLoadComplete's first-load branch and in appendMoreItems.
     */
    boolean needsRefresh = true;
    boolean hasAppended = false;
    int pageCount = 0;
    public ListView listView;

    // 加载数据的提示文件
    private TextView footerText = null;
    private ProgressBar footerProgress = null;
    private View footerView = null;

    /**
     * Each call inflates a new footer and adds the list to this view, so it must run once per
     * ListView instance.
     */
    private void setupListView(WeiboFansAdapter adapter2) {

        listView.setDivider(null);

        footerView = LayoutInflater.from(context).inflate(R.layout.weibo_list_footer, null);
        footerView.setBackgroundColor(Color.WHITE);

        footerProgress = (ProgressBar) footerView.findViewById(R.id.weibo_list_footer_loading_progressbar);
        footerProgress.setVisibility(GONE);

        footerText = (TextView) footerView.findViewById(R.id.weibo_list_footer_loading_text);
        footerText.setText("加载中...");
        footerText.setGravity(Gravity.CENTER);
        // A minimum width of the full screen lets the centered footer text span the whole row.
        footerText.setMinWidth(DisplayConfig.screenWidth);

        listView.addFooterView(footerView);

        // A cache colour hint of 0 is transparent, which keeps the list from drawing a solid
        // background while it scrolls.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);

        listView.setOnItemClickListener(new WeiboFansItemClickListener(this));
        listView.setOnTouchListener(controller);
        listView.setAdapter(adapter2);
        listView.setOnScrollListener(new WeiboFansScrollListener(this));

        addView(listView);
    }

    static void initListView(WeiboFansView view, WeiboFansAdapter adapter2) {
        view.setupListView(adapter2);
    }

    // 加载下一页，没有下一页时在底部提示
    static void loadMore(WeiboFansView view) {
        // Skipped entirely while the controller reports busy, so scroll events during a load do
        // not queue extra page requests.
        if (view.dataLoader != null && !view.controller.busy) {
            String nextCursor = view.dataLoader.getNextCursor();
            // A null or zero-length cursor means there is no further page, so the footer text is
            // shown instead of making a request.
            if (nextCursor != null && nextCursor.length() > 0) {
                view.dataLoader.loadNextPage();
            } else {
                view.setFooterText("没数据了");
            }
        }
    }

    @Override
    public final void initialize() {
        listView = new ListView(context);
        // The first list has no adapter; rebuildAdapter later replaces it with one bound to the
        // items.
        setupListView(null);
        setFooterText("");
        updateLayout();
        // updateLayout above does nothing until onLayout has set bounds, so this load can start
        // before the first layout pass.
        dataLoader.loadData();
    }

    @Override
    public final void notifyLoadComplete(int recivedCount) {
        controller.loading = false;
        // 发送消息的时候，区分是追加数据，还是第一次加载数据
        if (handler != null) {
            // For example, after appendItems and then notifyLoadComplete(20), code 2 is posted
            // without the count; without a prior append, code 1 is posted with arg1 set to 20.
            if (pendingAppend) {
                pendingAppend = false;
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                needsRefresh = true;
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = recivedCount;
                handler.sendMessage(message);
            }
        }
    }

    private ListStateListener stateListener;
    private LoadRequestListener dataListener;

    @Override
    public final void setStateListener(ListStateListener listStateListener) {
        this.stateListener = listStateListener;
        WeiboFansHandler.setStateListener(listStateListener);
    }

    @Override
    public final void setDataListener(LoadRequestListener loadRequestListener) {
        this.dataListener = loadRequestListener;
        WeiboFansHandler.setDataListener(loadRequestListener);
    }

    @Override
    public final void showMessage(String errorMessage) {
        WeiboFansHandler.setMessage(errorMessage);
    }

    @Override
    public final void appendItems(List arrayList) {
        // Only marks and stores the rows; the message for them is posted later by
        // notifyLoadComplete.
        pendingAppend = true;
        if (items == null) {
            return;
        } else {
            for (ArticleWriterModel model : (List<ArticleWriterModel>) arrayList) {
                items.add(model);
            }

            if (handler == null) {
                return;
            }
        }

    }

    @Override
    public final WeiboFansSource getDataSource() {
        return dataLoader;
    }

    /**
     * Every call also hides the progress bar, so changing the text always leaves the footer
     * showing text only.
     */
    public final void setFooterText(String description) {
        if (footerText != null) {
            footerText.setText(description);
        }
        if (footerProgress != null) {
            footerProgress.setVisibility(GONE);
        }

    }

    @Override
    public final void setItems(List arrayList) {
        controller.loading = false;
        if (items == null) {
            return;
        }
        // Clears and refills the same list object instead of assigning a new one, so the items
        // reference passed to the adapter in rebuildAdapter is the one that gets filled.
        items.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            ArticleWriterModel item = (ArticleWriterModel) arrayList.get(i);
            items.add(item);
        }

        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    @Override
    public final void rebuildAdapter() {
        adapter = null;
        adapter = new WeiboFansAdapter(context, items, controller);
        // The old ListView is removed and discarded instead of set up again, because setupListView
        // on the same list would add a second footer.
        if (listView != null) {
            removeView(listView);
            listView = null;
        }
        listView = new ListView(context);
        setupListView(adapter);
        listView.requestFocusFromTouch();
        updateLayout();

    }

    @Override
    public final void appendMoreItems(List arrayList) {
        hasAppended = true;
        controller.loading = false;
        if (items == null) {
            return;
        } else {
            for (ArticleWriterModel item : (List<ArticleWriterModel>) arrayList) {
                items.add(item);
            }

            if (handler == null) {
                return;
            } else {
                // The adapter is refreshed right here, and code 0 is then posted for the handler's
                // own follow-up.
                adapter.notifyDataSetChanged();
                needsRefresh = true;

                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public final void onNoMoreData() {
        if (handler == null) {
            return;
        }
        // Code 4 tells the handler that paging has reached the end.
        Message message = handler.obtainMessage();
        message.what = 4;
        handler.sendMessage(message);

    }

    @Override
    public final void updateLayout() {
        // Bounds stay null until the first onLayout and again after release, so no layout is done
        // outside that window.
        if (bounds != null) {
            super.updateLayout();
            if (listView != null) {
                // The list is placed inside the content rectangle supplied by the controller's
                // layout helper, not inside this view's full bounds.
                Rect rect = this.controller.getLayoutHelper().getContentRect();
                listView.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }

    }

    @Override
    public final void release() {

        super.release();
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        items.clear();
        items = null;
        // With the handler nulled, later loader callbacks see null and skip posting messages to a
        // released view.
        handler = null;
        footerText = null;
        footerProgress = null;
        footerView = null;
        this.removeView(listView);
        listView = null;

        bounds = null;
        if (stateListener != null) {
            stateListener = null;
        }
        if (dataListener != null) {
            dataListener = null;
        }
        // The loader is destroyed last, after the views and listeners it reports to have been
        // dropped.
        dataLoader.destroy();
        dataLoader = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Bounds are recorded before updateLayout runs, because updateLayout does nothing while
        // bounds is null.
        bounds = new Rect(left, top, right, bottom);
        updateLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

}
