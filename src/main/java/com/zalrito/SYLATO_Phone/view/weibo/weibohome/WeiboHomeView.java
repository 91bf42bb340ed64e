/*
 * Shows a channel's article list under a HomeHeadView header, with data fetched by a
 * PagedDataLoader that the channel constructor creates, gives this view as its callback and
 * enables. The show* overrides receive each loaded page, create a WeiboAdapter2 on first data and
 * refresh it afterwards, then set the header's write button from the post and author URLs, the
 * static WeiboContentActivity.messageType and headState. Tapping a row opens WeiboDetailActivity:
 * small values travel in a Bundle, while the article, the basic result and the share list go
 * through the application's object store. Image taps open a GIF viewer or a single-image photo
 * viewer. onHidden disables the loader and loadChannel enables it again.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.gif.GIFActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;
import com.zalrito.SYLATO_Phone.view.weibo.callback.ImageClickListener;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.WeiboAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.WeiboAdapter2;
import com.zalrito.SYLATO_Phone.view.weibo.loader.PagedDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.HomeHeadView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;
import com.zalrito.SYLATO_Phone.view.weibo.weibodetail.WeiboDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class WeiboHomeView extends NoAddBaseHandleView implements AdapterView.OnItemClickListener, HeadCallback,
        ImageClickListener {

    /**
     * Set by setCallback only when the given callback also implements HeadListener; otherwise it
     * stays null.
     */
    private HeadListener weiboSourceListener = null;

    /**
     * Created lazily by showMoreData or showRefreshData and released and nulled by onReset;
     * onItemClick ignores taps while it is null.
     */
    protected WeiboAdapter adapter = null;

    /**
     * Re-read from the application object "Shares" after every page is shown, and put back under
     * the same key when a detail screen is opened.
     */
    protected List<ChannelShareModel> shareList = null;

    /**
     * Read by showMoreData and showRefreshData: 1 makes the header's write button INVISIBLE (4),
     * and any other value makes it VISIBLE (0).
     */
    public int headState = 0;

    /**
     * Checked together with the persisted "refresh_tip_shown" flag in onHalfScrolled; the tip is
     * shown only while this is true.
     */
    private boolean showRefreshTip = false;

    /**
     * Layout-inflation constructor; only the channel constructor below creates the PagedDataLoader
     * and registers the item click listener.
     */
    public WeiboHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The loader is enabled right away, so it is active before any loadChannel call; setChannel
     * and showMoreData later cast dataLoader to PagedDataLoader, which relies on this constructor.
     */
    public WeiboHomeView(Context context, ChannelModel channel, ChannelStyle channelStyle) {
        super(context, channel, channelStyle);
        dataLoader = new PagedDataLoader(channel, context);
        dataLoader.setCallback(this);
        dataLoader.setEnabled(true);
        setOnItemClickListener(this);
    }

    /**
     * Shows the write button and switches the head view to the preview-add icon and action mode 2.
     * headView must already be a HomeHeadView, which createHeadView ensures before it calls this.
     */
    public final void reloadFirstPage() {
        setHeadRefreshVisibility(0);
        ((HomeHeadView) headView).setPreviewAddIcon();
        ((HomeHeadView) headView).setActionMode(2);
    }

    public final void setHeadRefreshVisibility(int visibility) {
        headView.setWriteVisibility(visibility);
    }

    @Override
    protected final View createHeadView() {
        // headView must be assigned before onViewReady, which casts it and writes the title into
        // it.
        headView = new HomeHeadView(context);
        onViewReady();
        headView.setTitleColor(this.channelStyle.headStyle);
        // messageType is a static shared with WeiboContentActivity; the value 1 selects the
        // preview header set up by reloadFirstPage.
        if (WeiboContentActivity.messageType == 1) {
            reloadFirstPage();
        }
        return headView;
    }

    /**
     * Picks the header text: the trimmed channel title if it is non-empty, else the tab title for
     * a TabInfoModel, else null. A whitespace-only title such as " " has length 1, so it becomes
     * "" and gets no tab-title fallback.
     */
    @Override
    protected final void onViewReady() {
        String title = null;
        if (channel != null) {
            if (channel.getTitle() != null && channel.getTitle().length() > 0) {
                title = channel.getTitle().trim();
            } else if (channel instanceof TabInfoModel) {
                title = ((TabInfoModel) channel).getTabTitle();
            }
        }
        ((HomeHeadView) headView).setDisplayText(title);
    }

    /**
     * The channel must not be null. snsPk keeps its previous value when the new channel has none.
     * The loader's channel field is replaced so that later loads use the new channel, and the
     * title is then refreshed.
     */
    public final void setChannel(ChannelModel channel) {
        this.channel = channel;
        if (this.channel.getSns_pk() != null) {
            snsPk = this.channel.getSns_pk();
        }
        ((PagedDataLoader) dataLoader).channel = channel;
        onViewReady();
    }

    /**
     * The head view always receives the callback, whether or not it is also a HeadListener.
     */
    @Override
    public final void setCallback(HeadCallback headCallback1) {
        if (headCallback1 instanceof HeadListener) {
            this.weiboSourceListener = (HeadListener) headCallback1;
        }
        headView.setCallback(headCallback1);

    }

    /**
     * Registers this view as the image click listener, so image taps in rows go to onImageClick or
     * onPictureClick and then to openMedia.
     */
    @Override
    protected final WeiboAdapter createAdapter(AdapterProvider provider) {
        WeiboAdapter2 weiboAdapter = new WeiboAdapter2(context, provider);
        weiboAdapter.setImageClickListener(this);
        return weiboAdapter;
    }

    /**
     * Taps are ignored while ScrollLayout is animating, before an adapter exists, or for positions
     * at or beyond the adapter count. The context must be an Activity, because it is cast to get
     * the Application and set the transition.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ScrollLayout.animating) {
            if (adapter != null) {
                if (position < adapter.getCount()) {
                    ArticleModel item = (ArticleModel) adapter.getItem(position);
                    ChannelModel channel = dataLoader.getChannel();

                    // True only when the loader's channel title equals the localized
                    // global_my_collect string; a null channel gives false.
                    boolean isCollectChannel = (channel == null ? false : context.getString(R.string.global_my_collect).equals(channel.getTitle()));

                    Intent intent = new Intent();
                    intent.setClass(context, WeiboDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCollectChannel", isCollectChannel);
                    bundle.putString("friendUrl", aturl);
                    bundle.putString("authorUrl", authorUrl);
                    bundle.putString("commentReplyUrl", replyUrl);
                    bundle.putString("snsPk", snsPk);
                    AppGetBasicResult appGetBasicResult = dataLoader.getBasicResult();
                    SYLATOApplication application = (SYLATOApplication) ((Activity) context).getApplication();
                    // The three objects go through the application store under the keys
                    // "AppGetBasicResult", "ArticleModel" and "Shares" instead of into the Bundle.
                    application.putObject("AppGetBasicResult", appGetBasicResult);
                    application.putObject("ArticleModel", item);
                    application.putObject("Shares", shareList);

                    intent.putExtra("detail", bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
                }
            }
        }
    }

    /**
     * Nulling the adapter makes the next showMoreData or showRefreshData build a new one;
     * setAdapter(null) detaches the list immediately.
     */
    @Override
    public final void onReset() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        setAdapter(null);
    }

    @Override
    protected final void showToast(String toast) {
        // The footer is cleared after the toast, so a loading message does not remain under an
        // error toast.
        DisplayUtils.showToast(toast, getContext());
        setFooterText("");
    }

    @Override
    protected final void showFooterText(String message) {
        setFooterText(message);
    }

    /**
     * The loader is passed as the AdapterProvider. When both postUrl and authorUrl are non-empty,
     * only the write button's visibility changes. Otherwise, unless messageType is 1, the header
     * first switches to action mode 3 with a refresh icon. In both cases headState decides the
     * visibility.
     */
    @Override
    protected final void showMoreData(List<BasicModel> modelList) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = createAdapter((PagedDataLoader) dataLoader);
            setAdapter(adapter);
        }
        shareList = (List<ChannelShareModel>) ((SYLATOApplication) ((Activity) context).getApplication()).getObject("Shares");
        if (postUrl != null && postUrl.length() > 0 && authorUrl != null && authorUrl.length() > 0) {
            if (headState == 1)
                headView.setWriteVisibility(4);
            else
                headView.setWriteVisibility(0);
        } else {
            if (WeiboContentActivity.messageType != 1) {
                if (headView instanceof HomeHeadView) {
                    ((HomeHeadView) headView).setActionMode(3);
                    ((HomeHeadView) headView).setWriteImageResource(R.drawable.selector_refresh_button);
                }
            }
            if (headState == 1)
                headView.setWriteVisibility(4);
            else
                headView.setWriteVisibility(0);
        }

    }

    /**
     * Same as showMoreData, except that an existing list is scrolled to the top after refreshing;
     * a newly created adapter already starts at the top.
     */
    @Override
    protected final void showRefreshData(List<BasicModel> modelList) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            scrollToTop();
        } else {
            adapter = createAdapter((PagedDataLoader) dataLoader);
            setAdapter(adapter);
        }
        shareList = (List<ChannelShareModel>) ((SYLATOApplication) ((Activity) context).getApplication()).getObject("Shares");
        if (postUrl != null && postUrl.length() > 0 && authorUrl != null && authorUrl.length() > 0) {
            if (headState == 1)
                headView.setWriteVisibility(4);
            else
                headView.setWriteVisibility(0);
        } else {
            if (WeiboContentActivity.messageType != 1) {
                if (headView instanceof HomeHeadView) {
                    ((HomeHeadView) headView).setActionMode(3);
                    ((HomeHeadView) headView).setWriteImageResource(R.drawable.selector_refresh_button);
                }
            }
            if (headState == 1)
                headView.setWriteVisibility(4);
            else
                headView.setWriteVisibility(0);
        }
    }

    /**
     * Only notifies an existing adapter; if none exists yet, new data shows up when the next
     * refresh or page creates it.
     */
    @Override
    protected final void showNewData(List<BasicModel> modelList) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void loadChannel(ChannelModel channel, boolean fromCache) {
        // Re-enables the loader after the base load, undoing the disable done in onHidden.
        super.loadChannel(channel, fromCache);
        dataLoader.setEnabled(true);
    }

    @Override
    public final void onHidden() {
        super.onHidden();
        // The loader stays disabled until loadChannel runs again.
        dataLoader.setEnabled(false);
        ((SYLATOApplication) ((Activity) context).getApplication()).putObject("mChannel", null);
    }

    @Override
    public final void onImageClick(String url) {
        openMedia(url);

    }

    @Override
    public final void onPictureClick(String url) {
        openMedia(url);
    }

    /**
     * The URL is matched case-insensitively for "gif" anywhere in it: "x/a.GIF" and "x/gifs/a.jpg"
     * both open GIFActivity. Other URLs open PhotoScanSimpleActivity with a one-element list at
     * index 0 and type 3. url must not be null, and the photo branch also needs channel to be
     * non-null.
     */
    private void openMedia(String url) {
        Intent intent = new Intent();
        String mMimeType = url.toLowerCase();
        if (mMimeType.indexOf("gif") != -1) {
            intent.setClass(context, GIFActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("sns_pk", snsPk);
            intent.putExtra("path", AppService.getInstance().getPicPath(url));
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_out_bigtosmall, R.anim.a_to_b_of_out_bigtosmall);
        } else {
            intent.setClass(context, PhotoScanSimpleActivity.class);
            intent.putExtra("index", 0);
            intent.putExtra("type", 3);
            intent.putExtra("channelPk", channel.getPk());
            ArrayList<String> imageArray = new ArrayList<String>();
            imageArray.add(url);
            intent.putStringArrayListExtra("listURL", imageArray);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        }
    }

    @Override
    public final void onBackClick() {

    }

    @Override
    public final void reloadCurrentView() {
        // Reloading the current view is a full refresh through onRefresh.
        onRefresh();
    }

    @Override
    public final void applyUrls(ChannelUrlModel channelUrlModel) {
        super.applyUrls(channelUrlModel);
        // Maps the channel URL fields onto the header's share setters: aturl becomes the share
        // URL, post_url the share title, catalog_url the click URL and author_url the share
        // content.
        if (channelUrlModel != null && headView instanceof HomeHeadView) {
            ((HomeHeadView) headView).setShareUrl(channelUrlModel.getAturl());
            ((HomeHeadView) headView).setShareTitle(channelUrlModel.getPost_url());
            ((HomeHeadView) headView).setClickUrl(channelUrlModel.getCatalog_url());
            ((HomeHeadView) headView).setShareContent(channelUrlModel.getAuthor_url());
        }

    }

    /**
     * The new state is applied to the header only by the next showMoreData or showRefreshData
     * call.
     */
    public final void setHeadState(int headState) {
        this.headState = headState;
    }

    @Override
    protected final void onHalfScrolled() {
        super.onHalfScrolled();
        // After "refresh_tip_shown" is saved as true, later half-scrolls skip the toast.
        if (showRefreshTip && (!AppSettings.getInstance(context).getFlag("refresh_tip_shown"))) {
            new ToastHelper(context).showWithGravity(context.getString(R.string.global_click_current_tab_to_refresh), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            AppSettings.getInstance(context).saveBoolean("refresh_tip_shown", true);
        }
    }
}
