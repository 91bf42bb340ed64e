/*
 * Shows one page of an adapter-backed list at a time and turns pages with a snapshot animation.
 * populate keeps mItems as the window of adapter views within mOffscreenPageLimit of mCurItem: it
 * creates missing views through the adapter, hands dropped ones back to it, and leaves only the
 * current page visible. A horizontal drag in TouchEvent calls toPrePage or toNextPage. These draw
 * the current page into the reused bitmap, hide the page and start the turn on the
 * ISlidingAnimView attached by addAnimView. successNext, successPre, failNext and failPre end a
 * turn: they move or keep mCurItem, rebuild the window, return to idle and notify the
 * OnPageChangeListener. setAdapter and addAnimView must both run before any page turn.
 */
package com.zalrito.SYLATO_Phone.view.article.list.screenshot;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ThemeSettings;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.surface.IDrawViewDelegate;
import com.zalrito.SYLATO_Phone.view.article.tools.surface.ISlidingAnimView;
import com.zalrito.SYLATO_Phone.view.article.tools.surface.SlidingPageView;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 底部滑屏渲染类,整个渲染将通过此类控制
 * 变量命名等及结构和ViewPager较类似
 */
public class ArticleListScrollView extends RelativeLayout implements IDrawViewDelegate {
    /**
     * 适配器实体
     */
    private BaseScrollAdapter mAdapter;
    /**
     * Created once in setAdapter and kept across adapter swaps; it sends both change and
     * invalidation to dataSetChanged.
     */
    private DataSetObserver mObserver;
    /**
     * Unordered window of live pages. It holds at most one entry per position, because populate
     * and dataSetChanged add only positions that infoForChild cannot find.
     */
    private List<ItemInfo> mItems = new ArrayList<>();
    /**
     * 取正在显示的view的位置
     */
    private int mCurItem = 0;
    /**
     * Added as a child by addAnimView; smoothScrollToPage casts it to SlidingPageView to draw the
     * snapshot.
     */
    private ISlidingAnimView surfaceView = null;
    /**当前view列表以外预加载的view数量**/
    private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    /**
     * True only while dataSetChanged runs; TouchEvent returns false for every event in that span.
     */
    private boolean isNotify;
    /**
     * Snapshot of the page being left. makeBitmap reuses it for later turns while it is not
     * recycled, and close recycles it.
     */
    private Bitmap first;

    /**
     * 动画状态
     */
    private final int TOUCH_STATE_REST = 0;
    private final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Down position used by TouchEvent; reset to -1 on up or cancel.
     */
    private float startx = -1;
    private float starty = -1;
    /**控制方向**/
    private int movex = 80;
    /**move 状态**/
    private int mTouchState= TOUCH_STATE_REST;

    /**
     * Latest move position; set to 0 again on up or cancel.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    /**空闲状态**/
    public static final int SCROLL_STATE_IDLE = 0;
    /**滑动状态**/
    public static final int SCROLL_STATE_SCROLLING = 1;

    /**
     * 页行改变监听器
     */
    public interface OnPageChangeListener {
        /**
         * onPageSelected receives the new mCurItem after a successful turn, and onPageSelectedFail
         * receives the unchanged one. onPageScrollStateChanged fires on every setScrollState call,
         * even when the state does not change.
         */
        void onPageSelected(int position);
        void onPageSelectedFail(int position);
        void onPageScrollStateChanged(int state);
    }
    /**
     * 页面转换状态
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnPageChangeListener mOnPageChangeListener;
    /**手势监听**/
    private PhotoViewPager.GestureListener mOnZKGestureListener;

    public PhotoViewPager.GestureListener getmOnZKGestureListener() {
        return mOnZKGestureListener;
    }

    public void setmOnZKGestureListener(PhotoViewPager.GestureListener mOnZKGestureListener) {
        this.mOnZKGestureListener = mOnZKGestureListener;
    }

    /**
     * Only the XML inflation constructor exists, so the view is meant to be declared in a layout.
     */
    public ArticleListScrollView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurItem(){
        return  mCurItem;
    }
    /**
     * 设置转换状态
     * @param state 0 空闲状态 1 转换状态
     */
    public void setScrollState(int state){
        // The listener hears the state whether or not it differs from the previous value.
        this.mScrollState = state;
        if(mOnPageChangeListener != null){
            mOnPageChangeListener.onPageScrollStateChanged(mScrollState);
        }
    }

    public BaseScrollAdapter getAdapter() {
        return mAdapter;
    }

