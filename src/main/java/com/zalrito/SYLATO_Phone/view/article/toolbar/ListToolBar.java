/*
 * Article-list toolbar built on BaseBar: it inflates the article_list_tool_bar layout in its
 * constructor and routes clicks on the refresh button and the add-channel image through one shared
 * listener. Each click on a visible bar first starts the bar's slide-out, then calls the callback
 * that matches the clicked view, if one has been set. Callers register callbacks through the
 * setters, can resize the content with setmRect, and release views, drawables and callbacks with
 * Close.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;

public class ListToolBar extends BaseBar {
    String TAG = "ListToolBar";
    private ImageButton refresh_Button = null;
    private ImageView addChannelImageView = null;
    private OnClickAddChannelListener mOnClickAddChannelListener = null;
    private OnItemClickListener mOnItemClickListener = null;
    private OnArticleListBarClickReturn mOnArticleListBarClickReturn = null;
    private OnArticleListBarClickRefesh mOnArticleListBarClickRefesh = null;
    private OnArticleListBarClickFirstOrEnd mOnArticleListBarClickFirstOrEnd = null;
    public static final int RETURN_BUTTON = 1;//返回键
    public static final int END_BUTTON = 6;
    public static final int FIRST_BUTTON = 7;
    public static final int REFRESH_BUTTON = 8;

    public ListToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after BaseBar's constructor has set mLayoutInflater, which initView needs.
        initView();
    }

    @Override
    public void setmRect(Rect mRect) {
        // Swaps the content for the same inflated view sized to the rect; the rect must be
        // non-null.
        super.setmRect(mRect);
        this.removeAllViews();
        this.addView(view, new LinearLayout.LayoutParams(mRect.width(), mRect.height()));
    }

    public OnArticleListBarClickReturn getmOnArticleListBarClickReturn() {
        return mOnArticleListBarClickReturn;
    }

    public void setmOnArticleListBarClickReturn(
            OnArticleListBarClickReturn mOnArticleListBarClickReturn) {
        this.mOnArticleListBarClickReturn = mOnArticleListBarClickReturn;
    }

    public OnArticleListBarClickRefesh getmOnArticleListBarClickRefesh() {
        return mOnArticleListBarClickRefesh;
    }

    public void setmOnArticleListBarClickRefesh(
            OnArticleListBarClickRefesh mOnArticleListBarClickRefesh) {
        this.mOnArticleListBarClickRefesh = mOnArticleListBarClickRefesh;
    }

    public OnArticleListBarClickFirstOrEnd getmOnArticleListBarClickFirstOrEnd() {
        return mOnArticleListBarClickFirstOrEnd;
    }

    public void setmOnArticleListBarClickFirstOrEnd(
            OnArticleListBarClickFirstOrEnd mOnArticleListBarClickFirstOrEnd) {
        this.mOnArticleListBarClickFirstOrEnd = mOnArticleListBarClickFirstOrEnd;
    }

    @Override
    public void initView() {
        // Inflated with no parent, so the layout's root size attributes are not applied; the size
        // comes from the LayoutParams given to addView.
        view = mLayoutInflater.inflate(
                R.layout.article_list_tool_bar, null);
        refresh_Button = (ImageButton) view.findViewById(R.id.refresh_but);
        addChannelImageView = (ImageView) view.findViewById(R.id.article_toolbar_add_channel_to_lanucher);

        // One listener serves both views; onClick tells them apart by comparing the clicked view.
        mOnItemClickListener = new OnItemClickListener();
        addChannelImageView.setOnClickListener(mOnItemClickListener);
        refresh_Button.setOnClickListener(mOnItemClickListener);
        // The content fills the bar until setmRect gives it a fixed size.
        this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        super.initView();
    }

    public interface OnArticleListBarClickReturn {
        void onClicArticleListReturn();

    }

    public interface OnArticleListBarClickRefesh {
        void onClickArticleListRefesh();
    }

    public interface OnArticleListBarClickFirstOrEnd {
        void onClickArticleListFirst();

        void onClickArticleListEnd();
    }

    public OnClickAddChannelListener getmOnClickAddChannelListener() {
        return mOnClickAddChannelListener;
    }

    /**
     * Sets the listener that onClick calls for the add-channel image.
     */
    public void setmOnClickAllChannelListener(
            OnClickAddChannelListener mOnClickAllChannelListener) {
        this.mOnClickAddChannelListener = mOnClickAllChannelListener;
    }

    public interface OnClickAddChannelListener {
        void onClickAddChannel(View v);
    }

    public class OnItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Every click on a visible bar first hides it: setBarVisibility sees VISIBLE and
            // slides the bar out, before the matching callback runs below.
            if (ListToolBar.this.getVisibility() == View.VISIBLE) {
                ListToolBar.this.clearAnimation();
                ListToolBar.this.setBarVisibility();
            }
            // A callback runs only for its own view and only when it has been set, so clicks with
            // no listener just hide the bar.
            if (v.equals(refresh_Button)
                    && mOnArticleListBarClickRefesh != null) {
                mOnArticleListBarClickRefesh.onClickArticleListRefesh();
            }

            if (addChannelImageView.equals(v) && mOnClickAddChannelListener != null) {
                mOnClickAddChannelListener.onClickAddChannel(v);
            }
        }

    }

    public void initDate() {
        super.initDate();
    }

    @Override
    public void Close() {
        // Base references go first, then callbacks, drawables and children.
        super.Close();
        mOnArticleListBarClickFirstOrEnd = null;
        mOnArticleListBarClickRefesh = null;
        mOnClickAddChannelListener = null;
        mOnArticleListBarClickReturn = null;
        mOnItemClickListener = null;

        if (refresh_Button != null) {
            // Clearing the drawable drops the button's hold on its image before the field itself
            // is cleared.
            refresh_Button.setImageDrawable(null);
            refresh_Button = null;
        }

        if (addChannelImageView != null) {
            addChannelImageView.setImageDrawable(null);
            addChannelImageView = null;
        }
        removeAllViews();
    }

    @Override
    public void clear() {


    }


    @Override
    public void refresh() {
        super.refresh();

    }

}
