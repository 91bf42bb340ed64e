/*
 * Base for article list rows: a ViewGroup that never lays out children itself, leaving subclasses
 * to place them in doLayout once the view is sized to mRect. It holds the bound article, the read
 * and cancel-collect flags and the hideTime threshold for subclasses. Special icons are fetched on
 * the thread-pool and handed back through a Handler, which sets the bitmap on the thread that
 * created the view. show marks the item visible and reports an "ArticleShowed" event for its
 * article; setmArticleModel repeats that report when a new article arrives while the item is
 * already showing.
 */
package com.zalrito.SYLATO_Phone.view.article.old.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.core.util.ArticlePkHolder;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.manager.stats.StatReporter;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GAInfoModel;
import com.zalrito.SYLATO_Phone.view.image.loader.BitmapDecoder;
import com.zalrito.SYLATO_Phone.view.article.IArticleState;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;

public class BaseArticleListItemView extends ViewGroup implements IArticleState {
    String TAG = "ArticleItemBaseView";
    protected ArticleModel mArticleModel = null;
    private ArticleListContentView.IClickShowContent mClickShowContent = null;
    protected ArticleListCoordInfo mArticleListCoordInfo = null;
    protected int hideTime = 0;
    private boolean isCancelCollect;
    private boolean isRead;
    protected boolean isCloseed = false;
    public Rect mRect = null;
    protected ImageView speciaImageView;
    protected boolean isDownloadSpecia = false;
    /**
     * Created with no looper argument, so it runs on the looper of the thread constructing the
     * view; message 1 carries an Object array whose first element is the picture path.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mSpeciaHandel = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Object[] objs = (Object[]) msg.obj;
                String pic = (String) objs[0];
                setSpeciaImage(pic);
            }
            super.handleMessage(msg);
        }
    };

    public int getHideTime() {
        return hideTime;
    }

    public void setHideTime(int hideTime) {
        this.hideTime = hideTime;
    }

    public boolean isCancelCollect() {
        return isCancelCollect;
    }

    public void setCancelCollect(boolean isCancelCollect) {
        this.isCancelCollect = isCancelCollect;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public ArticleListContentView.IClickShowContent getmClickShowContent() {
        return mClickShowContent;
    }

    public void setmClickShowContent(ArticleListContentView.IClickShowContent mClickShowContent) {
        this.mClickShowContent = mClickShowContent;
    }

    public ArticleModel getmArticleModel() {
        return mArticleModel;
    }

    public void setmArticleModel(ArticleModel mArticleModel) {
        this.mArticleModel = mArticleModel;
        // An item that is already on screen reports the newly bound article at once instead of
        // waiting for another show.
        if (isShowing) {
            show();
        }
    }

    public android.graphics.Rect getmRect() {
        return mRect;
    }

    public void setmRect(android.graphics.Rect rect) {
        this.mRect = rect;
    }

    public void setmArticleListCoordInfo(ArticleListCoordInfo articleListCoordInfo) {
        this.mArticleListCoordInfo = articleListCoordInfo;
    }

    public BaseArticleListItemView(Context context, AttributeSet attrs, ArticleListCoordInfo articleListCoordInfo) {
        super(context, attrs);
        this.mArticleListCoordInfo = articleListCoordInfo;
        setBackgroundColor(articleListCoordInfo.getContentBg());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void doLayout() {
        if (mRect != null) {
            // Measures with the rectangle's width and height, then places the view at the
            // rectangle's position.
            measure(mRect.right - mRect.left, mRect.bottom - mRect.top);
            layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
        }
    }

    /**
     * 清除数据，回收资源.
     */
    public void Close() {
        isCloseed = true;
        mArticleModel = null;
        mClickShowContent = null;
        mArticleListCoordInfo = null;
        mRect = null;
    }

    protected void downloadSpeciaImage(final String iconURL) {
        // The flag stops the same view from starting a second download while one is running; the
        // worker clears it when finished.
        if (isDownloadSpecia == false) {
            isDownloadSpecia = true;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread; the resulting path goes to the handler so the bitmap
                    // is set on the handler's thread.
                    String speciaPath = AppService.getInstance().getPicPath_OL(iconURL, true);
                    if (mSpeciaHandel != null) {
                        Message msg = mSpeciaHandel.obtainMessage();
                        Object[] objs = {speciaPath,};
                        msg.obj = objs;
                        msg.what = 1;
                        mSpeciaHandel.sendMessageDelayed(msg, 0);
                    }
                    isDownloadSpecia = false;
                }
            });
        }
    }

    protected void setSpeciaImage(String path) {
        if (speciaImageView != null) {
            speciaImageView.setImageBitmap(BitmapDecoder.decode(path));
        }
    }

    public void clear() {
        mArticleModel = null;
        this.mRect = null;
    }

    public void initView() {
    }

    /**
     * Reapplies subclass styling, re-lays out only when a rectangle is set, then requests a
     * redraw.
     */
    public void refresh() {
        initView();
        if (mRect != null) {
            doLayout();
        }
        invalidate();
    }

    public void setTextIsRead() {
    }

    private void uploadGAInfo(GAInfoModel gaInfoModel, String blockPK, String articlePk) {
        // Nothing is sent unless the model has a category or an action; category defaults to
        // "Custom". E.g. prefix "p", block "7", article "9" gives label "p,BlockPK:7,ArticlePK:9".
        if (gaInfoModel != null && (gaInfoModel.getCategory() != null || gaInfoModel.getAction() != null)) {
            String category = "Custom";
            if (gaInfoModel.getCategory() != null) {
                category = gaInfoModel.getCategory();
            }
            String label_prefix = (gaInfoModel.getLabel_prefix() == null) ? "" : gaInfoModel.getLabel_prefix() + ",";
            String label = label_prefix + "BlockPK:" + blockPK + ",ArticlePK:" + articlePk;
            StatReporter.sendEvent(gaInfoModel.getUA(), category, "ArticleShowed", label);
        }
    }

    /**
     * if true the item has show
     */
    boolean isShowing = false;

    @Override
    public void show() {
        this.isShowing = true;
        if (this.mArticleModel != null) {
            // The block key is read from the shared ArticlePkHolder at the moment the item is
            // shown.
            uploadGAInfo(this.mArticleModel.getGaInfo(), ArticlePkHolder.currentBlockPk, this.mArticleModel.getPk());
        }
    }

    @Override
    public void free() {
        this.isShowing = false;
    }

    @Override
    public void close() {
    }

}