    public void addAnimView(ISlidingAnimView surfaceView){
        this.surfaceView = surfaceView;
        this.surfaceView.setDelegate(this);
        addView((View)this.surfaceView);
        // Replaces the starting threshold of 80 with the system touch slop, so the drag threshold
        // in TouchEvent depends on whether this has run.
        movex = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    /**
     * 设置适配器，将同时init第一次初始化的对象，后期的对象会在数据更新及滑动过程中逐一创建
     * @param adapter 适配器
     */
    public void setAdapter(BaseScrollAdapter adapter){
        // removeAllViews also detaches the animation surface, so it is added back right after the
        // old pages are dropped.
        if(mAdapter != null){
            mAdapter.unregisterDataSetObserver(mObserver);
            this.removeAllViews();
            mItems.clear();
            if(surfaceView != null){
                addView((View)surfaceView);
            }
        }
        mAdapter = adapter;

        if(mAdapter != null){
            if(mObserver == null){
                mObserver = new DataChangeObserver();
            }
            mAdapter.registerDataSetObserver(mObserver);
            // The window is rebuilt around the existing mCurItem, which a swap does not reset.
            populate();
        }
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener mOnPageChangeListener) {
        this.mOnPageChangeListener = mOnPageChangeListener;
    }

    /**
     * 控制跳页
     * @param position 跳转到第几页,0开始
     */
    public void setCurrentItem(int position){
        // Needs an adapter. A position outside 0..count-1 is ignored without notice, and a valid
        // jump notifies no listener.
        if(position >= 0 && position <= mAdapter.getCount() - 1){
            populate(position);
        }
    }

    /**
     * 预加载默认
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;

    private void populate() {
        populate(mCurItem);
    }

    /**
     * 根据传入的位置和预加载参数动态移除当前view不需要的及全部加上预加载的对象到当前view上
     * @param newCurrentItem
     */
    private void populate(int newCurrentItem) {
        if(mCurItem != newCurrentItem){
            mCurItem = newCurrentItem;
        }
        int pageLimit = mOffscreenPageLimit;
        // With the default limit of 1, mCurItem 5 and 10 pages, the window is 4..6. At page 0 it
        // is 0..1. With 0 pages endPos is -1, so nothing is added.
        int startPos = Math.max(0, mCurItem - pageLimit);
        int N = mAdapter.getCount();//view数量
        final int endPos = Math.min(N-1, mCurItem + pageLimit);
        for(int i = 0; i < mItems.size(); i++){
            ItemInfo ii = mItems.get(i);
            if((ii.position < startPos || ii.position > endPos)){
                // Stepping i back keeps the element that shifts into slot i from being skipped.
                // The item leaves the window before the adapter is told to destroy it.
                mItems.remove(i);
                i--;
                destoryItem(ii);
            }
        }
        for (int pos = startPos; pos <= endPos; pos ++) {
            ItemInfo ii = infoForChild(pos);
            if (ii == null) {
                addNewItem(pos);
            }
        }
        // Runs last so that pages just created, which start invisible, follow the current
        // position.
        showCurrPage();
    }

    /**
     * 创建一个新的view对象，并加入到mItems中
     * @param position 对象位置
     */
    void addNewItem(int position) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        // The adapter gets a null convert view, so it must build or reuse a view by itself. The
        // view stays hidden until showCurrPage picks it.
        ii.object = mAdapter.getView(position,null,this);
        ((View)ii.object).setVisibility(INVISIBLE);
        mItems.add(ii);
    }

    /**
     * 移除一个view
     * @param item view上绑定的信息,object,position
     */
    void destoryItem(ItemInfo item){
        ((View)(item.object)).setVisibility(INVISIBLE);
        // Hides the view first so a page the adapter keeps does not stay on screen.
        mAdapter.destroyItem(this, item.position, item.object);
    }

