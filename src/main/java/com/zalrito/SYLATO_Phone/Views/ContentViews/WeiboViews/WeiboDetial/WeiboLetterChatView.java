/*
 * Hosts the letter chat screen: a top bar, a pull-to-refresh message list and a bottom bar, each
 * placed at rectangles from a shared LayoutProvider. The required order is construct, then
 * initChildren(), then the listener setters (which forward only to bars that already exist), then
 * layoutChildren() once onLayout has recorded bounds. Loading runs ChatLoadTask through
 * ThreadUtils, and ChatMessageHandler is bound to this view. The view also serves as a touch
 * listener that turns a rightward swipe into the controller's swipe-back action.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboDetial;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.LayoutProvider;
import com.zalrito.SYLATO_Phone.callbacks.ChatBackListener;
import com.zalrito.SYLATO_Phone.callbacks.ChatInputListener;
import com.zalrito.SYLATO_Phone.callbacks.ChatPageCallback;

public class WeiboLetterChatView extends ViewGroup implements View.OnTouchListener, RefreshListener, ChatPageCallback {

    /**
     * Set only by onLayout; until then layoutChildren does nothing.
     */
    Rect bounds;// 控件区域

    private LayoutProvider controller = null;
    private ChatBackListener backListener;// 关闭监听器
    private ChatInputListener inputListener;// 输入监听器
    ChatPullRefreshListView listView = null; // 私信列表部分
    private WeiboLetterChatBottomBar bottomBar;// 底部工具条
    private WeiboLetterChatTopBar topBar;// 顶部工具条

    AppService manager = null;

    Context context;
    ArticlePersonalLetterModel letter = null;

    /**
     * Created along with the view and given a reference to it.
     */
    Handler messageHandler = new ChatMessageHandler(this);

    int downX = 0;
    int downY = 0;
    /**
     * Reset on each DOWN; it is not read in onTouch.
     */
    boolean moved = false;

    public WeiboLetterChatView(Context context, LayoutProvider controller, ArticlePersonalLetterModel letter) {
        super(context);

        // 给出最新的私信对象
        this.letter = letter;
        // The service comes from its shared singleton instance, not from a new object.
        manager = AppService.getInstance();

        this.controller = controller;
        this.context = context;
    }

    /**
     * 刷新回调的实现
     */
    @Override
    public final void refresh() {
        loadData();
    }

    public final void setBackListener(ChatBackListener backListener) {
        this.backListener = backListener;
        // If the bars do not exist yet, the listener is only stored, and initChildren does not
        // pass it on later.
        if (topBar != null) {
            topBar.setListener(this.backListener);
        }
    }

    /**
     * 初始输入监听器
     * 
     * @param inputListener
     */
    public final void setInputListener(ChatInputListener inputListener) {
        this.inputListener = inputListener;
        if (bottomBar != null) {
            bottomBar.setInputListener(this.inputListener);
        }
    }

    /**
     * 一次进行全部布局
     */
    public final void layoutChildren() {
        // topBar and bottomBar are used without null checks, so initChildren must have run before
        // any call that finds bounds set.
        if (bounds != null) {
            Rect listbounds = controller.getLayoutMetrics().getListRect();
            if (listView != null) {
                listView.layout(listbounds.left, listbounds.top, listbounds.right,
                        listbounds.bottom);
                // The list is first placed, then asked to position its own children inside the new
                // bounds.
                listView.layoutChildren();
            }
            Rect topbounds = controller.getLayoutMetrics().getTopBarRect();
            topBar.layout(topbounds.left, topbounds.top, topbounds.right,
                    topbounds.bottom);
            Rect bottombounds = controller.getLayoutMetrics().getBottomBarRect();
            bottomBar.layout(bottombounds.left, bottombounds.top, bottombounds.right,
                    bottombounds.bottom);
        }
    }

    /**
     * 初始化子控件
     */
    public final void initChildren() {
        // 底部工具条
        bottomBar = new WeiboLetterChatBottomBar(context, this, controller,
                letter);
        this.addView(bottomBar);
        // 顶部工具条
        topBar = new WeiboLetterChatTopBar(context, controller);
        this.addView(topBar);
        // letter must be non-null here, because its author name becomes the title.
        topBar.setTitle(letter.getAuther_name());
        // 列表部分
        listView = new ChatPullRefreshListView(context, this, controller);
        // Refresh requests from the list come back through refresh(), which calls loadData().
        listView.setRefreshListener(this);
        this.addView(listView);
    }

    public final void loadData() {
        // The task receives this view so it can report results back to it.
        Runnable runnable = new ChatLoadTask(this);
        ThreadUtils.getInstance().getThread(runnable);
    }

    public final void refreshAll() {
        stopRefresh();
        loadData();
    }

    public final void stopRefresh() {
        if (listView != null) {
            listView.startRefresh();
        }
    }

    /**
     * Both bars are dereferenced without null checks, so release needs initChildren to have run.
     * listView is left as it is.
     */
    public final void release() {
        this.removeAllViews();
        bounds = null;
        controller = null;
        backListener = null;
        inputListener = null;
        bottomBar.clear();
        bottomBar = null;
        topBar.clear();
        topBar = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only records the bounds; child placement happens in layoutChildren().
        bounds = new Rect(l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 触摸事件检测
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 接收触屏消息事件 : DOWN MOVE UP
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) event.getX();
            downY = (int) event.getY();
            moved = false;
            break;
        case MotionEvent.ACTION_MOVE:

            break;
        case MotionEvent.ACTION_UP:
            // Fires only for a rightward move of more than 70 px with under 50 px of vertical
            // drift. For example, DOWN at (100, 200) and UP at (190, 230) gives dx 90 and dy 30,
            // so swipe-back is called; UP at (20, 200) gives dx -80 and is ignored.
            float currentx = event.getX() - downX;
            // 向右滑动足够距离且纵向偏移较小时触发
            if (70.0F < Math.abs(currentx)
                    && currentx > 0
                    && 50.0F > Math.abs(event.getY() - downY)) {
                this.controller.onSwipeBack();
            }
            break;
        }
        // Returning false leaves the touched view free to handle the same events as normal.
        return false; // false: 事件继续传递
    }

    public WeiboLetterChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiboLetterChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