    /**
     * 根据数据改变情况更新操作
     * @param item
     */
    void updateItem(ItemInfo item){
        // Lets the adapter refresh a kept page in place instead of rebuilding it.
        mAdapter.notifyDataSetChangedChild(item.position, item.object);
    }
    /**
     * 根据view位置找到view
     * @param pos
     * @return
     */
    public View viewForPosition(int pos){
        // Linear scan of the small window. A negative position returns null at once, which is how
        // a turn before page 0 gets no next page.
        if(pos >= 0){
            for(int i = 0x00; i < mItems.size(); i ++){
                ItemInfo itemInfo = mItems.get(i);
                if(itemInfo.position == pos){
                    return (View)itemInfo.object;
                }
            }
        }
        return null;
    }
    /**
     * 根据view位置找到view相关信息
     * @param pos
     * @return
     */
    ItemInfo infoForChild(int pos) {
        if(pos >= 0){
            for(int i = 0x00; i < mItems.size(); i ++){
                ItemInfo itemInfo = mItems.get(i);
                if(itemInfo.position == pos){
                    return itemInfo;
                }
            }
        }
        return null;
    }
    /**
     * 根据view对象找到ItemInfo
     * @param view
     * @return
     */
    ItemInfo infoForChild(View view) {
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            // Matching is left to the adapter, since the stored object need not be the view
            // itself.
            if (mAdapter.isViewFromObject(view, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    /**
     * 静态类ItemInfo,保存于mItems中。
     */
    static class ItemInfo {
        Object object;
        int position;
    }

    public  void prepareFinish(){


    }

    public  void  successNext(){
        // No bounds check here; the caller must only report success for a turn that had a next
        // page.
        mCurItem ++;
        populate();
        // The window is rebuilt before idle is reported and the page is announced, so listeners
        // see the new current page already visible.
        setScrollState(SCROLL_STATE_IDLE);
        if (mOnPageChangeListener != null){
            mOnPageChangeListener.onPageSelected(mCurItem);
        }
    }
    public  void successPre(){
        mCurItem --;
        populate();
        setScrollState(SCROLL_STATE_IDLE);
        if (mOnPageChangeListener != null){
            mOnPageChangeListener.onPageSelected(mCurItem);
        }
    }
    public  void failNext(){
        // mCurItem stays the same. populate ends in showCurrPage, which makes the page that
        // smoothScrollToPage hid visible again.
        populate();
        setScrollState(SCROLL_STATE_IDLE);
        if (mOnPageChangeListener != null){
            mOnPageChangeListener.onPageSelectedFail(mCurItem);
        }
    }
    public void failPre(){
        populate();
        setScrollState(SCROLL_STATE_IDLE);
        if (mOnPageChangeListener != null){
            mOnPageChangeListener.onPageSelectedFail(mCurItem);
        }
    }

    /**
     * 显示当前页，隐藏其他页
     */
    private void showCurrPage(){
        for(int i = 0; i < mItems.size(); i ++){
            ItemInfo itemInfo = mItems.get(i);
            if(itemInfo.position == mCurItem){
                ((View)itemInfo.object).setVisibility(VISIBLE);
            }else{
                ((View)itemInfo.object).setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 根据当前页位置去隐藏当前view对象
     */
    private  void hideCurrPage(){
        // Only the current page is hidden, so the animation surface shows the snapshot in its
        // place.
        View temp = viewForPosition(mCurItem);
        if(temp != null){
            temp.setVisibility(INVISIBLE);
            this.invalidate();
        }
    }
    /**
     * 抬起时判断是否为下拉退出手势，超过移动阈值的抬起事件在此消费，其余交给TouchEvent处理
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 设定y值，用来判断是否是下拉
                startY = (int) ev.getY();
                startX = (int) ev.getX();
                // Scroll offset at the down event; the swipe-down gesture counts only when this
                // was 0.
                viewStart = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves are never intercepted here; they fall through to TouchEvent at the end.
                break;
            case MotionEvent.ACTION_UP:
                endY =  (int) ev.getY();
                endX =  (int) ev.getX();
                int distanceY  = endY - startY;//如果是下拉
                int distanceX  = endX - startX;
                DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
                float density = mDisplayMetrics.density;
                // A release counts as a drag only past 10dp on either axis.
                int touch = DensityUtils.dpToPx(this.getContext(),10);

                // Example at density 2: a release with dy 150 and dx 20 passes 20dp, 20 is below
                // 150/3 = 50, and 150 is above 100. It reports swipe down if the view was and is
                // scrolled to the top.
                if(Math.abs(distanceY) > touch || Math.abs(distanceX) > touch){
                    if(
                            (viewStart == 0) &&
                            (Math.abs(distanceX)  < Math.abs(distanceY/backAngle)) &&
                            (distanceY > (density * 50)) &&
                            (this.getScrollY() < 1) ) {
                        if(mOnZKGestureListener != null){
                            mOnZKGestureListener.onSwipeDown();
                        }
                    }
                    // Any drag past the threshold is reported as consumed, swipe or not, and this
                    // up event is not passed to TouchEvent.
                    result = true;
                    return result;
                }

                break;

        }
        // Down and move events, and up events under the threshold, go through the page-turn logic.
        result = TouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       return TouchEvent(event);
    }

    private int startY = 0;
    private int viewStart = 0;

    private int startX = 0;
    private int endX = 0;
    private int endY = 0;
    /**
     * Shared ratio bound. A drag is horizontal when dy/dx is below 3, and the swipe-down check
     * needs |dx| below |dy|/3.
     */
    public final float backAngle = 3f;

    /**
     * 渲染手势
     * @param event
     * @return
     */
    boolean TouchEvent(MotionEvent event){
        // Gestures are ignored while the window is being rebuilt after a data change.
        if(isNotify){
            return false;
        }
        int acinon=event.getAction();
        boolean toPand = false;
        float xEvent=event.getX();
        float yEvent=event.getY();
        switch (acinon){
            case MotionEvent.ACTION_DOWN:
                startx=xEvent;
                starty=yEvent;
                break;
            case MotionEvent.ACTION_MOVE:
                /**
                 * 只有符合条件才判断是属于纵向还是斜方向等
                 */

                mLastMotionX = xEvent;
                mLastMotionY = yEvent;
                int Ax = (int) Math.abs(mLastMotionX - startx);
                int Ay = (int) Math.abs(mLastMotionY - starty);

                // Float division: with Ax 0 this gives Infinity or NaN, and both fail the
                // comparison. Example: Ax 40 and Ay 30 give 0.75, a horizontal drag once 40
                // exceeds movex.
                float Sx = (float) Ay/Ax;

                boolean dxPand = false;
                if((Ax > movex)&&(Sx < backAngle)){
                    dxPand = true;
                }

                // mTouchState allows one turn per gesture until up or cancel, and mScrollState
                // blocks a new turn while an animation runs.
                if (dxPand && mTouchState != TOUCH_STATE_SCROLLING && mScrollState != SCROLL_STATE_SCROLLING) {
                    mTouchState = TOUCH_STATE_SCROLLING;

                    // A rightward drag goes to the previous page and a leftward drag to the next.
                    if((mLastMotionX - startx) > 0){
                        toPrePage();
                        // The event counts as handled even when toPrePage returns false at the
                        // first page.
                        toPand = true;
                    }else if((startx - mLastMotionX) > 0){
                        toNextPage();
                        toPand = true;
                    }
                }


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState  = 0;
                startx=-1;
                starty=-1;
                mLastMotionX=0;
                mLastMotionY=0;
                break;
            default:
                break;
        }

        return toPand;

    }

    /**
     * Direction codes as passed by the callers: 1 next, 2 previous, 3 past the last page, 4 before
     * the first. At those edges next is null.
     */
    void smoothScrollToPage(int cindex,int nIndex,int forwardDirction) {

        View canvas = viewForPosition(cindex);
        View next = viewForPosition(nIndex);
          // The snapshot must be taken before hideCurrPage runs, since hiding the page first would
          // leave nothing visible to capture.
          first = makeBitmap(canvas,first);

          ((SlidingPageView)surfaceView).drawFirst(first);
           hideCurrPage();
          setScrollState(SCROLL_STATE_SCROLLING);
         if(surfaceView!=null){
                surfaceView.startPageTurning(forwardDirction,first,next);
          }
    }
    /**
     * Returns null when the page view is null. Otherwise it reuses a live bitmap or makes a new
     * one, paints the theme background and draws the view over it. If no usable bitmap results, it
     * falls back to a background-only bitmap.
     */
    private Bitmap makeBitmap(View canvas,Bitmap bitmap){

        Bitmap first = null;
        if(canvas!=null){
            if(bitmap!=null&&!bitmap.isRecycled()){
                first = bitmap;
            }else{
                first = createBitmap(canvas);
            }

            // The reused bitmap is cleared with the background color, so the previous page's
            // pixels do not show through.
            if(first!=null&&!first.isRecycled()){
                Canvas src = new Canvas(first);
                if(PersonalizeSettings.isNightMode(getContext())){
                    src.drawColor(getResources().getColor(R.color.article_content_bg_night));//这里可以设置背景颜色
                }else{
                    src.drawColor(getResources().getColor(R.color.article_content_bg));//这里可以设置背景颜色
                }
                canvas.draw(src);
            }
            if(first == null || first.isRecycled()){
                first = createEmptyBitmap();
            }

        }
        return  first;

    }
    /**
     * Sized to this view in RGB_565, with no alpha channel. Any Error or Exception is printed and
     * the bitmap obtained so far is returned, which is null if creation itself failed, for example
     * at width or height 0 before layout.
     */
    private Bitmap createBitmap(View canvas){
        WeakReference<Bitmap> bitmapReference = null;
        Bitmap bitmap = null;
        try{
            bitmapReference = new WeakReference<>(Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565));
            bitmap = bitmapReference.get();
            if(bitmap!=null&&!bitmap.isRecycled()){
                Canvas src = new Canvas(bitmap);
                if(PersonalizeSettings.isNightMode(getContext())){
                    src.drawColor(getResources().getColor(R.color.article_content_bg_night));//这里可以设置背景颜色
                }else{
                    src.drawColor(getResources().getColor(R.color.article_content_bg));//这里可以设置背景颜色
                }
                canvas.draw(src);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Background color only. Failures are swallowed, so it returns null when the view has no size.
     */
    private Bitmap createEmptyBitmap(){
        Bitmap bitmap = null;
        try{
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            if(bitmap!=null&&!bitmap.isRecycled()){
                Canvas src = new Canvas(bitmap);
                if(PersonalizeSettings.isNightMode(getContext())){
                    src.drawColor(getResources().getColor(R.color.article_content_bg_night));//这里可以设置背景颜色
                }else{
                    src.drawColor(getResources().getColor(R.color.article_content_bg));//这里可以设置背景颜色
                }
            }
        } catch (Exception e) {
        }
        return bitmap;
    }
    /**
     * At page 0 it still starts a turn, with code 4 and no next page, but returns false so callers
     * know no page lies before.
     */
    public boolean toPrePage(){
      boolean  toPage = true;//说明当前能翻页
        if(mCurItem > 0){
            smoothScrollToPage(mCurItem,mCurItem - 1,2);
        }else{
            toPage = false;
            smoothScrollToPage(mCurItem,mCurItem - 1,4);
        }

        return toPage;
    }
    public boolean toNextPage(){
        boolean toPage = true;//能翻到最后一页
        // Past the last page it uses code 3, with an index that viewForPosition cannot find, and
        // returns false.
        if(mCurItem < (mAdapter.getCount() - 1)){
            smoothScrollToPage(mCurItem,mCurItem + 1,1);
        }else{
            toPage = false;
            smoothScrollToPage(mCurItem,mCurItem + 1,3);
        }
        return  toPage;
    }
    /**
     * 数据监听器
     */
    class DataChangeObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            ArticleListScrollView.this.dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            ArticleListScrollView.this.dataSetChanged();
        }
    }

    /**
     * 比较排序
     */
    private static final Comparator<ItemInfo> COMPARATOR = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo lhs, ItemInfo rhs) {
            return lhs.position - rhs.position;
        }
    };

    /**
     * 数据发现改变后的操作，可以看作在原已有的数据上移除原先加载的数据
     * 或增加原先没有加载的对象
     */
    final void dataSetChanged() {
        // Example: 5 pages shrink to 2 while mCurItem is 3. mCurItem becomes 1, every item is
        // destroyed, and the window 0..1 is rebuilt. With 0 pages mCurItem becomes -1 and nothing
        // is added.
        isNotify = true;
        boolean needPopulate;
        int count = mAdapter.getCount();//数量

        if(mCurItem >= count){
            mCurItem = count - 1;
            needPopulate = false;
        }else{
            needPopulate = true;
        }
        int pageLimit = mOffscreenPageLimit;
        int startPos = Math.max(0, mCurItem - pageLimit);
        int endPos = Math.min(count - 1, mCurItem + pageLimit);
        // When the current page is still valid, pages inside the new window are refreshed through
        // the adapter rather than rebuilt.
        for(int i = 0; i < mItems.size(); i ++){
            ItemInfo ii = mItems.get(i);
            if(needPopulate){
                if(ii.position < startPos || ii.position > endPos){
                    mItems.remove(i);
                    i --;
                    destoryItem(ii);
                }else{
                    updateItem(ii);
                }
            }else{
                mItems.remove(i);
                i --;
                destoryItem(ii);
            }

        }
        boolean add = true;
        // Adding is skipped when the window already holds 2*limit+1 items, which is 3 by default,
        // or at least as many items as the adapter has.
        if (mItems.size() >= mOffscreenPageLimit * 2 + 1) {
                add = false;
        }else if(mItems.size() >= mAdapter.getCount()){
            add = false;
        }
        if(add){
            for (int pos = startPos; pos <= endPos; pos ++) {
                ItemInfo ii = infoForChild(pos);
                if (ii == null) {
                    addNewItem(pos);
                }
            }
        }
        showCurrPage();
        // Touch handling resumes only after the current page is shown again.
        isNotify = false;
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * 视图关闭
     */
    public void close(){
        // Releases the snapshot bitmap. After close, methods that use mAdapter, mItems or
        // surfaceView must not be called, because those fields are nulled.
        if(first != null){
            first.recycle();
            first = null;
        }
        if(mAdapter != null){
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter = null;
        }
        if(mItems != null){
            mItems.clear();
            mItems = null;
        }
        surfaceView = null;
        mOnPageChangeListener = null;
        mOnZKGestureListener = null;
        this.removeAllViews();
    }
}
